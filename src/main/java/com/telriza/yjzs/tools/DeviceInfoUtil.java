/*
 * Thin static wrappers over Build and TelephonyManager for device details.
 */
package com.telriza.yjzs.tools;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.telriza.kit.tools.HYAppUtils;

/**
 * 设备信息
 */
public class DeviceInfoUtil {

    /** 手机品牌 */
    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /** 手机型号 */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** 系统版本号 */
    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备号：IMEI，取不到（无权限或系统不再提供）时用 ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        // The fallback rules live in HYAppUtils.getIMEI; nothing is added here.
        return HYAppUtils.getIMEI(context);
    }

    /** 是否插有 SIM 卡 */
    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service is treated as no SIM.
        if (tm == null) {
            return false;
        }
        int state = tm.getSimState();
        // Any state other than ABSENT or UNKNOWN counts as a SIM present, so a locked SIM, for
        // example PIN_REQUIRED, returns true.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }
}

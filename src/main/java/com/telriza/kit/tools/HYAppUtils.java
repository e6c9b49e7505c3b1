/*
 * Returns a device identifier: it tries the telephony device ID first and falls back to the
 * Settings.Secure ANDROID_ID when none comes back.
 */
package com.telriza.kit.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class HYAppUtils {

    /**
     * 设备号；系统不给 IMEI 时（无权限或 Android 10 起）用 ANDROID_ID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String id = null;
        try {
            // A SecurityException from the service or from getDeviceId is logged and leaves id
            // null, so the fallback below still runs.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // isEmpty trims first, so a blank ID also takes the ANDROID_ID fallback.
        if (HYStringUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }
}

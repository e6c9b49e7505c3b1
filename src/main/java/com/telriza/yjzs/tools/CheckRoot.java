/*
 * Reports a device as rooted when the build carries test-keys tags or any listed su path exists.
 */
package com.telriza.yjzs.tools;

import android.os.Build;

import java.io.File;

/**
 * 检查设备是否已 root
 */
public class CheckRoot {

    private static final String[] SU_PATHS = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
            "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su"};

    public static boolean isDeviceRooted() {
        // 测试签名的系统或存在 su 程序即视为已 root
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        // Stops at the first path that exists; unreadable locations simply count as absent.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}

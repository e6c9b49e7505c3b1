/*
 * Provides blank checks, regex checks of number formats, and URL building for images and the
 * captcha; joinUrl keeps absolute http(s) paths and joins relative ones to a base.
 */
package com.telriza.kit.tools;

import com.telriza.kit.httputil.Apis;

/**
 * 字符串帮助类
 */
public class HYStringUtils {

    /**
     * null、空串或只有空白时为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 附件图片地址：OSS 上的相对路径接在 Apis.OSSHOST 后，完整地址原样返回
     */
    public static String getImageUrl(String ossPath) {
        return joinUrl(Apis.OSSHOST, ossPath);
    }

    /**
     * 图层图标地址：相对路径在 Apis.HOST 的上传目录 (Apis.IMAGE) 下，完整地址原样返回
     */
    public static String getLayerIconUrl(String icon) {
        return joinUrl(Apis.HOST + Apis.IMAGE, icon);
    }

    /**
     * 图片验证码地址，uuid 与登录时提交的 uuid 相同
     */
    public static String getCodeUrl(String uuid) {
        return Apis.HOST + Apis.VerificationCode + "?icode=" + uuid;
    }

    /**
     * 整数或小数，可带负号，如 "-3"、"12.5"
     */
    public static boolean isNumber(String str) {
        // Only plain digits with an optional leading minus and one fraction are accepted; "+3",
        // "1e5", ".5" and "5." fail.
        return str != null && str.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * 大于 0 的小数，如 "0.5"、"12.30"；整数不算
     */
    public static boolean isPositiveDecimal(String str) {
        // The regex needs digits on both sides of the dot, and the > 0 check then rejects values
        // such as "0.00".
        return str != null && str.matches("\\d+\\.\\d+") && Double.parseDouble(str) > 0;
    }

    /**
     * 大于 0 的整数，如 "7"；"0" 和 "07" 不算
     */
    public static boolean isPositiveInteger(String str) {
        return str != null && str.matches("[1-9]\\d*");
    }

    /**
     * A blank path gives "" instead of the bare base. No separator is added, so "/a/b.png" becomes
     * base + "a/b.png" and the base supplies any trailing slash.
     */
    private static String joinUrl(String base, String path) {
        if (isEmpty(path)) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }
}

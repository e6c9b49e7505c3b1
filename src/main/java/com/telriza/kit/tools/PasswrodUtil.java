/*
 * Checks password strength by length and by how many character classes appear.
 */
package com.telriza.kit.tools;

/**
 * 密码强度：至少 8 位，大写字母、小写字母、数字、特殊字符中至少三种
 */
public class PasswrodUtil {

    public static boolean isPasswordAvailable(String pwd) {
        if (pwd == null || pwd.length() < 8) {
            return false;
        }
        boolean upper = false, lower = false, digit = false, special = false;
        // Any character that is not an ASCII letter or digit counts as special, including spaces
        // and non-ASCII letters. "abcdefg1" has 2 kinds and fails; "Abcdefg1" has 3 and passes.
        for (char c : pwd.toCharArray()) {
            if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else {
                special = true;
            }
        }
        int kinds = (upper ? 1 : 0) + (lower ? 1 : 0) + (digit ? 1 : 0) + (special ? 1 : 0);
        return kinds >= 3;
    }
}

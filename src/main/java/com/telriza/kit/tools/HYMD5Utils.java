/*
 * Computes the MD5 of a string's UTF-8 bytes as lowercase hex; MD5For32 wraps EncoderByMd5 and
 * turns the checked exception into an unchecked one.
 */
package com.telriza.kit.tools;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 帮助类：两种写法得到同一个 32 位小写十六进制串，登录和重置密码的密文因此一致
 */
public class HYMD5Utils {

    public static String EncoderByMd5(String str) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff makes negative bytes positive, and %02x pads to two characters, so 0x0A
            // gives "0a" and the 16 bytes give 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String MD5For32(String str) {
        try {
            return EncoderByMd5(str);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

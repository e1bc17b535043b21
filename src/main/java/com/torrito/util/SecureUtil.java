/*
 * Hashes value followed by salt with MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.torrito.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具类
 */
public class SecureUtil {

    /**
     * value 加盐 salt 后的 MD5 十六进制串
     */
    public static String encodeMD5(String value, String salt) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // This is plain string concatenation, so a null value or salt becomes the text "null".
            byte[] digest = md.digest((value + salt).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, so byte -1 prints as "ff" and
                // byte 10 prints as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected; if it happens it
            // surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}

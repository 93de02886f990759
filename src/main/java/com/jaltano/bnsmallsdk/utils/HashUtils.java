/*
 * MD5 of UTF-8 text as raw bytes or as lowercase hex, and a map key check that accepts a null map.
 */
package com.jaltano.bnsmallsdk.utils;

import java.security.MessageDigest;
import java.util.Map;

/**
 * 摘要与集合相关方法
 */
public class HashUtils {

    /** md5 的 32 位小写十六进制字符串，text 为 null 时返回 "" */
    public static String md5(String text) {
        byte[] digest = md516(text);
        if (digest == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking makes each byte unsigned, so -1 prints as ff and 10 as 0a; sixteen bytes
            // give 32 characters.
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    /** md5 的 16 个字节（UTF-8），text 为 null 时返回 null */
    public static byte[] md516(String text) {
        if (text == null) {
            return null;
        }
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            // Any digest failure also yields null, which md5 turns into an empty string.
            return null;
        }
    }

    /** map 中是否有 key */
    public static boolean hasKey(Map<?, ?> map, String key) {
        return map != null && map.containsKey(key);
    }

}

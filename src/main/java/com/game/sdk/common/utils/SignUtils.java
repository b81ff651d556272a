/*
 * Turns a parameter map and app key into a 32-character lowercase hex MD5 string; sign builds the
 * text and md5 hashes its UTF-8 bytes.
 */
package com.game.sdk.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Api请求签名。规则：参数按key排序后拼成k1=v1&k2=v2...，末尾直接拼上appKey，取MD5的小写十六进制
 */
public class SignUtils {

    public static String sign(Map<String, String> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys by String compareTo, so uppercase sorts before lowercase; a null key
        // throws NullPointerException.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Values are not URL-encoded, and a null value becomes the text null; {b=2, a=1} with
            // key K hashes "a=1&b=2K".
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        sb.append(appKey);
        return md5(sb.toString());
    }

    private static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints each byte as two lowercase hex digits, negative bytes included,
                // giving 32 characters for the 16-byte digest.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

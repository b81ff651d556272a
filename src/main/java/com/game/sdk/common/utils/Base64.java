/*
 * Wraps android.util.Base64 for String text, using UTF-8 bytes both ways.
 */
package com.game.sdk.common.utils;

import java.nio.charset.StandardCharsets;

/**
 * 字符串的Base64编解码(UTF-8)
 */
public class Base64 {

    public static String encode(String str) {
        // NO_WRAP keeps the output on one line with no line breaks; a null argument is not caught.
        return android.util.Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }

    /**
     * 内容不是合法的Base64时返回空字符串
     */
    public static String decode(String str) {
        try {
            return new String(android.util.Base64.decode(str, android.util.Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}

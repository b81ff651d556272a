/*
 * Helpers for HTTP bodies: format turns a parameter map into a URL-encoded query string, and
 * parseHttpResponse drains a response stream into a String.
 */
package com.game.sdk.common.http.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    /**
     * 参数编码成k1=v1&k2=v2的形式，参数为空时返回null
     */
    public static String format(Map<String, String> params, String charset) {
        // Callers get null, not an empty string, for a null or empty map, so they must check
        // before appending it.
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs come out in the map's own iteration order; for {a="x y"} with UTF-8 the result
            // is "a=x+y", since URLEncoder turns spaces into plus signs.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(entry.getKey(), charset)).append("=")
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), charset));
            }
        } catch (Exception e) {
            // An unsupported charset name makes URLEncoder throw, and that is rethrown unchecked.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    /**
     * https请求的默认配置：保留平台默认的域名校验。
     * NullHostNameVerifier自己会转给HttpsURLConnection的默认校验器，设为默认值会无限递归，所以这里不替换
     */
    public static void appendDefaultSSLConfig() {
    }

    public static String parseHttpResponse(InputStream is) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        // Reads in 4096-byte chunks until end of stream; the stream is not closed here, so the
        // caller still owns it.
        while ((len = is.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toString(HTTP.UTF8);
    }
}

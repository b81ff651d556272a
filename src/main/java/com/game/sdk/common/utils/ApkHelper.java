/*
 * Static helpers about the installed app: read an assets properties file into a map, look up a
 * package's version code, and read this app's display label.
 */
package com.game.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.game.sdk.common.log.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 应用包相关的工具方法
 */
public class ApkHelper {

    /**
     * 读取assets下的properties文件(UTF-8)，读取失败时返回null
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        // try-with-resources closes the asset stream whether loading succeeds or fails.
        try (InputStream in = context.getAssets().open(assetName)) {
            Properties props = new Properties();
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            Map<String, String> map = new HashMap<>();
            // Only keys that stringPropertyNames yields, those with String values, are copied.
            for (String key : props.stringPropertyNames()) {
                map.put(key, props.getProperty(key));
            }
            return map;
        } catch (Exception e) {
            Log.e("XSDK", "load asset properties failed:" + assetName, e);
            return null;
        }
    }

    /**
     * 获取已安装包的versionCode，获取失败时返回0
     */
    public static long getVersionCode(Context context, String packageName) {
        try {
            // A package that is not installed throws NameNotFoundException, which is logged and
            // gives 0.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.getLongVersionCode();
        } catch (Exception e) {
            Log.e("XSDK", "get version code failed:" + packageName, e);
            return 0;
        }
    }

    public static String getAppName(Context context) {
        // The label comes from the manifest's application entry, resolved for the current locale.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}

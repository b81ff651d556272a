/*
 * Loads the analytics plugins named in PLUGIN_CLASSES by reflection, once per process. initPlugins
 * creates each class through ClassUtils and skips anything that is not an IPlugin. It initialises
 * the rest with GlobalConfig's local configs. Plugins that also implement IAnalytics are
 * registered with UGAnalytics, so later events reach them.
 */
package com.game.sdk.plugin;

import android.content.Context;

import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ClassUtils;
import com.game.sdk.plugin.analytics.IAnalytics;
import com.game.sdk.plugin.analytics.UGAnalytics;

/**
 * 插件加载。插件各自在独立的模块中，按类名反射创建，没有打包进来的插件跳过。
 * 插件只加载一次，用ug_dev.properties中的参数初始化
 */
public class UGPlugins {

    /**
     * Plugins are initialised in this order. For analytics, UGAnalytics also dispatches to them in
     * this order.
     */
    private static final String[] PLUGIN_CLASSES = {
            "com.game.sdk.plugin.analytics.applog.AppLogAnalytics",
            "com.game.sdk.plugin.analytics.gdt.GDTAnalytics",
            "com.game.sdk.plugin.analytics.kuaishou.KuaiShouAnalytics"
    };

    private static UGPlugins instance;

    private boolean loaded = false;

    public static UGPlugins getInstance() {
        if (instance == null) {
            instance = new UGPlugins();
        }
        return instance;
    }

    public void initPlugins(Context context) {
        if (loaded) {
            Log.d("XSDK", "plugins already loaded.");
            return;
        }
        // The flag is set before the loop. If a plugin's init throws, loaded is already true, so a
        // second call retries no class.
        loaded = true;
        for (String className : PLUGIN_CLASSES) {
            Object plugin = ClassUtils.doNoArgsInstance(className);
            // instanceof is false for null as well as for objects of other types, so both cases
            // take this skip branch.
            if (!(plugin instanceof IPlugin)) {
                Log.w("XSDK", "plugin not found:" + className + ". are u add the plugin module?");
                continue;
            }
            ((IPlugin) plugin).init(context, GlobalConfig.getInstance().getLocalConfigs());
            if (plugin instanceof IAnalytics) {
                UGAnalytics.getInstance().addPlugin((IAnalytics) plugin);
            }
            Log.d("XSDK", "plugin loaded:" + className);
        }
    }
}

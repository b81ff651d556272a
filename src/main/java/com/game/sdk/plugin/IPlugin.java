package com.game.sdk.plugin;

import android.content.Context;

import com.game.sdk.data.UParams;

/**
 * Plugins read their own settings from configs by string key.
 */
public interface IPlugin {

    /**
     * 用于初始化或设置一些插件必须的配置。
     *
     * @param context 上下文
     * @param configs 配置
     */
    void init(Context context, UParams configs);

}

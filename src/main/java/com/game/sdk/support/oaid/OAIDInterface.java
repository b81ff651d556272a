/*
 * Contract for an OAID provider: setup through init, an asynchronous fetch that reports to a
 * listener, and getters for the version and the last OAID.
 */
package com.game.sdk.support.oaid;

import android.content.Context;

/**
 * Description: oaid接口
 */
public interface OAIDInterface {

    /**
     * 初始操作
     */
    void init();

    /**
     * 从手机硬件获取oaid
     */
    void fetchOAID(Context context, String certName, IOAIDResultListener listener);

    String getVersion();

    String getOAID();

}

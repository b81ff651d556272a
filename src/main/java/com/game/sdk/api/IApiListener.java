package com.game.sdk.api;

/**
 * 接口调用监听器
 */
public interface IApiListener<T> {
    /**
     * 调用成功
     * @param obj 调用结果，有可能为null
     */
    void onSuccess(T obj);

    /**
     * 调用失败
     * @param code int，见ApiRequest中的R_CODE_xxx
     * @param msg 错误信息
     */
    void onFailed(int code, String msg);
}

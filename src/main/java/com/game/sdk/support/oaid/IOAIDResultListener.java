/*
 * Receives an OAID lookup's outcome: the ID on success, or a failure with no detail.
 */
package com.game.sdk.support.oaid;

/**
 * Description: 监听OAID结果
 */
public interface IOAIDResultListener {

    void onOAIDValid(String oaid);

    void onOAIDFailed();

}

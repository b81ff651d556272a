/*
 * Callbacks that receive the current user when real-name verification succeeds or is canceled.
 */
package com.game.sdk.service.idcard;

import com.game.sdk.data.UUser;

/**
 * 实名认证回调接口
 */
public interface IIDCardListener {

    void onIDCardVerifySuccess(UUser user);

    void onIDCardVerifyCanceled(UUser user);

}

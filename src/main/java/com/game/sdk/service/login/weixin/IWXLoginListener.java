/*
 * Callbacks through which WeChat login and bind report success, failure or cancellation.
 */
package com.game.sdk.service.login.weixin;

import com.game.sdk.data.UUser;

/**
 * 微信登录结果回调
 */
public interface IWXLoginListener {
  void onWXLoginSuccess(UUser user);

  void onWXLoginFailed(String error);

  void onWXLoginCanceled();
}

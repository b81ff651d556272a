/*
 * Logs a user in with WeChat: login marks the shared operation type as login and runs the base
 * authorization flow, and doVerify sends the returned code together with this device's id to the
 * server, posting the result to the listener on the main thread.
 */
package com.game.sdk.service.login.weixin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.data.UUser;
import com.game.sdk.utils.DeviceUtils;

/**
 * 微信登录插件
 */
public class WXLoginPlugin extends WXLoginBase {
  private static WXLoginPlugin instance;

  public static WXLoginPlugin getInstance() {
    if (instance == null) {
      instance = new WXLoginPlugin();
    }

    return instance;
  }

  public void login(Activity context, IWXLoginListener listener) {
    // Set before doLogin so the entry activity routes WeChat's answer to this instance rather than
    // the bind one.
    setOpType(OP_TYPE_LOGIN);
    super.doLogin(context, listener);
  }

  @Override
  protected void doVerify(String code) {
    UserApi.wxLogin(DeviceUtils.getDeviceID(context.get()), code, new
      IApiListener<UUser>() {
        @Override
        public void onSuccess(final UUser data) {
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
              listener.onWXLoginSuccess(data);
            }
          });
        }

        @Override
        public void onFailed(int code, final String msg) {
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
              listener.onWXLoginFailed(msg);
            }
          });
        }
      });
  }
}

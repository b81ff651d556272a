/*
 * Binds a WeChat account to an existing user id: bind stores the id, marks the shared operation
 * type as bind and starts the base authorization flow, and when WeChat returns a code, doVerify
 * sends code and id to the server and relays the result to the listener.
 */
package com.game.sdk.service.login.weixin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.UserApi;
import com.game.sdk.data.UUser;

/**
 * 微信绑定功能
 */
public class WXBindPlugin extends WXLoginBase {
  private static WXBindPlugin instance;

  public static WXBindPlugin getInstance() {
    if (instance == null) {
      instance = new WXBindPlugin();
    }

    return instance;
  }

  private String uid;

  public void bind(Activity context, String uid, IWXLoginListener listener) {
    // The uid is kept in a field because it is only needed later, in doVerify, after WeChat
    // answers.
    this.uid = uid;
    setOpType(OP_TYPE_BIND);
    super.doLogin(context, listener);
  }

  @Override
  protected void doVerify(String code) {
    UserApi.wxBind(code, uid, new IApiListener<UUser>() {
      @Override
      public void onSuccess(final UUser data) {
        // Both outcomes are posted to the main looper so the listener runs on the UI thread
        // whatever thread UserApi calls back on.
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

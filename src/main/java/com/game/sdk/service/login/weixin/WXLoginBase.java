/*
 * Shared WeChat authorization flow for login and bind. doLogin checks the configured app id,
 * registers the app once, checks WeChat is installed and sends an authorization request; the
 * answer later reaches onResp through the entry activity, and a success code goes through onVerify
 * to the subclass's doVerify. The listener and a weak reference to the starting activity are
 * stored per instance for that later step, while the operation type is static so the entry
 * activity can tell which subclass to route to.
 */
package com.game.sdk.service.login.weixin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

/**
 * 微信登录基类
 */
public abstract class WXLoginBase {

  protected IWXAPI wxApi;

  protected IWXLoginListener listener;
  protected WeakReference<Activity> context;

  //当前登录类型
  public static final int OP_TYPE_LOGIN = 1;
  public static final int OP_TYPE_BIND = 2;

  /**
   * Static and volatile: one value shared by both subclasses, written by login or bind and read by
   * the entry activity when WeChat calls back.
   */
  private static volatile int currOPType = OP_TYPE_LOGIN;

  protected WXLoginBase() {
  }

  public static void setOpType(int type) {
    currOPType = type;
  }

  public static int getOpType() {
    return currOPType;
  }

  protected void doLogin(Activity context, IWXLoginListener listener) {
    this.listener = listener;
    this.context = new WeakReference<Activity>(context);

    try {
      String wxAppID = GlobalConfig.getInstance().getWxAppID();

      if (TextUtils.isEmpty(wxAppID)) {
        ResourceUtils.showTip(context, "R.string.ug_wx_appid_empty");
        listener.onWXLoginFailed(
          ResourceUtils.getString(context, "R.string" +
            ".ug_wx_appid_empty"));
        return;
      }

      // 将该app注册到微信
      if (wxApi == null) {
        // Created only on the first call for each instance, so a later change of the configured
        // app id is not picked up by that instance.
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(),
          wxAppID);
        wxApi.registerApp(wxAppID);
      }

      if (!wxApi.isWXAppInstalled()) {
        //提醒用户没有安装微信
        Log.e("XSDK", "weixin is not installed");
        ResourceUtils.showTip(context, "R.string.ug_wx_not_install");
        listener.onWXLoginFailed(
          ResourceUtils.getString(context, "R.string" +
            ".ug_wx_not_install"));
        return;
      }

      // 向微信发送授权请求
      final SendAuth.Req req = new SendAuth.Req();
      req.scope = "snsapi_userinfo";
      req.state = "xsdk_wx_login";
      wxApi.sendReq(req);
    } catch (Exception e) {
      // Any exception along the way is reported to the listener as a failure carrying its message.
      listener.onWXLoginFailed("weixin login failed with exception:" + e
        .getMessage());
      Log.e("XSDK", e.getMessage());
      e.printStackTrace();
    }
  }

  //处理Intent，如果成功返回true
  public boolean handleIntent(Intent intent, IWXAPIEventHandler
    eventHandler) {
    if (wxApi != null) {
      wxApi.handleIntent(intent, eventHandler);
      return true;
    }

    return false;
  }

  public void onResp(BaseResp resp) {
    Log.d("XSDK", "weixin login callback resp:" + resp.errCode + ";msg:" +
      resp.errStr);
    switch (resp.errCode) {
      case BaseResp.ErrCode.ERR_OK:
        // The cast assumes an authorization response; the entry activity only forwards responses
        // of the authorization command type.
        final SendAuth.Resp authResp = (SendAuth.Resp) resp;
        final String code = authResp.code;
        onVerify(code);
        break;

      case BaseResp.ErrCode.ERR_USER_CANCEL:
        listener.onWXLoginCanceled();
        break;

      default:
        listener.onWXLoginFailed("weixin login failed");
        break;
    }
  }

  private void onVerify(String code) {
    // The starting activity is held weakly, so if it has been collected the verification is
    // abandoned and reported as a failure.
    Activity activity = context.get();
    if (activity == null) {
      listener.onWXLoginFailed("wx verify failed. activity is null");
      return;
    }

    doVerify(code);
  }

  //执行验证过程，由子类负责
  protected abstract void doVerify(String code);
}

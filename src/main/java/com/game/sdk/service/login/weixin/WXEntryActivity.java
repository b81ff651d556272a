/*
 * Receives WeChat's answer to an authorization request, passes it to the plugin that started it,
 * then closes. The plugin is chosen from the shared operation type that login and bind set before
 * sending; handleIntent lets that plugin's WeChat API parse the intent and call onReq or onResp
 * here.
 */
package com.game.sdk.service.login.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.game.sdk.common.log.Log;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
  private WXLoginBase basePlugin;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    basePlugin = WXLoginPlugin.getInstance();
    // Bind is used only when the last operation set was bind; any other value falls back to login.
    if (WXLoginBase.getOpType() == WXLoginBase.OP_TYPE_BIND) {
      basePlugin = WXBindPlugin.getInstance();
    }

    // False means the chosen plugin never created its WeChat API object, so nothing can parse the
    // intent and the activity closes.
    boolean suc = basePlugin.handleIntent(getIntent(), this);
    if (!suc) {
      Log.d("XSDK", "WXEntryActivity finish for error.");
      finish();
      return;
    }
  }

  @Override
  protected final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    basePlugin.handleIntent(intent, this);
  }

  @Override
  public void onReq(BaseReq req) {
    Log.d("XSDK", "weixin app login send req...");
  }

  @Override
  public void onResp(BaseResp resp) {
    Log.d("XSDK",
      "weixin app login onResp:" + resp.errCode + ";msg:" + resp.errStr);
    if (resp != null && resp.getType() == ConstantsAPI
      .COMMAND_SENDAUTH) {
      try {
        basePlugin.onResp(resp);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Finishes after every response, including ones that are not authorization responses.
    finish();
  }
}

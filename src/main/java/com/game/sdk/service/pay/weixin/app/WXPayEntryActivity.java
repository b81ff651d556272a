/*
 * Screen that Weixin opens to return a payment result. The incoming intent goes to
 * WXAppPayPlugin.handleIntent with this activity as the handler, so the SDK calls onReq or onResp
 * here. Pay responses are forwarded to the plugin, and the screen finishes after any response.
 */
package com.game.sdk.service.pay.weixin.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.game.sdk.common.log.Log;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean suc = WXAppPayPlugin.getInstance().handleIntent(getIntent(), this);
        // Without an API object nothing can decode the intent, so the screen closes at once.
        if (!suc){
            Log.d("XSDK", "WXPayEntryActivity finish for error.");
            finish();
            return;
        }
    }

    /**
     * Handles a result delivered to an instance that is already running.
     */
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WXAppPayPlugin.getInstance().handleIntent(intent, this);
    }

    public void onReq(BaseReq req) {
        Log.d("XSDK", "weixin app pay send req...");
    }

    public void onResp(BaseResp resp) {
        Log.d("XSDK", "weixin app pay onResp:" + resp.errCode + ";msg:" + resp.errStr);
        if (resp != null) {
            // Only pay-type responses reach the plugin. Exceptions thrown by the plugin or its
            // listener are caught, so finish still runs.
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                try {
                    WXAppPayPlugin.getInstance().onResp(resp);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
        finish();
    }
}

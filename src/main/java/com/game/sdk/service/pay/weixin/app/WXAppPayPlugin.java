/*
 * Pays through the Weixin OpenSDK. pay parses the order JSON into a PayReq, creates and registers
 * the API object once, and sends the request. The result comes back later through
 * WXPayEntryActivity, which passes the intent to handleIntent and the response to onResp. onResp
 * reports to the listener stored by the latest pay call, so it relies on pay having run first.
 */
package com.game.sdk.service.pay.weixin.app;

import android.app.Activity;
import android.content.Intent;

import com.game.sdk.common.log.Log;
import com.game.sdk.service.pay.IPlatformPayListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * @description 微信支付
 *
 */
public class WXAppPayPlugin {
    private IWXAPI wxApi;
    private IPlatformPayListener listener;

    /**
     * Set once the API object exists. Later pays reuse it, registered with the first order's
     * appId, even when a later order carries a different appId.
     */
    private boolean init = false;

    private static WXAppPayPlugin instance;

    private WXAppPayPlugin(){
    }

    public static WXAppPayPlugin getInstance(){
        if (instance == null){
            instance = new WXAppPayPlugin();
        }
        return instance;
    }

    public void pay(Activity context, String orderID, String orderData, IPlatformPayListener listener) {
        this.listener = listener;

        try {
            PayReq request = parsePayReq(orderData);
            if (request == null){
                Log.e("XSDK", "weixin pay failed. parse order data failed:" + orderData);
                listener.onPayFailed("parse order data failed");
                return;
            }
            if (!init) {
                this.init = true;
                // Uses the application context so the long-lived singleton does not hold the
                // calling activity.
                this.wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), request.appId);
                this.wxApi.registerApp(request.appId);
            }

            this.wxApi.sendReq(request);
        }
        catch (Exception e) {
            listener.onPayFailed("weixin pay failed with exception:" + e.getMessage());
            Log.e("XSDK", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns false before the first pay creates the API object, which lets the entry activity
     * close itself.
     */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (wxApi != null) {
            wxApi.handleIntent (intent, handler);
            return true;
        } else {
            return false;
        }
    }

    public void onResp(BaseResp resp) {
        Log.d("XSDK", "weixin pay callback resp:" + resp.errCode + ";msg:" + resp.errStr);
        switch (resp.errCode) {
            case 0://pay success
                listener.onPaySuccess();
                break;
            case -2://you cancel the pay
                listener.onPayCanceled();
                break;
            // Any code other than 0 or -2 becomes a generic failure, and errStr is only logged.
            default:
                listener.onPayFailed("weixin pay failed");
                break;
        }
    }

    /**
     * Every key is read with getString, so a single missing field throws, is caught below and
     * yields null, which pay reports as a parse failure. The JSON key for timeStamp is the
     * lowercase "timestamp".
     */
    private PayReq parsePayReq(String orderExtra){
        try {
            JSONObject json = new JSONObject(orderExtra);
            PayReq request = new PayReq();
            request.appId = json.getString("appId");
            request.partnerId = json.getString("partnerId");
            request.prepayId = json.getString("prepayId");
            request.packageValue = json.getString("packageValue");
            request.nonceStr = json.getString("nonceStr");
            request.timeStamp = json.getString("timestamp");
            request.sign = json.getString("sign");

            return request;
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }
}

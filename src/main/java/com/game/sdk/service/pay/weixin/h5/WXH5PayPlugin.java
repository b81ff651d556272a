/*
 * Starts a WeChat H5 payment and later confirms it with the server. pay stores the listener, order
 * id and coin flag, then opens WXH5Activity. When that activity ends it calls onPayBack, which
 * runs checkOrder against the coin or the game order API using the stored state. The query result
 * reaches the listener through apiListener. pay must therefore run before onPayBack, and a new pay
 * call replaces the state of any earlier one.
 */
package com.game.sdk.service.pay.weixin.h5;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.CoinPayApi;
import com.game.sdk.api.impl.PayApi;
import com.game.sdk.data.UOrderQueryResult;
import com.game.sdk.data.UUser;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.service.pay.IPlatformPayListener;

import org.json.JSONObject;

public class WXH5PayPlugin {
    private static WXH5PayPlugin instance;

    private IPlatformPayListener listener;
    private String currOrderID;
    private boolean payForCoin;

    private IApiListener<UOrderQueryResult> apiListener = new IApiListener<UOrderQueryResult>() {
        @Override
        public void onSuccess(UOrderQueryResult data) {
            // Only status 3 is reported as success. Every other status, and any failed query,
            // reaches the listener as a failure.
            if (data.getStatus() == 3) {
                onPaySuccess();
            } else {
                onPayFailed("order check result: not success");
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            onPayFailed("order check failed");
        }
    };

    /**
     * A lazily created single instance, shared by pay and WXH5Activity. This is how the activity
     * reaches the stored order state.
     */
    public static WXH5PayPlugin getInstance() {
        if (instance == null) {
            instance = new WXH5PayPlugin();
        }

        return instance;
    }

    private void onPaySuccess() {
        if (listener != null) {
            listener.onPaySuccess();
        }
    }

    private void onPayFailed(String msg) {
        if (listener != null) {
            listener.onPayFailed(msg);
        }
    }

    public void onPayBack() {
        checkOrder();
    }

    /**
     * orderData must be a JSON object with non-empty webUrl, referUrl and redirectUrl. Malformed
     * JSON lands in the catch and is reported as a failure.
     */
    public void pay(Activity context, boolean payForCoin, String orderID, String orderData, IPlatformPayListener listener) {
        try {
            this.listener = listener;
            this.currOrderID = orderID;
            this.payForCoin = payForCoin;

            JSONObject json = new JSONObject(orderData);

            String url = json.optString("webUrl", "");
            String referUrl = json.optString("referUrl", "");
            String redirectUrl = json.optString("redirectUrl", "");
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(referUrl) || TextUtils.isEmpty(redirectUrl)) {
                Log.e("XSDK", "wx h5 pay failed. url/redirectUrl/referUrl can not be null");
                listener.onPayFailed("wx h5 pay failed. url/redirectUrl/referUrl can not be null");
                return;
            }

            Intent intent = new Intent(context, WXH5Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("orderID", orderID);
            intent.putExtra("url", url);
            intent.putExtra("referer", referUrl);
            // WXH5Activity URL-encodes this value and appends it to the page url as redirect_url.
            intent.putExtra("redirectUrl", redirectUrl + "?platform=android");
            context.startActivity(intent);
        } catch (Exception e) {
            listener.onPayFailed("wx h5 pay failed with exception:" + e.getMessage());
            Log.e("XSDK", e.getMessage());
            e.printStackTrace();
        }
    }

    public void checkOrder() {
        UUser user = LoginManager.getInstance().getCurrLoginUser();
        if (user == null) {
            Log.e("XSDK", "checkOrder failed. user is not exists. not login ? ");
            onPayFailed("user not login");
            return;
        }

        // Before any pay call currOrderID is empty, so the check stops here. With no listener
        // stored yet, nothing is reported.
        if (TextUtils.isEmpty(currOrderID)) {
            onPayFailed("current order id is not exists");
            return;
        }

        // The flag saved by pay picks the API. Both APIs report back through the same apiListener.
        if (payForCoin) {
            Log.d("XSDK", "wx h5 pay begin check order for coin charge...");
            CoinPayApi.queryOrder(user.getUid(), currOrderID, apiListener);
        } else {
            Log.d("XSDK", "wx h5 pay begin check order for game charge...");
            PayApi.queryOrder(user.getUid(), currOrderID, apiListener);
        }
    }
}

/*
 * Runs the QR/H5 payment. pay stores the order and listener, reads webUrl from the order JSON and
 * opens QRCodePayActivity. When that screen closes, onPayBack asks the server for the order status
 * and reports success or failure to the stored listener. All state lives in one shared instance,
 * so a second pay call replaces the first call's order ID, coin flag and listener. checkOrder only
 * has an order ID to use after pay has stored one.
 */
package com.game.sdk.service.pay.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.CoinPayApi;
import com.game.sdk.api.impl.PayApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.data.UOrderQueryResult;
import com.game.sdk.data.UUser;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.service.pay.IPlatformPayListener;

import org.json.JSONObject;

public class QRCodePayPlugin {
    private String currOrderID;
    private IPlatformPayListener listener;
    private boolean payForCoin;

    private static QRCodePayPlugin instance;
    /**
     * Created on first use, and every caller after that shares its state.
     */
    public static QRCodePayPlugin getInstance(){
        if (instance == null){
            instance = new QRCodePayPlugin();
        }
        return instance;
    }

    public void pay(Activity context, boolean payForCoin, String orderID, String orderData, IPlatformPayListener listener){
        Log.d("XSDK", "qrcode pay enter. order data:"+orderData);
        // Empty order data or a missing listener returns with no callback, because there is no one
        // to report to.
        if (TextUtils.isEmpty(orderData) || listener == null){
            Log.e("XSDK", "qrcode pay failed. orderData and listener can not be null");
            return;
        }

        // Saved before parsing so the later check, started from the activity, knows which order
        // and which query API to use.
        this.payForCoin = payForCoin;
        this.currOrderID = orderID;
        this.listener = listener;

        try {
            JSONObject wxH5Json = new JSONObject(orderData);
            // A missing key falls back to "", which the next check treats as failure, so both
            // {"webUrl":""} and {} end in onPayFailed.
            String url = wxH5Json.optString("webUrl", "");
            if (TextUtils.isEmpty(url)) {
                android.util.Log.e("XSDK", "qrcode h5 pay failed. webUrl can not be null");
                listener.onPayFailed("qrcode h5 pay failed. webUrl can not be null");
                return;
            }
            Intent intent = new Intent(context, QRCodePayActivity.class);
            // NEW_TASK lets the launch work from the given context. CLEAR_TOP removes any screens
            // above an existing QRCodePayActivity instead of stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("orderID", orderID);
            intent.putExtra("url", url);
            context.startActivity(intent);

        }
        catch (Exception e){
            // JSON parse errors and launch errors both end here and reach the listener as a
            // failure.
            listener.onPayFailed("qrcode pay failed with exception:" + e.getMessage());
            Log.e("XSDK", e.getMessage());
            e.printStackTrace();
        }
    }

    public void onPayBack(){
        checkOrder();
    }

    /**
     * Checks run in this order: the logged-in user, then the stored order ID, then the coin or
     * game query API chosen by the flag saved in pay. Query results arrive later, asynchronously,
     * through apiListener.
     */
    public void checkOrder(){
        UUser user = LoginManager.getInstance().getCurrLoginUser();
        if (user == null){
            android.util.Log.e("XSDK", "checkOrder failed. user is not exists. not login ? ");
            this.onPayFailed("user not login");
            return;
        }
        if (TextUtils.isEmpty(currOrderID)){
            this.onPayFailed("current order id is not exists");
            return;
        }
        if (payForCoin) {
            android.util.Log.d("XSDK", "qrcode h5 pay begin check order for coin charge...");
            CoinPayApi.queryOrder(user.getUid(), currOrderID, apiListener);
        }
        else {
            android.util.Log.d("XSDK", "qrcode h5 pay begin check order for game charge...");
            PayApi.queryOrder(user.getUid(), currOrderID, apiListener);
        }
    }

    private IApiListener<UOrderQueryResult> apiListener = new IApiListener<UOrderQueryResult>(){
        public void onSuccess(UOrderQueryResult data) {
            // Only status 3 counts as paid. Any other value is reported as a failure, with no
            // retry.
            if (data.getStatus() == 3) {
                onPaySuccess();
            }
            else {
                onPayFailed("order check result: not success");
            }
        }

        // Query errors are reported the same way as an unpaid order, and errCode and message are
        // not passed on.
        public void onFailed(int errCode, String message) {
            onPayFailed("order check failed");
        }
    };

    /**
     * The null check covers a check that runs before any pay call has stored a listener.
     */
    private void onPaySuccess(){
        if (listener != null){
            listener.onPaySuccess();
        }
    }

    private void onPayFailed(String message){
        if (listener != null){
            listener.onPayFailed(message);
        }
    }

}

/*
 * Base for payment screens: subclasses get a stored order and two hooks, one for when the order
 * changes and one for when pay info arrives. fetchPayInfo asks the server for the logged-in user's
 * pay info and delivers it on the UI thread to onPayInfoFetched. callPayPlugin picks a payment
 * plugin from the order result's pay type and provider, turns the plugin's outcome into
 * IPayFlowCallback calls on the UI thread, and then reports onPayBegin. The plugin listener calls
 * flowCallback without a null check, so setFlowCallback has to be called before callPayPlugin.
 */
package com.game.sdk.ui.activities.fragments;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.PayApi;
import com.game.sdk.common.constants.Constants;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.PayInfo;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.UOrderResult;
import com.game.sdk.data.UUser;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.service.pay.IPlatformPayListener;
import com.game.sdk.service.pay.alipay.AliPayPlugin;
import com.game.sdk.service.pay.mihua.MiHuaPayPlugin;
import com.game.sdk.service.pay.qrcode.QRCodePayPlugin;
import com.game.sdk.service.pay.weixin.WXPayPlugin;
import com.game.sdk.ui.base.BaseFragment;

public class CommonPayFragment extends BaseFragment {
    protected IPayFlowCallback flowCallback;
    protected UOrder order;

    public void setFlowCallback(IPayFlowCallback callback) {
        flowCallback = callback;
    }

    public void setOrder(UOrder value) {
        // A null order is ignored: the previous order stays and onOrderChanged is not run.
        if (value == null) {
            return;
        }

        order = value;
        onOrderChanged();
    }

    /**
     * Hook for subclasses, empty here; it runs right after the order field is replaced.
     */
    protected void onOrderChanged() {

    }

    /**
     * Hook for subclasses; fetchPayInfo only invokes it on the UI thread.
     */
    protected void onPayInfoFetched(PayInfo info) {

    }

    protected void fetchPayInfo() {
        UUser user = LoginManager.getInstance().getCurrLoginUser();
        // Without a logged-in user no request is sent, and the screen gets neither the hook call
        // nor a tip.
        if (user == null) {
            Log.e("XSDK", "fetchPayMethods failed. the user is null. user not login?");
            return;
        }

        PayApi.getPayInfo(user.getUid(), new IApiListener<PayInfo>() {
            @Override
            public void onSuccess(final PayInfo info) {
                // The API listener may be called off the UI thread, so the result is posted to it
                // before subclasses touch views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPayInfoFetched(info);
                    }
                });
            }

            @Override
            public void onFailed(int code, final String msg) {
                Log.e("XSDK", "fetchPayInfo failed." + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server message is shown as the tip, and onPayInfoFetched is not
                        // called on failure.
                        ResourceUtils.showTip(activity, msg);
                    }
                });
            }
        });
    }

    protected void callPayPlugin(final UOrder order, final UOrderResult res) {
        // Each plugin outcome is posted to the UI thread before it reaches flowCallback, so the
        // owner can update views directly.
        IPlatformPayListener listener = new IPlatformPayListener() {
            @Override
            public void onPaySuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        flowCallback.onPaySuccess();
                    }
                });
            }

            @Override
            public void onPayFailed(final String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        flowCallback.onPayFailed(msg);
                    }
                });
            }

            @Override
            public void onPayCanceled() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        flowCallback.onPayCancel();
                    }
                });
            }
        };

        // pay types 1/7 go through Alipay, 3/6 through WeChat, 8 by QR code; 4 completes at once
        switch (res.getPayType()) {
            case Constants.PayType.Alipay:
            case Constants.PayType.AlipayH5:
                // Within a pay type, the provider string chooses the plugin. A case-insensitive
                // match sends the order to MiHuaPayPlugin, which receives no pay type. Any other
                // provider goes to AliPayPlugin together with the pay type.
                if ("mihua".equalsIgnoreCase(res.getPayProvider())){
                    MiHuaPayPlugin.getInstance().pay(activity,false,res.getOrderID(),res.getOrderData(),listener);
                }else {
                    AliPayPlugin.getInstance().pay(activity, res.getPayType(), false, res.getOrderID(), res.getOrderData(), listener);
                }
                break;
            case Constants.PayType.Weixin:
            case Constants.PayType.WeixinH5:
                // Same provider rule as above: a match goes to MiHuaPayPlugin, otherwise
                // WXPayPlugin receives the pay type.
                if ("mihua".equalsIgnoreCase(res.getPayProvider())){
                    MiHuaPayPlugin.getInstance().pay(activity,false,res.getOrderID(),res.getOrderData(),listener);
                }else {
                    WXPayPlugin.getInstance().pay(activity, res.getPayType(), false, res.getOrderID(), res.getOrderData(), listener);
                }
                break;
            case Constants.PayType.XCOIN:
                // Completes with no plugin and returns early, so for this type the callback gets
                // success but never onPayBegin.
                flowCallback.onPaySuccess();
                return;
            case Constants.PayType.QRCode:
                QRCodePayPlugin.getInstance().pay(activity, false, res.getOrderID(), res.getOrderData(), listener);
                break;
        }
        // Reached for every pay type except XCOIN, including unknown types that started no plugin.
        // The last argument repeats the provider check above.
        if (flowCallback != null) {
            flowCallback.onPayBegin(res.getPayType(),res,"mihua".equalsIgnoreCase(res.getPayProvider()));
        }
    }


    /**
     * Implemented by whatever hosts the payment screen; onPayNeedHelp is never called from this
     * class.
     */
    public interface IPayFlowCallback {
        void onPaySuccess();

        void onPayFailed(String msg);

        void onPayCancel();

        void onPayNeedHelp();

        void onPayBegin(int payType, UOrderResult orderResult,boolean isMiHua);
    }
}

/*
 * Runs one purchase as a stack of fragments: the order arrives as the intent extra "order", the
 * pay page is pushed on first creation, and the pay, help and result fragments report back through
 * the callbacks they are given in onAttachFragment. Success, failure and cancel each end the same
 * way: show a tip, finish the activity, then report to PayManager. onPayBegin records the pay type
 * and order result, which later drive two outcomes. For the Weixin type with no result page,
 * coming back to this activity counts as a cancel. With a result page, "complete" leads to
 * checkOrder, which asks the server for the order status.
 */
package com.game.sdk.ui.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.PayApi;
import com.game.sdk.app.UGApplicationWrapper;
import com.game.sdk.common.constants.Constants;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.UOrderQueryResult;
import com.game.sdk.data.UOrderResult;
import com.game.sdk.data.UUser;
import com.game.sdk.plugin.analytics.UGAnalytics;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.service.pay.PayManager;
import com.game.sdk.ui.activities.fragments.CommonPayFragment;
import com.game.sdk.ui.activities.fragments.PayFragment;
import com.game.sdk.ui.activities.fragments.PayResultFragment;
import com.game.sdk.ui.activities.fragments.PayWithCoinFragment;
import com.game.sdk.ui.activities.fragments.UserHelpFragment;
import com.game.sdk.ui.base.BaseFragmentActivity;

/**
 * Implements all three flow callbacks, so each fragment drives navigation and the final outcome
 * only through this activity.
 */
public class PayActivity extends BaseFragmentActivity implements CommonPayFragment.IPayFlowCallback, UserHelpFragment.IUserHelpFlowCallback, PayResultFragment.IPayResultFlowCallback {

    private UserHelpFragment helpFragment;
    private CommonPayFragment payFragment;
    private PayResultFragment resultFragment;
    private UOrder order;

    private UOrderResult orderResult;

    /**
     * Written only by onPayBegin and read in onResume, which has a pay-type rule only after
     * payment has begun.
     */
    private volatile boolean isPayBegin = false;

    /**
     * Holds 0 until onPayBegin stores the type chosen in the pay fragment.
     */
    private volatile int currPayType = 0;

    /**
     * True only while the result page was pushed by the latest onPayBegin; it keeps onResume from
     * treating a return as a cancel.
     */
    private boolean payResultShowed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must hold a UOrder, or the cast throws.
        order = (UOrder) getIntent().getSerializableExtra("order");
        // onCreate also runs after recreation, so these lookups refresh the fields and setOrder
        // gives the pay fragment its order again.
        payFragment = findOrCreateFragment(PayFragment.class);
        helpFragment = findOrCreateFragment(UserHelpFragment.class);
        resultFragment = findOrCreateFragment(PayResultFragment.class);

        payFragment.setOrder(order);
        // On recreation the fragment manager restores the fragments, so the pay page is pushed
        // only on first creation.
        if (savedInstanceState == null) {
            doPay();
            // Reported once per order, not again on recreation.
            UGAnalytics.getInstance().onPurchaseBegin(order);
        }
    }

    // 设置Fragment的Callback
    @Override
    public void onAttachFragment(Fragment fragment){
        // Runs for every attached fragment, restored ones included, so callbacks are reset after
        // recreation.
        if (fragment instanceof PayFragment) {
            ((PayFragment)fragment).setFlowCallback(this);
        } else if (fragment instanceof PayWithCoinFragment) {
            ((PayWithCoinFragment)fragment).setFlowCallback(this);
        } else if (fragment instanceof UserHelpFragment) {
            ((UserHelpFragment)fragment).setFlowCallback(this);
        } else if (fragment instanceof PayResultFragment) {
            ((PayResultFragment)fragment).setFlowCallback(this);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    //
    // PLAT PAY FRAGMENT FLOW
    //
    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onPayNeedHelp() {
        push(helpFragment);
    }

    @Override
    public void onPaySuccess() {
        // Uses the application context so the tip can outlive this activity, which is finished on
        // the next line.
        ResourceUtils.showTip(UGApplicationWrapper.getCurrApplication(), "R.string.ug_pay_success");
        finish();
        PayManager.getInstance().onPaySuccess();
        UGAnalytics.getInstance().onPurchase(order);
    }

    @Override
    public void onPayFailed(String msg) {
        ResourceUtils.showTip(UGApplicationWrapper.getCurrApplication(), "R.string.ug_pay_failed");
        finish();
        // Every failure reaches PayManager with code -1, whatever the cause, including the server
        // and user checks in checkOrder.
        PayManager.getInstance().onPayFailed(-1, msg);
    }

    @Override
    public void onPayCancel() {
        doPayCancel();
    }

    @Override
    public void onPayBegin(int payType, UOrderResult orderResult, boolean showResultPage) {
        this.isPayBegin = true;
        this.currPayType = payType;
        this.orderResult = orderResult;
        // Reset on each begin, so a later begin with no result page makes cancel-on-resume
        // possible again.
        payResultShowed = false;
        if (showResultPage) {
            payResultShowed = true;
            push(resultFragment);
        }
    }

    @Override
    public void onHelpBack() {
        // Pops the help page and returns to whichever page pushed it, either the pay page or the
        // result page.
        fragmentManager.popBackStack();
    }

    /////////////////////////////////////////////////////////////////////////
    //
    // PRIVATE METHODS
    //
    /////////////////////////////////////////////////////////////////////////

    private void doPay() {
        push(payFragment);
    }

    private void doPayCancel() {
        ResourceUtils.showTip(UGApplicationWrapper.getCurrApplication(), "R.string.ug_pay_cancel");
        finish();
        PayManager.getInstance().onPayCancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("XSDK", "onResume called in PayActivity");
        // Example: a Weixin payment begins with showResultPage false, the user leaves for the
        // external payment and comes back; onResume then finishes and reports a cancel without the
        // tip doPayCancel shows.
        if (isPayBegin) {
            if (currPayType == Constants.PayType.Weixin) {
                if (!payResultShowed) {
                    // h5 支付时点返回键，当做支付取消处理.
                    finish();
                    PayManager.getInstance().onPayCancel();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("XSDK", "onPause called in PayActivity");
    }

    @Override
    public void onPayResultComplete() {
        Log.d("XSDK", "onPayResultComplete called in PayActivity");
        checkOrder();
    }

    @Override
    public void onPayResultRetry() {
        Log.d("XSDK", "onPayResultRetry called in PayActivity");
        // 返回到 pay fragment
        fragmentManager.popBackStack();
    }

    @Override
    public void onPayResultCancel() {
        Log.d("XSDK", "onPayResultCancel called in PayActivity");
        onPayCancel();
    }

    @Override
    public void onPayResultNeedHelp() {
        Log.d("XSDK", "onPayResultNeedHelp called in PayActivity");
        onPayNeedHelp();
    }

    /**
     * 此方法作为 h5 支付终点.
     */
    public void checkOrder() {
        // Needs a logged-in user and the orderResult stored by onPayBegin; if either is missing,
        // the payment fails at once with no request.
        final UUser user = LoginManager.getInstance().getCurrLoginUser();
        if (user == null) {
            Log.e("XSDK", "checkOrder failed. user is not exists. not login ? ");
            onPayFailed("user not login");
            return;
        }
        if (orderResult == null) {
            Log.e("XSDK", "checkOrder failed. orderResult is null. create order failed?");
            onPayFailed("order create failed. order result is null");
            return;
        }
        Log.d("XSDK", "h5 pay begin check order for game charge...");

        // The loading view stays up until one of the two callbacks hides it on the UI thread.
        showLoading();
        PayApi.queryOrder(user.getUid(), orderResult.getOrderID(), new IApiListener<UOrderQueryResult>() {
            @Override
            public void onSuccess(final UOrderQueryResult data) {
                // Both callbacks move to the UI thread before they touch views or finish the
                // activity.
                PayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // 订单状态 3 表示支付成功
                        if (data.getStatus() == 3) {
                            onPaySuccess();
                        } else {
                            onPayFailed("order check result: not success");
                        }
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                PayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // The server message is passed on, but its code is dropped and onPayFailed
                        // reports -1.
                        onPayFailed(msg);
                    }
                });
            }
        });
    }
}

/*
 * Shows a payment screen where the user's coin balance can pay part or all of the order, with the
 * chosen method covering the rest. When pay information arrives, refreshCoin turns the balance and
 * switch state into costCoinNum and costPrice and updates the remaining total.
 * refreshCurrPayMethod writes the chosen method id into the shared order. createOrder then sends
 * the order with those two coin values through PayApi and hands a successful result to
 * callPayPlugin. refreshCoin runs again when the switch toggles or the order changes, keeping the
 * sent values in step with the displayed deduction.
 */
package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.PayApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.PayInfo;
import com.game.sdk.data.PayMethod;
import com.game.sdk.data.UOrderResult;
import com.game.sdk.data.UUser;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.ui.activities.dialog.PayListDialog;
import com.game.sdk.utils.DeviceUtils;

import java.text.DecimalFormat;

/**
 * 处理QB支付界面逻辑
 */
public class PayWithCoinFragment extends CommonPayFragment {
    /**
     * Formats amounts with two decimals, so 600 / 100.0 becomes "6.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    private PayMethod currPayMethod;
    private PayInfo payInfo;

    /**
     * Coins to deduct and the price units they cover, both sent with the order; both are 0 unless
     * the switch is on and the balance is positive.
     */
    private long costCoinNum;
    private long costPrice;

    /**
     * txtPayPrice always shows the full order price, while txtTotalPayPrice shows what is left
     * after any coin deduction.
     */
    TextView txtPayPrice;
    TextView txtTotalPayPrice;
    ImageView imgPayMethodIcon;
    TextView txtPayMethodName;
    Switch btnCoinSwitch;
    TextView txtCoinLeft;
    TextView txtCoinCost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_pay_view_with_coin"), container, false);

        LinearLayout btnClose = ResourceUtils.getViewByParent(rootView, "R.id.ug_btn_close");
        btnClose.setClickable(true);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowCallback != null) {
                    flowCallback.onPayCancel();
                }
            }
        });

        TextView btnHelp = ResourceUtils.getViewByParent(rootView, "R.id.ug_pay_help");
        btnHelp.setClickable(true);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowCallback != null) {
                    flowCallback.onPayNeedHelp();
                }
            }
        });

        //价格相关
        txtPayPrice = ResourceUtils.getViewByParent(rootView, "R.id.ug_pay_price");
        txtTotalPayPrice = ResourceUtils.getViewByParent(rootView, "R.id.ug_pay_total_price");
        if (order != null) {
            txtPayPrice.setText("¥ " + df.format(order.getPrice() / 100.0));
            txtTotalPayPrice.setText("¥ " + df.format(order.getPrice() / 100.0));
        }

        imgPayMethodIcon = ResourceUtils.getViewByParent(rootView, "R.id.ug_pay_icon");
        txtPayMethodName = ResourceUtils.getViewByParent(rootView, "R.id.ug_pay_curr_method");

        txtCoinLeft = ResourceUtils.getViewByParent(rootView, "R.id.ug_coin_left");
        txtCoinCost = ResourceUtils.getViewByParent(rootView, "R.id.ug_coin_cost");
        btnCoinSwitch = ResourceUtils.getViewByParent(rootView, "R.id.ug_coin_cost_switch");
        // Starts off, so no coins are deducted until the user turns the switch on.
        btnCoinSwitch.setChecked(false);

        txtCoinCost.setVisibility(View.GONE);
        txtCoinLeft.setVisibility(View.VISIBLE);

        // Placeholder balance of "0" until onPayInfoFetched supplies the real one.
        txtCoinLeft.setText(String.format(ResourceUtils.getString(activity, "R.string.ug_pay_coin_left"), "0"));

        // Every toggle recomputes the deduction, so costCoinNum and costPrice follow the switch
        // state.
        btnCoinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshCoin();
            }
        });

        LinearLayout btnPay = ResourceUtils.getViewByParent(rootView, "R.id.ug_pay_ok");
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
            }
        });

        //切换支付方式
        LinearLayout btnSwitchPayMethod = ResourceUtils.getViewByParent(rootView, "R.id.ug_pay_method_switch");
        btnSwitchPayMethod.setClickable(true);
        btnSwitchPayMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayList();
            }
        });

        fetchPayInfo();

        return rootView;
    }

    @Override
    public void onPayInfoFetched(PayInfo payInfo) {
        if (payInfo == null)
            return;

        this.payInfo = payInfo;
        // Runs before method selection, so the coin section shows the new balance even when no
        // methods came back.
        refreshCoin(); //刷新一下QQ币配置信息

        if (payInfo.getMethods() == null || payInfo.getMethods().size() <= 0) {
            // With no methods, currPayMethod stays null, which also makes showPayList return
            // early.
            imgPayMethodIcon.setVisibility(View.GONE);
            txtPayMethodName.setText(ResourceUtils.getString(activity, "R.string.ug_no_pay_methods"));
        } else {
            refreshCurrPayMethod(payInfo.getMethods().get(0));
        }
    }

    private void refreshCoin() {
        // Without PayInfo the balance counts as 0, which takes the branch that disables the
        // switch.
        long coin = payInfo != null ? payInfo.getCoin() : 0;
        if (coin <= 0) { //没有QB，则不显示扣除QB相关信息
            costCoinNum = 0;
            costPrice = 0;

            // The switch is disabled but keeps its checked state; the deduction is zeroed here
            // regardless.
            btnCoinSwitch.setEnabled(false);
            txtCoinCost.setVisibility(View.GONE);
            txtCoinLeft.setVisibility(View.VISIBLE); //没有QB，就显示文案
            txtCoinLeft.setText(String.format(ResourceUtils.getString(activity, "R.string.ug_pay_coin_left"), coin));
        } else { //有QB可以进行抵扣
            btnCoinSwitch.setEnabled(true);
            if (btnCoinSwitch.isChecked()) {
                txtCoinLeft.setVisibility(View.GONE);
                txtCoinCost.setVisibility(View.VISIBLE);

                // One coin is worth 10 price units. This local shadows the field, which is why the
                // assignments below use "this.".
                long costPrice = coin * 10; //QB可抵扣的金额（分）

                // Partial case: 30 coins against a price of 600 give costPrice 300 and a total of
                // "¥ 3.00", and all 30 coins are spent. Reaching this branch requires a non-null
                // order.
                if (costPrice < order.getPrice()) { //还有剩余现金需要支付
                    //余额 小于 现金支付总额。不能全部抵扣。
                    txtCoinCost.setText(String.format(ResourceUtils.getString(activity, "R.string.ug_pay_coin_cost"), coin, df.format(costPrice / 100.0)));
                    txtTotalPayPrice.setText("¥ " + df.format((order.getPrice() - costPrice) / 100.0));

                    this.costCoinNum = coin;
                    this.costPrice = costPrice;
                } else { //全部用QQ币抵扣
                    // The full case charges only the coins needed, rounded up: a price of 605 with
                    // 100 coins gives ceil(60.5) = 61 coins and costPrice 605, leaving 0.
                    long costCoin = Double.valueOf(Math.ceil(order.getPrice() / 10.0)).longValue();
                    txtCoinCost.setText(String.format(ResourceUtils.getString(activity, "R.string.ug_pay_coin_cost"), costCoin, df.format(order.getPrice() / 100.0)));
                    txtTotalPayPrice.setText("¥ 0.00");

                    this.costCoinNum = costCoin;
                    this.costPrice = order.getPrice();
                }
            } else {
                // These assignments reach the fields, because the shadowing local exists only in
                // the checked branch.
                costPrice = 0;
                costCoinNum = 0;

                txtCoinCost.setVisibility(View.GONE);
                txtCoinLeft.setVisibility(View.VISIBLE);
                txtCoinLeft.setText(String.format(ResourceUtils.getString(activity, "R.string.ug_pay_coin_left")
                        , payInfo.getCoin()));

                txtTotalPayPrice.setText("¥ " + df.format(order.getPrice() / 100.0));
            }
        }
    }

    /**
     * Expects a non-null method. It makes the icon visible again in case onPayInfoFetched hid it,
     * and writes the method id into the order as its pay type.
     */
    private void refreshCurrPayMethod(PayMethod currPayMethod) {
        this.currPayMethod = currPayMethod;
        imgPayMethodIcon.setVisibility(View.VISIBLE);
        imgPayMethodIcon.setImageResource(ResourceUtils.getResourceID(activity, "R.drawable.ug_icon_" + this.currPayMethod.getMethod()));
        txtPayMethodName.setText(this.currPayMethod.getName());

        if (order != null) {
            order.setPayType(this.currPayMethod.getId());
        }
    }

    private void showPayList() {
        // currPayMethod is set only once a method list was non-empty, so this check also ensures
        // payInfo and its methods exist before the picker opens.
        if (currPayMethod == null) {
            Log.e("XSDK", "there is no valid pay methods");
            return;
        }

        PayListDialog.show(activity, payInfo.getMethods(), new PayListDialog.PayMethodChangedListener() {
            @Override
            public void onPayMethodChanged(PayMethod current) {
                refreshCurrPayMethod(current);
            }
        });
    }

    private void createOrder() {
        final UUser currLoginUser = LoginManager.getInstance().getCurrLoginUser();
        if (currLoginUser == null) {
            Log.e("XSDK", "createOrder failed. the user is null. user not login?");
            return;
        }

        showLoading();
        // The coin values from the last refreshCoin go along with the order; with the switch off,
        // both are 0.
        PayApi.createOrder(order, currLoginUser.getUid(), DeviceUtils.getDeviceID(activity), costCoinNum, costPrice, new IApiListener<UOrderResult>() {
            @Override
            public void onSuccess(final UOrderResult obj) {
                // Switches to the UI thread before hiding the loading view and calling the pay
                // plugin, whatever thread the listener runs on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        //成功，调用付费插件，传入order
                        Log.d("XSDK", "create order success. begin call pay plugin");
                        callPayPlugin(order, obj);
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String message) {
                Log.e("XSDK", "pay failed. createOrder failed. code:" + code + ";msg:" + message);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (code == 1) { //只有业务返回的错误，才显示详细错误信息
                            ResourceUtils.showTip(activity, message);
                        } else {
                            ResourceUtils.showTip(activity, "R.string.ug_create_order_failed");
                        }

                        if (flowCallback != null) {
                            flowCallback.onPayFailed("create order failed");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onOrderChanged() {
        // Resets both texts to the full order price, then recomputes the coin deduction for the new
        // price. The null checks cover calls made before the views are bound.
        if (txtPayPrice != null) {
            txtPayPrice.setText("¥ " + df.format(order.getPrice() / 100.0));
        }

        if (txtTotalPayPrice != null) {
            txtTotalPayPrice.setText("¥ " + df.format(order.getPrice() / 100.0));
        }

        if (btnCoinSwitch != null) {
            refreshCoin();
        }
    }

}

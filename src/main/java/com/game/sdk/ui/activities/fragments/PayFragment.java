/*
 * Shows a cash-only payment screen: it displays the order price, fetches pay information,
 * preselects the first pay method, and creates the order through PayApi when the user taps pay,
 * handing the result to callPayPlugin. onPayInfoFetched stores the PayInfo and the method list,
 * which refreshCurrPayMethod and showPayList read later. refreshCurrPayMethod also writes the
 * chosen method id into the shared order as its pay type. Prices are integers shown divided by 100
 * with two decimals, so 600 displays as 6.00. Close and help taps reach flowCallback only when one
 * is set.
 */
package com.game.sdk.ui.activities.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.PayApi;
import com.game.sdk.app.UGApplicationWrapper;
import com.game.sdk.common.constants.Constants;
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
import java.util.List;

/**
 * 处理单纯现金支付界面逻辑
 */
public class PayFragment extends CommonPayFragment {
    /**
     * Formats amounts with exactly two decimals, so 600 / 100.0 becomes "6.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    /**
     * 支付相关信息
     */
    private PayInfo currPayInfo;
    /**
     * Method list taken from the fetched PayInfo and null until onPayInfoFetched runs; on an
     * emulator it also holds the qrcode entry that checkSimulator prepends.
     */
    private List<PayMethod> payMethods;

    /**
     * 当前选中的支付方式
     */
    private PayMethod currPayMethod;

    LinearLayout coinDescWrapper;
    TextView txtPayPrice;
    ImageView imgPayMethodIcon;
    TextView txtPayMethodName;
    TextView txtCoinDesc;
    Button btnPay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_pay_view"), container, false);

        //关闭按钮事件捕获
        LinearLayout btnClose = ResourceUtils.getViewByParent(rootView, "R.id.ug_btn_close");
        btnClose.setClickable(true);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowCallback != null)
                    flowCallback.onPayCancel();
            }
        });

        //客服帮助
        TextView btnHelp = ResourceUtils.getViewByParent(rootView, "R.id.ug_pay_help");
        btnHelp.setClickable(true);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowCallback != null)
                    flowCallback.onPayNeedHelp();
            }
        });

        // 支付信息汇总
        txtPayPrice = ResourceUtils.getViewByParent(rootView, "R.id.ug_pay_price");
        // The order may be null when the view is built, in which case the price text stays as the
        // layout defines it.
        if (order != null) { //设置一下订单的显示价格
            txtPayPrice.setText(df.format(order.getPrice() / 100.0));
        }

        // 支付方式展示
        imgPayMethodIcon = ResourceUtils.getViewByParent(rootView, "R.id.ug_pay_icon");
        txtPayMethodName = ResourceUtils.getViewByParent(rootView, "R.id.ug_pay_curr_method");

        // 折扣信息
        coinDescWrapper = ResourceUtils.getViewByParent(rootView, "R.id.ug_coin_desc_wrapper");
        // The coin description stays hidden until refreshCurrPayMethod selects a method whose pay
        // type is XCOIN.
        coinDescWrapper.setVisibility(View.GONE);
        txtCoinDesc = ResourceUtils.getViewByParent(rootView, "R.id.ug_coin_desc");
        txtCoinDesc.setTextColor(Color.RED);

        // 支付
        btnPay = ResourceUtils.getViewByParent(rootView, "R.id.ug_pay_ok");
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

        // Called only after every view field is assigned, so a later refreshCurrPayMethod finds
        // them bound.
        fetchPayInfo();

        return rootView;
    }

    /**
     * Makes the given method current, updates its icon and name, and recomputes the shown price
     * and coin text; a null argument leaves everything unchanged.
     */
    private void refreshCurrPayMethod(PayMethod currPayMethod) {
        if (currPayMethod == null)
            return;

        this.currPayMethod = currPayMethod;

        // The icon is looked up by the method string, so method "qrcode" resolves
        // "R.drawable.ug_icon_qrcode".
        imgPayMethodIcon.setImageResource(ResourceUtils.getResourceID(activity, "R.drawable.ug_icon_" + this.currPayMethod.getMethod()));
        txtPayMethodName.setText(this.currPayMethod.getName());
        // Re-enabled on every selection because an earlier XCOIN choice with too few coins may
        // have disabled it.
        btnPay.setEnabled(true);

        if (order != null) {
            // The pay type must be written before the XCOIN check below, which reads it back from
            // the order.
            order.setPayType(this.currPayMethod.getId());

            int realPrice = order.getPrice();
            // A discount below 10 is taken as tenths: a price of 600 at discount 8.5 gives
            // floor(600 * 8.5 / 10) = 510, shown as 5.10. At 10 or above, or without PayInfo,
            // realPrice stays the full order price.
            if (currPayInfo != null && currPayInfo.getDiscount() < 10.0F) { //有折扣，按照折扣价展示
                realPrice = (int) Math.floor(order.getPrice() * currPayInfo.getDiscount() / 10.0F);
                // Raises the result to 1 so a discounted price never reaches zero; a price of 1 at
                // discount 5 gives floor(0.5) = 0, which becomes 1.
                if (realPrice <= 0)
                    realPrice = 1;

                txtPayPrice.setText(df.format(realPrice / 100.0));
            }

            if (order.getPayType() == Constants.PayType.XCOIN) {
                coinDescWrapper.setVisibility(View.VISIBLE);

                // One coin covers 10 price units, rounded up: a realPrice of 505 needs ceil(50.5)
                // = 51 coins.
                long coinNeed = (long) Math.ceil(realPrice / 10.0F);
                long coin = currPayInfo == null ? 0 : currPayInfo.getCoin();

                DecimalFormat df = new DecimalFormat("0.00");
                // The balance is shown as its money value, so 55 coins format as "5.50".
                String coinPrice = df.format((double) coin / 10.0);
                if (coinNeed > coin) { //余额不足，无法支付，提示余额不足的描述
                    txtCoinDesc.setText(String.format(ResourceUtils.getString(activity, "R.string.ug_pay_coin_desc_not")
                            , currPayInfo.getCoin(), coinPrice));
                    btnPay.setEnabled(false); //禁用支付按钮，用户可选择其他支付方式
                } else {
                    txtCoinDesc.setText(String.format(ResourceUtils.getString(activity, "R.string.ug_pay_coin_desc_normal")
                            , currPayInfo.getCoin(), coinPrice, coinNeed));
                }
            } else {
                coinDescWrapper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the method picker on the current list; a pick goes through refreshCurrPayMethod, the
     * same as the initial selection.
     */
    private void showPayList() {
        PayListDialog.show(activity, payMethods, new PayListDialog.PayMethodChangedListener() {
            @Override
            public void onPayMethodChanged(PayMethod current) {
                refreshCurrPayMethod(current);
            }
        });
    }

    @Override
    public void onPayInfoFetched(PayInfo payInfo) {
        // A null PayInfo is ignored, leaving the previous selection and prices as they were.
        if (payInfo == null)
            return;

        this.currPayInfo = payInfo;

        payMethods = payInfo.getMethods();
        if (payMethods != null && payMethods.size() > 0) {
            // Must run before the first entry is selected, so that on an emulator the inserted
            // qrcode method becomes the default.
            checkSimulator();
            refreshCurrPayMethod(payMethods.get(0));
        } else {
            // With no methods, currPayMethod stays null, so createOrder can only proceed if the
            // order already carries a positive pay type.
            ResourceUtils.showTip(activity, "R.string.ug_no_pay_methods");
        }
    }

    /**
     * 检查当前运行的环境，决定是否支持二维码支付
     */
    private void checkSimulator() {
        // Only emulators get the extra method; on a real device the list is left as fetched.
        if (!DeviceUtils.isEmulator(UGApplicationWrapper.getCurrApplication())) {
            Log.d("XSDK", "curr device is not simulator. no qrcode support.");
            return;
        }

        // The added method uses id 8, which refreshCurrPayMethod writes into the order as its pay
        // type when it is selected.
        PayMethod qrcode = new PayMethod();
        qrcode.setId(8);
        qrcode.setBalance(0);
        qrcode.setDiscount(0);
        qrcode.setMethod("qrcode");
        qrcode.setName(ResourceUtils.getString(activity, "R.string.ug_pay_type_qrcode"));

        payMethods.add(0, qrcode);
    }

    private void createOrder() {
        final UUser currLoginUser = LoginManager.getInstance().getCurrLoginUser();
        if (currLoginUser == null) {
            Log.e("XSDK", "createOrder failed. the user is null. user not login?");
            return;
        }

        // A pay type of 0 or less counts as unset and is filled from the current method.
        if (order.getPayType() <= 0 && currPayMethod != null) {
            order.setPayType(currPayMethod.getId());
        }

        if (order.getPayType() <= 0) {
            ResourceUtils.showTip(activity, "R.string.ug_no_pay_methods");
            return;
        }

        showLoading();
        // The two zeros pass no coin count and no coin-covered amount, because this screen makes
        // no coin deduction.
        PayApi.createOrder(order, currLoginUser.getUid(), DeviceUtils.getDeviceID(activity), 0, 0, new IApiListener<UOrderResult>() {
            @Override
            public void onSuccess(final UOrderResult obj) {
                // Both outcomes switch to the UI thread before hiding the loading view or showing
                // tips, whatever thread the listener is called on.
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
        // Shows the full, undiscounted order price; the null check skips the update when the view
        // has not been created yet.
        if (txtPayPrice != null) {
            txtPayPrice.setText(df.format(order.getPrice() / 100.0));
        }
    }

}

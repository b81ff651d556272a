/*
 * Shows the payment result screen and forwards each of its four taps (close, help, confirm and
 * retry) to an IPayResultFlowCallback. Apart from the order field and the callback set through
 * setFlowCallback it holds no state, so all follow-up work happens in the callback's
 * implementation.
 */
package com.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UOrder;
import com.game.sdk.ui.base.BaseFragment;

/**
 * 付费结果展示界面逻辑.
 */
public class PayResultFragment extends BaseFragment {
    protected UOrder order;

    /**
     * May be null; every click handler checks it first, so taps made before setFlowCallback are
     * ignored.
     */
    protected IPayResultFlowCallback flowCallback;

    /**
     * Can be called before or after onCreateView, since the listeners read the field at click
     * time.
     */
    public void setFlowCallback(IPayResultFlowCallback callback) {
        this.flowCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_pay_result_view"), container, false);

        //关闭按钮事件捕获
        LinearLayout btnClose = ResourceUtils.getViewByParent(rootView, "R.id.ug_btn_close");
        btnClose.setClickable(true);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowCallback != null)
                    flowCallback.onPayResultCancel();
            }
        });

        //客服帮助
        TextView btnHelp = ResourceUtils.getViewByParent(rootView, "R.id.ug_pay_help");
        btnHelp.setClickable(true);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowCallback != null)
                    flowCallback.onPayResultNeedHelp();
            }
        });

        //查看订单结果
        Button btnPayOK = ResourceUtils.getViewByParent(rootView, "R.id.ug_pay_result_ok");
        btnPayOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowCallback != null)
                    flowCallback.onPayResultComplete();
            }
        });

        //再次刷新一次订单数据
        LinearLayout retryPay = ResourceUtils.getViewByParent(rootView, "R.id.ug_pay_result_retry");
        retryPay.setClickable(true);
        // Retry only signals the callback; refreshing the order data is left to its
        // implementation.
        retryPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowCallback != null) {
                    flowCallback.onPayResultRetry();
                }
            }
        });

        return rootView;
    }

    /**
     * Receives the four user decisions from this screen; no method takes arguments, so
     * implementations get any order details elsewhere.
     */
    public interface IPayResultFlowCallback {
        void onPayResultCancel();

        void onPayResultComplete();

        void onPayResultNeedHelp();

        void onPayResultRetry();
    }
}

/*
 * Runs a game payment through a fixed chain of steps: pay validates the order, drops repeats and
 * shows any before-pay notice, then doPay may require real-name verification, checkAgeAndPay asks
 * the age limit check, and only then the payment screen opens. The singleton keeps one pending
 * order and its listener, and the three onPay methods report that order and clear it, which also
 * lifts the repeat guard.
 */
package com.game.sdk.service.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.game.sdk.app.GlobalConfig;
import com.game.sdk.common.constants.Constants;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.UUser;
import com.game.sdk.service.idcard.AgeLimitManager;
import com.game.sdk.service.idcard.IDCardManager;
import com.game.sdk.service.idcard.IIDCardListener;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.service.notice.NoticeManager;
import com.game.sdk.ui.activities.PayActivity;

public class PayManager {
  private static PayManager instance;

  private long lastOpTime;
  private UOrder currPayingOrder;

  private PayManager() {

  }

  public static PayManager getInstance() {
    if (instance == null) {
      instance = new PayManager();
    }

    return instance;
  }

  private IPayListener listener;

  public void pay(final Activity context, final UOrder order, IPayListener
    listener) {
    if (context == null || order == null) {
      ResourceUtils.showTip(context, ResourceUtils.getString(context, "R.string.ug_params_invalid"));
      if (listener != null) {
        listener.onPayFailed(order, "params error");
      }

      return;
    }

    // An order needs a positive integer value of price and non-empty product id, product name,
    // server id and role id; otherwise the listener gets a failure.
    if (order.getPrice().intValue() <= 0 || TextUtils.isEmpty(order.getProductID()) ||
      TextUtils.isEmpty(order.getProductName()) || TextUtils.isEmpty(order
      .getServerID())
      || TextUtils.isEmpty(order.getRoleID())) {
      ResourceUtils.showTip(context, ResourceUtils.getString(context, "R.string.ug_params_invalid"));
      if (listener != null) {
        listener.onPayFailed(order, "params error");
      }

      return;
    }

    // Repeat guard: while an order is pending, a new call within 2000 ms of the last accepted one
    // is ignored with no callback. For example, accepted at 0 ms, a call at 1500 ms is dropped,
    // but one at 2500 ms replaces the pending order and listener.
    if (currPayingOrder != null && (System.currentTimeMillis() -
      lastOpTime < 2000)) {
      Log.w("XSDK", "now is paying. just ignore");
      return;
    }

    currPayingOrder = order;
    this.listener = listener;
    lastOpTime = System.currentTimeMillis();

    // Payment goes on from the notice callback, which also runs when no notice exists or the fetch
    // fails.
    NoticeManager.getInstance().checkAndShowNotice(context, Constants.NoticePosType.BEFORE_PAY, new
      NoticeManager.INoticeCallback() {
        @Override
        public void onNoticeClosed() {
          doPay(context, order);
        }
      });
  }

  private void doPay(final Activity context, final UOrder order) {
    // 支付前实名认证：认证完成后继续支付，取消认证则取消支付
    if (GlobalConfig.getInstance().isShowIDCardBeforePay() && LoginManager.getInstance().getCurrLoginUser().isNeedRealName()) {
      IDCardManager.getInstance().startIDCardActivity(context, new IIDCardListener() {
        @Override
        public void onIDCardVerifySuccess(UUser user) {
          checkAgeAndPay(context, order);
        }

        @Override
        public void onIDCardVerifyCanceled(UUser user) {
          onPayCancel();
        }
      });
      return;
    }
    checkAgeAndPay(context, order);
  }

  private void checkAgeAndPay(final Activity context, final UOrder order) {
    AgeLimitManager.getInstance().checkAgeLimitBeforePay(order, new
      AgeLimitManager.IPayCheckListener() {
        @Override
        public void onCheckResult(boolean canPay) {
          if (canPay) {
            Intent intent = new Intent(context, PayActivity.class);
            intent.putExtra("order", order);
            context.startActivity(intent);
          } else {
            Log.e("XSDK", "pay canceled by id card limit system");
            onPayCancel();
          }
        }
      });
  }

  public void onPaySuccess() {
    if (listener != null) {
      listener.onPaySuccess(currPayingOrder);
    }

    currPayingOrder = null;
  }

  /**
   * The code is not passed on; only the message reaches the listener.
   */
  public void onPayFailed(int code, String msg) {
    if (listener != null) {
      listener.onPayFailed(currPayingOrder, msg);
    }

    currPayingOrder = null;
  }

  public void onPayCancel() {
    if (listener != null) {
      listener.onPayCanceled(currPayingOrder);
    }

    currPayingOrder = null;
  }
}

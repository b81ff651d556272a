/*
 * Reports the final result of a game payment with its order.
 */
package com.game.sdk.service.pay;

import com.game.sdk.data.UOrder;

public interface IPayListener {
  void onPaySuccess(UOrder order);

  void onPayFailed(UOrder order, String err);

  void onPayCanceled(UOrder order);
}

/*
 * Order-free payment result callbacks: success, cancellation or failure with a message.
 */
package com.game.sdk.service.pay;

public interface IPlatformPayListener {
  void onPaySuccess();

  void onPayCanceled();

  void onPayFailed(String err);
}

/*
 * Runs an in-app Alipay payment. pay checks its input and whether Alipay is installed, then calls
 * PayTask.payV2 on a worker thread through GUtils.runInThread. The worker posts the raw result map
 * to mHandler, which builds an AliPayResult and calls the stored listener once, with either
 * success or failure. The listener field is the state shared between pay and the handler. It holds
 * the listener of the most recent accepted call.
 */
package com.game.sdk.service.pay.alipay.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ApkCheckUtils;
import com.game.sdk.common.utils.GUtils;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.service.pay.IPlatformPayListener;
import com.game.sdk.service.pay.alipay.AliPayResult;

import java.util.Map;

/**
 * AliPay plugin.
 */
public class AliPayAppPlugin {

	private static AliPayAppPlugin instance;

	/**
	 * Message code for a pay result. handleMessage ignores every other what value.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * pay writes this field and mHandler reads it. A second pay that starts before the first
	 * result arrives replaces it, so that first result goes to the second listener.
	 */
	private IPlatformPayListener listener;

	private AliPayAppPlugin() {
	}

	public static AliPayAppPlugin getInstance() {
		if (instance == null) {
			instance = new AliPayAppPlugin();
		}

		return instance;
	}

	/** pay action */
	public void pay(final Activity context, final String orderID,final String orderData,IPlatformPayListener listener) {
		
		// check 
		if (TextUtils.isEmpty(orderData) || listener == null) {
			// A rejected call gets no callback, even when a non-null listener was passed with
			// empty orderData.
			Log.e("XSDK", "alipay failed. orderData or listener is null");
			return;
		}

		// Stored after validation, so a rejected call leaves a payment in progress reporting to its
		// own listener.
		this.listener = listener;

		try {
			
			// The install check runs on the calling thread, so this failure is reported
			// synchronously, before any worker thread starts.
			if(!ApkCheckUtils.isAlipayInstalled(context)){
				
				Log.e("XSDK", "alipay not installed.");
				
				ResourceUtils.showTip(context, "R.string.ug_alipay_not_installed");
				
				listener.onPayFailed("alipay not installed");
				
				return;
			}

			Log.d("XSDK", "alipay orderInfo:" + orderData);

			// 调用支付
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// payV2 runs here, off the calling thread. Its map result goes back through
					// mHandler; the listener is never called from this thread.
					PayTask alipay = new PayTask(context);
					Map<String, String> result = alipay.payV2(orderData, true);
					Log.d("XSDK", "alipay result:" + result.toString());

					// Setting what to SDK_PAY_FLAG sends the message to the case below, and obj
					// carries the map before parsing.
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			GUtils.runInThread(payRunnable);

		} catch (Exception e) {
			// This only catches failures during setup on the calling thread. Exceptions inside
			// payRunnable are not caught here.
			listener.onPayFailed("alipay failed with exception:" + e.getMessage());
			Log.e("XSDK", e.getMessage());
			e.printStackTrace();
		}
	}

	/** handler */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the Looper of the thread that first calls
			// getInstance(). Results are delivered on that thread.
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// The unchecked cast holds because payRunnable is the only code that posts
				// SDK_PAY_FLAG, and it always puts the map in obj.
				AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// Only "9000" counts as success. Any other status, including null, is reported
				// through onPayFailed.
				if (TextUtils.equals(resultStatus, "9000")) {

					listener.onPaySuccess();

				} else {

					// A null status produces the text "alipay failed with status:null".
					String desc = "alipay failed with status:" + resultStatus;
					listener.onPayFailed(desc);
				}
				break;
			}
			default:
				break;
			}
		}
	};

}

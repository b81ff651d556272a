/*
 * Launches AliPayH5Activity with the order form and later settles the payment outcome by asking
 * the server about the order. pay() stores the listener, order id and coin flag on one shared
 * instance, and checkOrder() (directly or through onPayBack()) reads that state, so it must run
 * after pay(). The query goes to CoinPayApi or PayApi depending on the flag, and apiListener turns
 * the query result into a success or failure call on the stored listener.
 */
package com.game.sdk.service.pay.alipay.h5;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.CoinPayApi;
import com.game.sdk.api.impl.PayApi;
import com.game.sdk.data.UOrderQueryResult;
import com.game.sdk.data.UUser;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.service.pay.IPlatformPayListener;

/**
 * AliPay plugin for h5 charge
 */
public class AliPayH5PayPlugin {

	/**
	 * Created on the first getInstance() call and kept afterwards, so each pay() overwrites the
	 * order state of the previous one.
	 */
	private static AliPayH5PayPlugin instance;

	/**
	 * Chooses which server API checkOrder() queries.
	 */
	private boolean payForCoin;

	private String currOrderID;

	/**
	 * Replaced on each pay() call and may be null, so every callback checks it first.
	 */
	private IPlatformPayListener listener;

	private AliPayH5PayPlugin() {
	}

	public static AliPayH5PayPlugin getInstance() {
		if (instance == null) {
			instance = new AliPayH5PayPlugin();
		}
		return instance;
	}

	/** pay action */
	public void pay(Activity context, boolean payForCoin, String orderID, String orderData,
			IPlatformPayListener listener) {

		try {
			
			// State is stored before the activity starts so a later checkOrder() sees this order.
			this.listener = listener;

			currOrderID = orderID;
			
			this.payForCoin = payForCoin;

			Intent intent = new Intent(context, AliPayH5Activity.class);

			// NEW_TASK lets the start work from a non-activity context, and CLEAR_TOP removes
			// other activities sitting above an existing AliPayH5Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.putExtra("orderForm", orderData);

			context.startActivity(intent);
			
		} catch (Exception e) {
			
			if(listener != null)
			listener.onPayFailed("ali h5 pay failed with exception:" + e.getMessage());
			
			Log.e("XSDK", e.getMessage());
			
			e.printStackTrace();
		}
	}
	
	/** called when returning from the payment page */
	public void onPayBack(){
		checkOrder();
	}

	/** check order */
	public void checkOrder(){

		UUser user = LoginManager.getInstance().getCurrLoginUser();
		
		if (user == null) {
			Log.e("XSDK", "checkOrder failed. user is not exists. not login ? ");
			if(listener != null)
				listener.onPayFailed("check order failed for alipay h5. user not login.");			
			return;
		}
		
		// Also catches checkOrder() being reached before any pay() call.
		if(TextUtils.isEmpty(currOrderID)){
			if(listener != null)
				listener.onPayFailed("check order failed for alipay h5. current order id is not exists.");			
			return;
		}

		if (payForCoin) {
			Log.d("XSDK", "ali h5 pay begin check order for coin charge...");
			CoinPayApi.queryOrder(user.getUid(), currOrderID, apiListener);
		} else {
			Log.d("XSDK", "ali h5 pay begin check order for game charge...");
			PayApi.queryOrder(user.getUid(), currOrderID, apiListener);
		}

	}
	
	/** api listener */
	private IApiListener<UOrderQueryResult> apiListener = new IApiListener<UOrderQueryResult>() {

		@Override
		public void onSuccess(UOrderQueryResult data) {

			// Only status 3 counts as paid; any other status is reported as a failure.
			if (data.getStatus() == 3) {
				
				if (listener != null)
				listener.onPaySuccess();
			} else {
				
				if (listener != null)
				listener.onPayFailed("order check result: not success");
			}
		}

		// The API error code and message are dropped; the listener gets a fixed text.
		@Override
		public void onFailed(int code, String msg) {
			if (listener != null)
			listener.onPayFailed("order check failed");
		}

	};
}

/*
 * Starts a MiHua H5 payment and resolves its result. pay() checks its input, stores the coin flag,
 * order id and listener on the shared instance, reads payUrl and redirectUrl from the order JSON
 * and starts MiHuaPayActivity. When that activity calls onPayBack(), checkOrder() needs a
 * logged-in user and the stored order id, queries CoinPayApi or PayApi, and routes every outcome
 * through onPaySuccess()/onPayFailed(), which skip a null listener.
 */
package com.game.sdk.service.pay.mihua;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.game.sdk.api.IApiListener;
import com.game.sdk.api.impl.CoinPayApi;
import com.game.sdk.api.impl.PayApi;
import com.game.sdk.common.log.Log;
import com.game.sdk.data.UOrderQueryResult;
import com.game.sdk.data.UUser;
import com.game.sdk.service.login.LoginManager;
import com.game.sdk.service.pay.IPlatformPayListener;

import org.json.JSONObject;

/**
 * Starts MiHuaPayActivity, which opens the payUrl from the order JSON in an external browser. The
 * outcome comes only from a server order query triggered by MiHuaPayActivity through onPayBack().
 */
public class MiHuaPayPlugin {

	private static MiHuaPayPlugin instance;

	private boolean payForCoin;

	private String currOrderID;

	private IPlatformPayListener listener;

	/**
	 * Created lazily on first use; the class declares no constructor, so other code could also
	 * create separate instances.
	 */
	public static MiHuaPayPlugin getInstance() {
		if (instance == null)
			instance = new MiHuaPayPlugin();
		return instance;
	}

	/** pay action */
	public void pay(Activity context, boolean payForCoin, String orderID, String orderData,
			IPlatformPayListener listener) {

		Log.d("XSDK", "mihua pay enter. order data:" + orderData);

		// Returns with no callback at all, and the stored state from any earlier order is left
		// unchanged.
		if (TextUtils.isEmpty(orderData) || listener == null) {
			Log.e("XSDK", "mihua pay failed. orderData and listener can not be null");
			return;
		}

		// Stored before the JSON is parsed, so this order becomes current even if launching fails
		// below.
		this.payForCoin = payForCoin;
		currOrderID = orderID;
		this.listener = listener;

		try {

			// Malformed order data throws here and is reported through the catch block.
			JSONObject jObj = new JSONObject(orderData);
			// A missing payUrl key yields "" and fails the check below.
			String url = jObj.optString("payUrl", "");

			if (TextUtils.isEmpty(url)) {
				android.util.Log.e("XSDK", "mihua h5 pay failed. webUrl can not be null");
				listener.onPayFailed("mihua h5 pay failed. webUrl can not be null");
				return;
			}

			// MiHuaPayActivity opens the url in an outside browser and shows the redirect page.
			Intent intent = new Intent(context, MiHuaPayActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("redirectUrl", jObj.optString("redirectUrl", ""));
			context.startActivity(intent);

		} catch (Exception e) {
			// listener is non-null here because of the guard at the top.
			listener.onPayFailed("mihua pay failed with exception:" + e.getMessage());
			Log.e("XSDK", e.getMessage());
			e.printStackTrace();
		}

	}

	/** called when returning from the payment page */
	public void onPayBack() {
		checkOrder();
	}

	/** check order */
	public void checkOrder() {

		Log.d("XSDK", "mihua pay complete. begin to check order...");

		// check user
		UUser user = LoginManager.getInstance().getCurrLoginUser();
		if (user == null) {
			android.util.Log.e("XSDK", "checkOrder failed. user is not exists. not login ? ");
			// Failures go through the private helper, which ignores a null listener.
			onPayFailed("user not login");
			return;
		}

		// check order id
		if (TextUtils.isEmpty(currOrderID)) {
			onPayFailed("current order id is not exists");
			return;
		}

		// Uses the flag from the last pay() that passed the guard; false if none did.
		if (payForCoin) {
			android.util.Log.d("XSDK", "mihua h5 pay begin check order for coin charge...");
			CoinPayApi.queryOrder(user.getUid(), currOrderID, apiListener);
		} else {
			android.util.Log.d("XSDK", "mihua h5 pay begin check order for game charge...");
			PayApi.queryOrder(user.getUid(), currOrderID, apiListener);
		}
	}

	/** api listener */
	private IApiListener<UOrderQueryResult> apiListener = new IApiListener<UOrderQueryResult>() {

		@Override
		public void onSuccess(UOrderQueryResult data) {

			// Only status 3 is treated as paid; every other status becomes a failure.
			if (data.getStatus() == 3) {
				onPaySuccess();
			} else {
				onPayFailed("order check result: not success");
			}
		}

		@Override
		public void onFailed(int code, String msg) {
			// The server's code and message are replaced by a fixed text.
			onPayFailed("order check failed");
		}

	};

	/** on pay success */
	private void onPaySuccess() {

		if (listener != null)
			listener.onPaySuccess();
	}

	/** on pay failed */
	private void onPayFailed(String msg) {
		if (listener != null)
			listener.onPayFailed(msg);
	}
}

/*
 * Routes an Alipay payment by payType to one of two singletons: the H5 plugin, which also receives
 * payForCoin, or the in-app SDK plugin. Whichever path runs reports to the listener passed in
 * here.
 */
package com.game.sdk.service.pay.alipay;

import android.app.Activity;

import com.game.sdk.common.constants.Constants;
import com.game.sdk.common.log.Log;
import com.game.sdk.service.pay.IPlatformPayListener;
import com.game.sdk.service.pay.alipay.app.AliPayAppPlugin;
import com.game.sdk.service.pay.alipay.h5.AliPayH5PayPlugin;

/**
 * Ali pay plugin. 
 */
public class AliPayPlugin {

	/**
	 * Lazily created on first getInstance() and kept for the life of the process.
	 */
	private static AliPayPlugin instance;
	
	/**
	 * The constructor is private, so getInstance is the only way to obtain the object.
	 */
	private AliPayPlugin(){}
	
	public static AliPayPlugin getInstance(){
		if (instance == null){
			instance = new AliPayPlugin();
		}
		return instance;
	}
	
	/** pay action */
	public void pay(final Activity context,int payType,boolean payForCoin, String orderID,String orderData,final IPlatformPayListener listener){
		// Only payType 7 takes the H5 route. Every other value falls through to app pay.
		if(payType == Constants.PayType.AlipayH5){
			Log.d("XSDK", "ali pay use h5 pay.");
			// context, orderID, orderData and listener are passed through unchanged. Nothing is
			// checked in this class, so validation happens only in the chosen plugin.
			AliPayH5PayPlugin.getInstance().pay(context,payForCoin,orderID, orderData, listener);
		}else{
			Log.d("XSDK", "ali pay use app pay.");
			// App pay gets no payForCoin because its result comes back from the Alipay SDK
			// directly, with no server order query.
			AliPayAppPlugin.getInstance().pay(context,orderID, orderData,listener);
		}
	}
	
}

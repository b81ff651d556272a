/*
 * Entry point for Weixin payment. It checks the inputs and that the Weixin app is installed, then
 * sends the order to the H5 plugin when payType equals Constants.PayType.WeixinH5, and to the app
 * plugin for every other type. Any exception thrown during that hand-off becomes an onPayFailed
 * call on the caller's listener.
 */
package com.game.sdk.service.pay.weixin;

import android.app.Activity;
import android.text.TextUtils;

import com.game.sdk.common.constants.Constants;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ApkCheckUtils;
import com.game.sdk.common.utils.ResourceUtils;
import com.game.sdk.service.pay.IPlatformPayListener;
import com.game.sdk.service.pay.weixin.app.WXAppPayPlugin;
import com.game.sdk.service.pay.weixin.h5.WXH5PayPlugin;

/**
 * @description 微信支付
 *
 */
public class WXPayPlugin {
	
	private static WXPayPlugin instance;
	
	public static WXPayPlugin getInstance(){
		if (instance == null){
			instance = new WXPayPlugin();
		}
		return instance;
	}
	
	public void pay(Activity context, int payType, boolean payForCoin, String orderID, String orderData, IPlatformPayListener listener){
		Log.d("XSDK", "weixin pay enter. order data:"+orderData);
		// Missing data or a missing listener returns without any callback.
		if (TextUtils.isEmpty(orderData) || listener == null){
			Log.e("XSDK", "weixin pay failed. orderData and listener can not be null");
			return;
		}
		
		// The install check runs before either route, so H5 pay also requires the app. On failure
		// the user sees a tip and the listener gets a failure.
		if (!ApkCheckUtils.isWeixinInstalled(context)){
            Log.e("XSDK", "weixin not installed.");
            ResourceUtils.showTip(context, "R.string.ug_weixin_not_installed");
            listener.onPayFailed("weixin not installed");
			return ;
		}
	    
	    try {
	    	// 6: weixin h5 pay
	    	if (payType == Constants.PayType.WeixinH5)
            {
                Log.d("XSDK", "weixin use h5 pay.");
	            WXH5PayPlugin.getInstance().pay(context, payForCoin, orderID, orderData, listener);
	    	}
	        else {
                Log.d("XSDK", "weixin use app pay.");
                WXAppPayPlugin.getInstance().pay(context, orderID, orderData, listener);
	    	}
	    }
	    catch (Exception e){
	    	listener.onPayFailed("weixin pay failed with exception:" + e.getMessage());
	    	Log.e("XSDK", e.getMessage());
	    	e.printStackTrace();
	    }
	}

}

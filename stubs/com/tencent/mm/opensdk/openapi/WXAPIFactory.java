package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Stand-in for WeChat OpenSDK (the WeChat app and SDK can't be had here).
 * WeChat counts as installed only when the package com.tencent.mm is installed. sendReq only
 * records the request; WeChat's answer reaches the app's wxapi entry activity, whose handleIntent
 * delivers the response a test handed over through {@link #nextResp}, or else a user cancel
 * (errCode -2) for the last request. It never makes up a success.
 */
public class WXAPIFactory {

    /** Set by a test only: the response the next handleIntent delivers. */
    public static BaseResp nextResp;

    /** The last request sent through any API object. */
    public static BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        final Context appContext = context.getApplicationContext();
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    appContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastReq = req;
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = nextResp;
                if (resp == null && lastReq instanceof PayReq) {
                    resp = new PayResp();
                    resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                } else if (resp == null && lastReq instanceof SendAuth.Req) {
                    resp = new SendAuth.Resp();
                    resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                }
                if (resp == null) {
                    return false;
                }
                nextResp = null;
                lastReq = null;
                handler.onResp(resp);
                return true;
            }
        };
    }
}

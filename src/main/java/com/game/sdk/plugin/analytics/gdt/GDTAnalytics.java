/*
 * Forwards SDK lifecycle, account, payment and role events to the GDT action SDK. init configures
 * and starts GDT from UParams plus the sub-channel, then registers an activity lifecycle listener.
 * The first resume after a successful init asks for phone-state and storage permissions, and each
 * permission outcome logs START_APP; later resumes log START_APP directly. The inited, started and
 * currActivity fields are shared between init, that listener and reqPermissions. Login and
 * register calls set the GDT user id before reporting, and events without a dedicated GDT call go
 * through customEvent, which swallows errors.
 */
package com.game.sdk.plugin.analytics.gdt;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.game.sdk.app.GlobalConfig;
import com.game.sdk.app.UGApplicationWrapper;
import com.game.sdk.common.activity.ActivityLifeCycleManager;
import com.game.sdk.common.activity.ActivityLifeCycleWrapper;
import com.game.sdk.common.constants.Constants;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.permission.IPermissionResultListener;
import com.game.sdk.common.permission.UGPermission;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.UParams;
import com.game.sdk.data.URoleData;
import com.game.sdk.data.UUser;
import com.game.sdk.plugin.analytics.IAnalytics;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTAnalytics implements IAnalytics {

    /**
     * Request code handed to UGPermission so this plugin's permission request can be told apart
     * from other requests.
     */
    private final int P_REQ_CODE = 20250305;
    /**
     * Becomes true only when both GDTAction.init and start return without throwing; until then
     * onResume does nothing.
     */
    private boolean inited = false;
    /**
     * Set on the first resume after a successful init, so permissions are requested once and later
     * resumes log START_APP instead.
     */
    private boolean started = false;
    /**
     * Written by the lifecycle listener's onStart; held weakly so the tracked activity can still
     * be collected after it is destroyed.
     */
    private WeakReference<Activity> currActivity;

    @Override
    public void init(Context context, final UParams params) {
        try {
            Log.d("XSDK","GDTAnalytics init begin:");
            String actionSetID = params.getString("GDT_ACTION_SET_ID");
            String secretKey = params.getString("GDT_SECRET_KEY");
            // The channel id is the sub-channel prefixed with "channel_", so a sub-channel of 3
            // gives "channel_3".
            String channelID = "channel_" + GlobalConfig.getInstance().getSubChannel();

            //1.initialize
            GDTAction.init(UGApplicationWrapper.getCurrApplication(), actionSetID, secretKey, channelID);
            //2.start
            GDTAction.start();

            Log.d("XSDK","GDTAnalytics init end.");

            // Reached only if init and start both succeed; any exception above leaves inited false
            // and jumps to the catch.
            inited = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //onResume和onPause生命周期需要调用
        ActivityLifeCycleManager.getInstance().addListener(GDTAnalytics.class.getName(), new ActivityLifeCycleWrapper() {

            @Override
            public void onStart(Activity activity) {
                currActivity = new WeakReference<>(activity);
            }

            @Override
            public void onPause(Activity activity) {
                Log.d("XSDK","GDTAnalytics::onPause");
            }

            @Override
            public void onResume(Activity activity) {
                Log.d("XSDK","GDTAnalytics::onResume");
                // First resume after a good init requests permissions and sets started; the second
                // resume logs START_APP; with inited false neither happens.
                if (inited){
                    if (!started) {
                        Log.d("XSDK", "begin to req permission in resume");
                        reqPermissions(activity, params);
                        started = true;
                    }else {
                        GDTAction.logAction("START_APP");
                    }
                }
            }

        });

        // currActivity is only filled by the listener's onStart, so this branch runs only if an
        // onStart has already been recorded; otherwise the request waits for onResume.
        if (currActivity != null && currActivity.get() != null){
            Log.d("XSDK","begin to req permission in init...");
            reqPermissions(currActivity.get(), params);
        }else {
            Log.w("XSDK","will to req permission in resume...");
        }
    }

    private void reqPermissions(Activity context, UParams params){
        Log.d("XSDK","begin request permissions in GDT...");
        // All three outcomes log START_APP, so the launch is reported whether permissions are
        // granted, refused or cancelled.
        UGPermission.getInstance().requestPermissions(context, P_REQ_CODE,
                new String[] {
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, new IPermissionResultListener() {
                    @Override
                    public void onPermissionSuccess() {
                        Log.d("XSDK","permission request success in GDTAnalytics");
                        GDTAction.logAction("START_APP");
                    }

                    @Override
                    public void onPermissionFailed(String[] failedPermissions, String[] foreverDeniedPermissions) {
                        Log.d("XSDK","permission request failed in GDTAnalytics");
                        GDTAction.logAction("START_APP");
                    }

                    @Override
                    public void onPermissionCanceled() {
                        Log.d("XSDK","permission request canceled in GDTAnalytics");
                        GDTAction.logAction("START_APP");
                    }
                });
    }

    //----------广点通主要数据上报接口说明--------

    @Override
    public void onInitBegin() {
        customEvent("ug_event_init_begin", null);
    }

    @Override
    public void onInitSuc() {
        customEvent("ug_event_init_suc", null);
    }

    @Override
    public void onLoginBegin() {
        customEvent("ug_event_login_begin", null);
    }

    @Override
    public void onLogin(int loginMethod, UUser user, boolean success) {
        // The GDT user id is set before the login is reported, and is set even when success is
        // false.
        GDTAction.setUserUniqueId(user.getUid());
        String accountType = "unknown";
        // Login methods outside the three known constants are reported as "unknown".
        switch (loginMethod) {
            case Constants.LoginType.UserName:
                accountType = "username";
                break;
            case Constants.LoginType.Phone:
                accountType = "phone";
                break;
            case Constants.LoginType.Silent:
                accountType = "silent";
                break;
        }
        //上报登录
        ActionUtils.onLogin(accountType, success);
    }

    @Override
    public void onRegister(int regMethod, UUser user, boolean success) {
        GDTAction.setUserUniqueId(user.getUid());

        String accountType = "unknown";
        // Uses the same mapping as onLogin, with "unknown" for any other method.
        switch (regMethod) {
            case Constants.LoginType.UserName:
                accountType = "username";
                break;
            case Constants.LoginType.Phone:
                accountType = "phone";
                break;
            case Constants.LoginType.Silent:
                accountType = "silent";
                break;
        }
        //上报注册
        ActionUtils.onRegister(accountType, success);
    }

    @Override
    public void onPurchaseBegin(UOrder order) {
        //上报下单
        ActionUtils.onCheckout("game_pay",
                order.getProductName(),
                order.getProductID(),
                1,
                false,
                "",
                "CNY",
                true);
    }

    @Override
    public void onPurchase(UOrder order) {
        // Integer division of the order price by 100 drops any remainder, so a price of 1999 is
        // reported as 19.
        int cny = order.getPrice().intValue() / 100;
        ActionUtils.onPurchase("game_pay",
                order.getProductName(),
                order.getProductID(),
                1,
                getPayType(order.getPayType()),
                "CNY",
                cny,
                true);
    }

    @Override
    public void onCreateRole(URoleData roleData) {
        ActionUtils.onCreateRole(roleData.getRoleID());
    }

    @Override
    public void onEnterGame(URoleData roleData) {
        // If a put fails the error is only printed and the event is still sent with the fields
        // added so far.
        JSONObject json = new JSONObject();
        try {
            json.put("roleID", roleData.getRoleID());
            json.put("serverID", roleData.getServerID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        customEvent("ug_event_enter_game", json);
    }

    @Override
    public void onLevelUp(URoleData roleData) {
        ActionUtils.onUpdateLevel(Integer.valueOf(roleData.getRoleLevel()));
    }

    @Override
    public void onCompleteTutorial(int tutorialID, String content) {
        //do nothing
    }

    @Override
    public void onCustomEvent(String eventName, Map<String, Object> params) {
        JSONObject json = new JSONObject();
        // A null or empty map still produces an empty JSON object rather than null, unlike the
        // init and login callbacks, which pass null props straight to customEvent.
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                try {
                    // A value that JSONObject rejects is skipped with its error printed, and the
                    // remaining keys are still copied.
                    json.put(key, params.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        customEvent(eventName, json);
    }

    /**
     * Public helper that reports any named action; exceptions from GDTAction are printed and not
     * rethrown.
     */
    public void customEvent(String event, JSONObject props) {
        try {
            GDTAction.logAction(event, props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取充值方式
     *
     * @param type 方式
     * @return 方式名称
     */
    private String getPayType(int type) {
        // Maps the SDK pay-type constant to the name sent with a purchase; any unmatched value
        // stays "unknown".
        String payType = "unknown";
        switch (type) {
            case Constants.PayType.Alipay:
                payType = "alipay";
                break;
            case Constants.PayType.Union:
                payType = "union";
                break;
            case Constants.PayType.Weixin:
                payType = "weixin";
                break;
            case Constants.PayType.XCOIN:
                payType = "xcoin";
                break;
            case Constants.PayType.AppStore:
                payType = "appstore";
                break;
            case Constants.PayType.WeixinH5:
                payType = "weixin_h5";
                break;
            case Constants.PayType.AlipayH5:
                payType = "alipay_h5";
                break;
        }
        return payType;
    }
}

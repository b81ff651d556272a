/*
 * Connects the SDK's analytics plugin interface to the AppLog and BDConvert libraries. init reads
 * the app ID and log switch from UParams, configures and starts AppLog, then registers a listener
 * that forwards activity pause and resume. The event callbacks below assume init has already run.
 * Login, register, purchase, role creation and level-up use GameReportHelper's predefined events.
 * Init, login begin, payment begin, enter-game and custom events go through the private
 * customEvent helper as named AppLog events.
 */
package com.game.sdk.plugin.analytics.applog;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.game.sdk.app.GlobalConfig;
import com.game.sdk.app.UGApplicationWrapper;
import com.game.sdk.common.activity.ActivityLifeCycleManager;
import com.game.sdk.common.activity.ActivityLifeCycleWrapper;
import com.game.sdk.common.constants.Constants;
import com.game.sdk.common.log.Log;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.UParams;
import com.game.sdk.data.URoleData;
import com.game.sdk.data.UUser;
import com.game.sdk.plugin.analytics.IAnalytics;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLogAnalytics implements IAnalytics {
    @Override
    public void init(Context context, UParams configs) {
        try {
            Log.d("XSDK", "AppLogAnalytics init begin:");

            // The channel is built from the global sub-channel, e.g. sub-channel 12 gives
            // "channel_12".
            String appID = configs.getString("UG_APPLOG_APP_ID");
            String channel = "channel_" + GlobalConfig.getInstance().getSubChannel();

            boolean enableLog = configs.getBoolean("UG_APPLOG_LOG_ENABLED");


            /****  AppLog初始化   **/
            InitConfig config = new InitConfig(appID, channel);

            config.setUriConfig(0);


            config.setEnablePlay(true);

            // 是否打印sdklog
            if (enableLog) {
                config.setLogEnable(true);
                // Routes AppLog's own log output into the SDK log under the same tag, adding the
                // throwable's message when one is given.
                config.setLogger(new ILogger() {
                    @Override
                    public void log(String msg, Throwable throwable) {
                        Log.d("XSDK", "AppLogAnalytics::" + msg + ":" + ((throwable == null) ? "" : throwable.getMessage()));
                    }
                });
            }

            config.setImeiEnable(false);
            config.setMacEnable(false);
            config.setAutoStart(true);
            config.setOaidEnabled(true);

            config.setAutoTrackEnabled(true);

            //开启加密模式
            AppLog.setEncryptAndCompress(true);
            //初始化SDK
            BDConvert.getInstance().init(context, AppLog.getInstance());

            // AppLog is initialised with the application from the wrapper, not the passed context,
            // and only after encryption and the conversion helper are set up.
            AppLog.init(UGApplicationWrapper.getCurrApplication(), config);
            /**** AppLog初始化结束   ****/

            Log.d("XSDK", "AppLogAnalytics init end.");
        } catch (Exception e) {
            Log.e("XSDK", "AppLogAnalytics::init failed with exception:" + e.getMessage(), e);
            e.printStackTrace();
        }

        // The listener is registered under this class's name, and each callback passes the
        // activity to AppLog's matching lifecycle call.
        ActivityLifeCycleManager.getInstance().addListener(AppLogAnalytics.class.getName(), new ActivityLifeCycleWrapper() {
            @Override
            public void onPause(Activity activity) {
                Log.d("XSDK", "AppLogAnalytics::onPause");
                AppLog.onPause(activity);
            }

            @Override
            public void onResume(Activity activity) {
                Log.d("XSDK", "AppLogAnalytics::onResume");
                AppLog.onResume(activity);
            }
        });
    }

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

    /**
     * Only the uid and the success flag are reported; loginType is ignored. user must be non-null,
     * because getUid is called on it.
     */
    @Override
    public void onLogin(int loginType, UUser user, boolean success) {
        //登录事件统计
        GameReportHelper.onEventLogin(user.getUid(), success);
    }

    @Override
    public void onRegister(int regType, UUser user, boolean success) {
        //注册事件统计
        String regTypeName = "unknown";
        // Maps the SDK's register-type constants to text labels; any other value is reported as
        // "unknown".
        switch (regType) {
            case Constants.LoginType.UserName:
                regTypeName = "username";
                break;
            case Constants.LoginType.Phone:
                regTypeName = "phone";
                break;
            case Constants.LoginType.Silent:
                regTypeName = "silent";
                break;
        }

        GameReportHelper.onEventRegister(regTypeName, success);
    }

    @Override
    public void onPurchaseBegin(UOrder order) {
        // A JSONException from put is printed and the event is still sent with the fields added so
        // far. count is fixed at 1 and currency at CNY.
        JSONObject json = new JSONObject();
        try {
            json.put("productID", order.getProductID());
            json.put("productName", order.getProductName());
            json.put("productDesc", order.getProductDesc());
            json.put("price", order.getPrice());
            json.put("count", 1);
            json.put("currency", "CNY");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        customEvent("ug_event_pay_begin", json);
    }

    @Override
    public void onPurchase(UOrder order) {
        //充值事件统计
        int price = (order.getPrice().intValue() / 100);
        // Every purchase is reported as successful, with count 1 and type "game_pay". getPayType
        // turns the pay type into a text label.
        GameReportHelper.onEventPurchase(
                "game_pay",
                order.getProductName(),
                order.getProductID(),
                1,
                getPayType(order.getPayType()),
                "CNY",
                true,
                price
        );
    }

    @Override
    public void onCreateRole(URoleData roleData) {
        //创角事件统计
        GameReportHelper.onEventCreateGameRole(roleData.getServerID() + "_" + roleData.getRoleID());
    }

    @Override
    public void onEnterGame(URoleData roleData) {
        //进入游戏事件统计，event_name是自定义的字符串；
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
        //升级事件统计
        GameReportHelper.onEventUpdateLevel(Integer.valueOf(roleData.getRoleLevel()));
    }

    /**
     * Tutorial completion is not reported by this plugin.
     */
    @Override
    public void onCompleteTutorial(int tutorialId, String tutorialName) {

    }

    @Override
    public void onCustomEvent(String name, Map<String, Object> params) {
        //自定义事件统计，event_name是自定义字符串；
        JSONObject json = new JSONObject();
        // A null or empty map still sends the event, with an empty JSON object. A value the JSON
        // object rejects is skipped and the rest are kept.
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                try {
                    json.put(key, params.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        customEvent(name, json);

    }

    /**
     * All named events pass through here. params may be null, as it is for the init and
     * login-begin events.
     */
    private void customEvent(String event_name, JSONObject params) {
        AppLog.onEventV3(event_name, params);
    }

    /**
     * Maps SDK payment-type constants to text labels for the purchase event; unmatched values
     * yield "unknown".
     */
    private String getPayType(int payType) {
        String payTypeName = "unknown";
        switch (payType) {
            case Constants.PayType.Alipay:
                payTypeName = "alipay";
                break;
            case Constants.PayType.Union:
                payTypeName = "union";
                break;
            case Constants.PayType.Weixin:
                payTypeName = "weixin";
                break;
            case Constants.PayType.XCOIN:
                payTypeName = "xcoin";
                break;
            case Constants.PayType.AppStore:
                payTypeName = "appstore";
                break;
            case Constants.PayType.WeixinH5:
                payTypeName = "weixin_h5";
                break;
            case Constants.PayType.AlipayH5:
                payTypeName = "alipay_h5";
                break;
        }
        return payTypeName;
    }
}

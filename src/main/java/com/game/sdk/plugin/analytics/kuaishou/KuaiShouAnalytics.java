/*
 * Forwards SDK events to Kuaishou's TurboAgent. init builds a TurboConfig from UParams, reports
 * app activation, hooks activity resume and pause into page tracking, and reports a retention
 * event when the day count since first launch is 1 to 7, 14 or 30. The first-launch time lives in
 * StoreUtils under "ks_action_install_time" and is written the first time getDayAfterFirstInstall
 * runs. Generic and SDK-stage events are reported only by name as key paths.
 */
package com.game.sdk.plugin.analytics.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.app.UGApplicationWrapper;
import com.game.sdk.common.activity.ActivityLifeCycleManager;
import com.game.sdk.common.activity.ActivityLifeCycleWrapper;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.DateUtil;
import com.game.sdk.common.utils.StoreUtils;
import com.game.sdk.data.UOrder;
import com.game.sdk.data.UParams;
import com.game.sdk.data.URoleData;
import com.game.sdk.data.UUser;
import com.game.sdk.plugin.analytics.IAnalytics;
import com.kwai.monitor.log.ServerType;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.util.Map;

public class KuaiShouAnalytics implements IAnalytics {

    @Override
    public void init(Context context, UParams params) {
        try {
            String appID = params.getString("UG_KS_APP_ID");
            String appName = params.getString("UG_KS_APP_NAME");
            String appChannel = params.getString("UG_KS_CHANNEL");
            String debugMode = params.getString("UG_KS_DEBUG_MODE");

            // An empty or null channel falls back to "default"; debug is on only when the
            // parameter equals "true" ignoring case, so a missing value means off.
            TurboConfig.TurboConfigBuilder builder = TurboConfig.TurboConfigBuilder.create(UGApplicationWrapper.getCurrApplication())
                    // 应用 id 注意非负数字
                    .setAppId(appID)
                    // 应用中文名
                    .setAppName(appName)
                    // 应用渠道，如 Google Android
                    .setAppChannel(TextUtils.isEmpty(appChannel) ? "default" : appChannel)
                    // 是否为测试环境
                    .setEnableDebug("true".equalsIgnoreCase(debugMode));
            TurboConfig config = builder.build();
            TurboAgent.init(config);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 激活
        TurboAgent.onAppActive();

        //前后台切换
        ActivityLifeCycleManager.getInstance().addListener(KuaiShouAnalytics.class.getName(), new ActivityLifeCycleWrapper() {
            @Override
            public void onResume(Activity activity) {
                TurboAgent.onPageResume(activity);
            }

            @Override
            public void onPause(Activity activity) {
                TurboAgent.onPagePause(activity);
            }
        });

        try {
            //留存上报
            int dayAfterFirstInstall = getDayAfterFirstInstall();
            // Only the listed day counts send a retention event; day 0, the first launch, and
            // other values such as 8 or 15 send nothing.
            switch (dayAfterFirstInstall) {
                case 1:
                    TurboAgent.onNextDayStay();
                    break;
                case 2:
                    TurboAgent.on2dayStay();
                    break;
                case 3:
                    TurboAgent.on3dayStay();
                    break;
                case 4:
                    TurboAgent.on4dayStay();
                    break;
                case 5:
                    TurboAgent.on5dayStay();
                    break;
                case 6:
                    TurboAgent.on6dayStay();
                    break;
                case 7:
                    TurboAgent.onWeekStay();
                    break;
                case 14:
                    TurboAgent.on14dayStay();
                    break;
                case 30:
                    TurboAgent.on30dayStay();
                    break;
            }
        } catch (Exception e) {
            Log.e(e);
            e.printStackTrace();
        }
    }

    //----------快手主要数据上报接口说明--------

    @Override
    public void onInitBegin() {
        // Routes through onCustomEvent, so only the event name is reported as a key path.
        onCustomEvent("ug_event_init_begin", null);
    }

    @Override
    public void onInitSuc() {
        onCustomEvent("ug_event_init_suc", null);
    }

    @Override
    public void onLoginBegin() {
        onCustomEvent("ug_event_login_begin", null);
    }

    /**
     * Logins are not reported to TurboAgent.
     */
    @Override
    public void onLogin(int loginMethod, UUser user, boolean success) {
        //TODO: 暂不支持
    }

    /**
     * Reports a registration regardless of success, method or user.
     */
    @Override
    public void onRegister(int regMethod, UUser user, boolean success) {
        //上报注册
        TurboAgent.onRegister();
    }

    @Override
    public void onPurchaseBegin(UOrder order) {
        onCustomEvent("ug_event_pay_begin", null);
    }

    @Override
    public void onPurchase(UOrder order) {
        // Integer division by 100 drops the remainder, so a price of 1999 reports 19; the same
        // amount goes to both onPay and onOrderPayed.
        int total = order.getPrice().intValue() / 100;

        //成功支付，本次金额
        TurboAgent.onPay(total);

        //单个订单的支付总额
        TurboAgent.onOrderPayed(total);
    }

    @Override
    public void onCreateRole(URoleData roleData) {
        // Reports the role name, not the role id.
        TurboAgent.onGameCreateRole(roleData.getRoleName());
    }

    @Override
    public void onEnterGame(URoleData roleData) {
        //主动上报服务器
        TurboAgent.reportGameServer(ServerType.MixtureServer);
    }

    @Override
    public void onLevelUp(URoleData roleData) {
        TurboAgent.onGameUpgradeRole(Integer.valueOf(roleData.getRoleLevel()));
    }

    @Override
    public void onCompleteTutorial(int tutorialID, String content) {
        //do nothing
    }

    @Override
    public void onCustomEvent(String eventName, Map<String, Object> map) {
        //上传指定的 key_path
        TurboAgent.reportKeyPathOptimization(eventName);
    }

    /**
     * Returns the day count between the stored first-launch time and now, as computed by DateUtil.
     */
    private int getDayAfterFirstInstall() {
        long installTime = StoreUtils.getLong(UGApplicationWrapper.getCurrApplication(), "ks_action_install_time", 0);
        // A missing or non-positive stored time counts as first launch: the current time is saved
        // and 0 is returned, so later launches measure from this moment.
        if (installTime <= 0){
            StoreUtils.putLong(UGApplicationWrapper.getCurrApplication(), "ks_action_install_time", System.currentTimeMillis());
            return 0;
        }else {
            return DateUtil.getDayBetweenTime(installTime, System.currentTimeMillis());
        }
    }

}

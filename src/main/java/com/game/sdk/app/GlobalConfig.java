/*
 * Holds SDK-wide settings in one lazily created shared instance. These settings are the app ID,
 * key and orientation copied from init params, the server-side UGConfig, the sub channel number
 * read from manifest meta-data, and key/value pairs from the ug_dev.properties asset.
 * setInitParams, loadLocalParams and setConfig fill these fields, and the many query methods read
 * them afterwards. Each query that depends on the server config first checks whether it is set and
 * otherwise returns a fixed default. That default differs per feature: some count as on, others as
 * off, and strings come back empty.
 */
package com.game.sdk.app;

import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ApkHelper;
import com.game.sdk.common.utils.GUtils;
import com.game.sdk.config.UGConfig;
import com.game.sdk.data.UInitParams;
import com.game.sdk.data.UParams;

import java.util.Map;

/**
 * 保存全局配置
 */

public class GlobalConfig {


    private static GlobalConfig instance = null;
    private GlobalConfig(){}
    /**
     * Creates the instance on the first call; later calls return the same object, so every field
     * below is shared SDK-wide.
     */
    public static GlobalConfig getInstance(){
       if(instance == null) {
           instance = new GlobalConfig();
       }
       return instance;
    }

    //应用信息
    private String appID;
    private String appKey;
    private int orientation;
    //渠道信息
    private Integer subChannelID = 0;

    //游戏在XSDK后台的配置参数
    private UGConfig config;

    //游戏自定义的参数：在ug_dev.properties里面配置
    private UParams localParams;

    //初始化方法
    public void setInitParams(UInitParams initParams){
       // Overwrites all three app fields on each call, so a later call replaces earlier values.
       this.appID = initParams.getAppID();
       this.appKey = initParams.getAppKey();
       this.orientation = initParams.getOrientation();
    }

    public String getAppID(){
        return this.appID;
    }
    public String getAppKey(){
        return this.appKey;
    }

    public int getOrientation(){
        return orientation;
    }

    /**
     * Only an orientation of exactly 2 counts as landscape; any other value, including 0 before
     * setInitParams runs, returns false.
     */
    public boolean isOrientationLandscape(){
        return orientation == 2;
    }

    public void setConfig(UGConfig config){
        this.config = config;
    }

    public int getSubChannel(){
        Log.d("XSDK", "getSubChannel::curr client sub channel is " + subChannelID);
        // Falls back to 0 if the field holds null, so callers always get a plain int.
        return subChannelID == null ? 0 : subChannelID;
    }

    private void parseSubChannel(){
        //获取渠道号
        String channelID = GUtils.getMetaData(UGApplicationWrapper.getCurrApplication(), "XSDK_CHANNEL_ID");
        // A missing or empty meta-data entry leaves the current value untouched.
        if(!TextUtils.isEmpty(channelID)){
            try {
                // The text "12" yields 12; a non-numeric value makes valueOf throw, the trace is
                // printed and the previous value, 0 by default, is kept.
                subChannelID = Integer.valueOf(channelID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //online report config
    public boolean isOnlineReportOpen(){
        if(config == null){
            Log.d("XSDK", "config is null");
            return false;
        }
        if(config.getOnlineReportState() != 1){
            Log.w("XSDK", "online report is closed");
            return false;
        }

        return true;
    }
    public int getOnlineReportIntervalSecs(){
        // Returns 0 under the same two conditions that make isOnlineReportOpen return false.
        if(config == null){
            Log.d("XSDK", "config is null");
            return 0;
        }
        if(config.getOnlineReportState() != 1){
            Log.w("XSDK", "online report is closed");
            return 0;
        }
        // Example: a server interval of 0 or below falls back to 5 minutes and returns 300
        // seconds, while an interval of 10 returns 600.
        int mins = 5;//默认5分钟
        //不小于1时，从服务端配置读取
        if(config.getOnlineReportIntervalMinutes() >= 1){
            mins = config.getOnlineReportIntervalMinutes();
        }
        return mins * 60;
    }

    //login type config
    public boolean isLoginNormalTypeOpen(){
        if(config == null){
            Log.d("XSDK", "config is null");
            // Unlike most checks here, normal login counts as open while no server config is set;
            // once config exists, only a state of exactly 1 keeps it open.
            return true;
        }
        if(config.getLoginNormalState() != 1){
            Log.w("XSDK", "normal login type is closed");
            return false;
        }
        return true;
    }

    //phone auto bind config
    public boolean isBindOpen(){
        if(config == null){
            Log.d("XSDK", "config is null");
            return false;
        }
        if(config.getBindState() != 1){
            Log.w("XSDK", "phone auto bind is closed");
            return false;
        }
        return true;
    }

    //identification config
    public boolean isIDCardOpen(){
        if(config == null){
            Log.d("XSDK", "config is null");
            return true;
        }
        // Any non-zero real-name state counts as open, not just 1, and without config the check is
        // open too.
        if(0 == config.getRnState()){
            Log.w("XSDK", "id card check is closed");
            return false;
        }
        return true;
    }

    //identification type 0:关闭 1:默认
    public int getIDCardType(){
        if(config == null){
            Log.d("XSDK", "config is null");
            return 1;
        }
        // Returns the raw state, so values other than 0 and 1 pass through unchanged.
        return config.getRnState();
    }

    public boolean isShowIDCardAfterLogin(){
        // Because isIDCardOpen also returns true without config, a missing config makes this
        // method return true. With config, the real-name state must be non-zero and the login
        // state exactly 1.
        if(!isIDCardOpen()){
            return false;
        }
        if(config == null){
            Log.d("XSDK", "config is null");
            return true;
        }
        if(1 == config.getRnLoginState()){
            return true;
        }
        return false;
    }

    public boolean isShowIDCardBeforePay(){
        // Same gating as isShowIDCardAfterLogin, but decided by the pay state.
        if(!isIDCardOpen()){
            return false;
        }
        if(config == null){
            Log.d("XSDK", "config is null");
            return true;
        }
        if(1 == config.getRnPayState()){
            return true;
        }
        return false;
    }

    public boolean isIDCardLimitOpen(){
        // Same gating as isShowIDCardAfterLogin, but decided by the limit state.
        if(!isIDCardOpen()){
            return false;
        }
        if(config == null){
            Log.d("XSDK", "config is null");
            return true;
        }
        if(1 == config.getRnLimitState()){
            return true;
        }
        return false;
    }


    //floating view config
    public boolean isShowFloatingView(){
        // The floating view is shown by default without config; otherwise only a value of exactly
        // 1 shows it.
        if(this.config == null){
            Log.d("XSDK", "config is null");
            return true;
        }

        if(this.config.getShowFloatingView() == 1){
            return true;
        }else {
            return false;
        }
    }

    //silent login config
    public boolean isSilentLogin(){
        if(config == null){
            Log.d("XSDK", "config is null");
            return false;
        }
        // The comparison ignores case, and calling it on the literal means a null login type
        // simply yields false.
        if("silent".equalsIgnoreCase(this.config.getLoginType())) {
            return true;
        }else {
            return false;
        }
    }

    public boolean isCoinSupport(){
        if(config == null){
            Log.d("XSDK", "config is null");
            return false;
        }
        if(1 == config.getCoinSupport()){
            return true;
        }else {
            return false;
        }
    }

    public UGConfig.Version getVersion(){
        // Unlike the string getters, this returns null without config, so callers must check for
        // null.
        if(config == null){
            return null;
        }
        return config.getVersion();
    }

    //load ug_dev prop file
    public void loadLocalParams(Context context){
        // Re-reads the channel meta-data on every call, using the application held by
        // UGApplicationWrapper rather than the given context.
        parseSubChannel();

        // The properties asset is parsed only once; later calls keep the first UParams.
        if(this.localParams == null) {
            Map<String, String> beanMap = ApkHelper.getAssetPropConfig(context, "ug_dev.properties");
            this.localParams = new UParams(beanMap);
        }
    }

    public UParams getLocalConfigs(){
        // Returns null until loadLocalParams has run.
        if(this.localParams == null){
            Log.e("XSDK", "getLocalConfigs failed. localParams is null, maybe not set UGApplication");
            return null;
        }
        return this.localParams;
    }

    public String getLocalConfig(String key){
        if(this.localParams == null){
            Log.e("XSDK", "getLocalConfig failed. localParams is null, maybe not set UGApplication");
            return null;
        }
        return this.localParams.getString(key);
    }

    public String getUserCenterURL(){
        if(config == null){
            return "";
        }
        String url = config.getUserCenterURL();
        //空值处理
        if(TextUtils.isEmpty(url)){
            return "";
        }
        // Trimming first stops trailing whitespace from hiding the slashes. For example, a value
        // ending in "// " loses the space and both slashes, and "/" alone becomes empty.
        url = url.trim();
        //去除末尾多个"/"
        while(url.endsWith("/")){
            url = url.substring(0, url.length() - 1 );
        }


        return url;
    }

    public String getKefuQQ(){
        if(config == null){
            return "";
        }
        // Returned as UGConfig holds it, without the trimming done for the user center URL; the
        // empty string is produced only for a missing config.
        return config.getKefuQQ();
    }

    public String getUserProtocolURL(){
        if(config == null){
            return "";
        }
        return config.getUserProtocolURL();
    }

    public String getPrivacyProtocolURL(){
        if(config == null){
            return "";
        }
        return config.getPrivacyProtocolURL();
    }

    //wx config
    public boolean isWxLoginOpen(){
        // Each third-party and SMS login switch below defaults to closed without config and is
        // open only for a state of exactly 1.
        if(config == null){
            return false;
        }

        if(config.getWxLoginState() == 1){
            return true;
        }else {
            return false;
        }
    }

    public String getWxAppID(){
        if(config == null){
            return "";
        }
        return config.getWxAppID();
    }

    //tap config
    public boolean isTapLoginOpen(){
        if(config == null){
            return false;
        }

        if(config.getTapLoginState() == 1){
            return true;
        }else {
            return false;
        }
    }

    public String getTapClientID(){
        if(config == null){
            return "";
        }
        return config.getTapClientID();
    }

    public String getTapClientToken(){
        if(config == null){
            return "";
        }
        return config.getTapClientToken();
    }

    public String getTapServerURL(){
        if(config == null){
            return "";
        }
        return config.getTapServerURL();
    }

    //tel config
    public boolean isOneLoginOpen(){
        if(config == null){
            return false;
        }

        if(config.getOneLoginState() == 1){
            return true;
        }else {
            return false;
        }
    }

    public String getOneLoginSecret(){
        if(config == null){
            return "";
        }
        return config.getOneLoginSecret();
    }

    //QQ config
    public boolean isQQLoginOpen(){
        if(config == null){
            return false;
        }

        if(config.getQqLoginState() == 1){
            return true;
        }else {
            return false;
        }
    }

    public String getQQAppID(){
        if(config == null){
            return "";
        }
        return config.getQqAppID();
    }

    //sms config
    public boolean isSmsLoginOpen(){
        if(config == null){
            return false;
        }

        if(config.getSmsLoginState() == 1){
            return true;
        }else {
            return false;
        }
    }

    public boolean isAutoRegOpen(){
        if(config == null){
            return false;
        }

        if(config.getAutoRegState() == 1){
            return true;
        }else {
            return false;
        }
    }

    public int getLoginEntryType(){
        if(config == null){
            // Defaults to entry type 1 without config; otherwise the value comes straight from the
            // server config.
            return 1;
        }
        return config.getLoginEntryType();
    }
}

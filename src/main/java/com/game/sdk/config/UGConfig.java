/*
 * Holds configuration read from one JSON object: login-method switches and keys, display and
 * reporting flags, protocol and support links, and optional version update data. fromJson fills
 * the fields in a fixed order. Afterwards, getters read them and setters can override single
 * values. Most keys fall back to defaults when absent, but a few are required and stop parsing
 * with a JSONException. A nested Version object, present only when the payload has one, carries
 * update details such as the force-update flag.
 */
package com.game.sdk.config;

import org.json.JSONException;
import org.json.JSONObject;

public class UGConfig {

    // 登录功能开关
    private int loginNormalState;
    /**
     * Field initial values apply only before fromJson runs. A complete parse overwrites every
     * field except version, and the parse fallbacks can differ: loginNormalState starts at 0 but
     * becomes 1 when its key is absent.
     */
    private int bindState = 0;

    // 登录相关方式
    private int wxLoginState;
    private String wxAppID;

    private int tapLoginState;
    private String tapClientID;
    private String tapClientToken;
    private String tapServerURL;

    private int oneLoginState;
    private String oneLoginSecret;

    private int qqLoginState;
    private String qqAppID;

    private int smsLoginState;

    private String loginType = "normal";

    private int showFloatingView = 0;
    private int rnState = 0;
    private int rnLimitState = 0;
    private int rnLoginState = 0;
    private int rnPayState = 0;

    /**
     * Stays null until a payload with a version key is parsed. A later payload without that key
     * keeps the earlier Version.
     */
    private Version version;
    private int coinSupport = 0;

    private String userProtocolURL;

    private String privacyProtocolURL;

    private int onlineReportState;
    /**
     * Comes from a required key and is stored as given with no range check, so 0 or negative
     * numbers pass through.
     */
    private int onlineReportIntervalMinutes;

    private String kefuQQ;

    private int autoRegState = 0;

    private int loginEntryType;

    /**
     * Assigns fields one key at a time. The getString/getInt keys are loginType,
     * onlineReportState, onlineReportIntervalMinutes and the four rn keys. They throw
     * JSONException when absent or not convertible, which ends parsing midway. Fields assigned
     * before the failing key keep their new values, and later ones keep their old values. opt*
     * reads never throw and use the fallbacks shown.
     */
    public void fromJson(JSONObject jsonObject) throws JSONException {

        // An absent key counts as 1 here, unlike most other switches, which fall back to 0.
        loginNormalState = jsonObject.optInt("loginNormalState", 1);
        bindState = jsonObject.optInt("bindState", 0);
        loginType = jsonObject.getString("loginType");
        showFloatingView = jsonObject.optInt("showFloatingView", 0);
        // Example: a payload holding only loginType updates loginNormalState, bindState, loginType
        // and showFloatingView, then throws here, leaving the rn and report fields unchanged.
        onlineReportState = jsonObject.getInt("onlineReportState");
        onlineReportIntervalMinutes = jsonObject.getInt("onlineReportIntervalMinutes");
        rnState = jsonObject.getInt("rnState");
        rnLimitState = jsonObject.getInt("rnLimitState");
        rnLoginState = jsonObject.getInt("rnLoginState");
        rnPayState = jsonObject.getInt("rnPayState");
        // optInt without a fallback gives 0 when the key is missing or not numeric.
        coinSupport = jsonObject.optInt("coinSupport");

        // Missing string keys become an empty string rather than null.
        userCenterURL = jsonObject.optString("userCenterURL", "");
        userProtocolURL = jsonObject.optString("userProtocolURL", "");
        privacyProtocolURL = jsonObject.optString("privacyProtocolURL", "");
        kefuQQ = jsonObject.optString("kefuQQ", "");

        wxLoginState = jsonObject.optInt("wxLoginState", 0);
        wxAppID = jsonObject.optString("wxAppID", "");

        // Read from the key tapLoginStateNew, so a payload carrying only a tapLoginState key
        // leaves this at 0.
        tapLoginState = jsonObject.optInt("tapLoginStateNew", 0);
        tapClientID = jsonObject.optString("tapClientID", "");
        tapClientToken = jsonObject.optString("tapClientToken", "");
        tapServerURL = jsonObject.optString("tapServerURL", "");

        oneLoginState = jsonObject.optInt("oneLoginState", 0);
        oneLoginSecret = jsonObject.optString("oneLoginSecret", "");

        qqLoginState = jsonObject.optInt("qqLoginState", 0);
        qqAppID = jsonObject.optString("qqAppID", "");

        // Defaults to 1 like loginNormalState, while the WeChat, Tap, one-login and QQ states
        // default to 0.
        smsLoginState = jsonObject.optInt("smsLoginState", 1);

        autoRegState = jsonObject.optInt("autoRegState", 0);
        loginEntryType = jsonObject.optInt("loginEntryType", 1);

        // has() checks only presence. A version value that is not an object makes getJSONObject
        // throw after every other field is already set.
        if (jsonObject.has("version")) {
            JSONObject jsonVersion = jsonObject.getJSONObject("version");
            // A fresh Version replaces the old one, so missing subkeys get 0 or an empty string
            // instead of earlier values.
            version = new Version();
            version.versionCode = jsonVersion.optInt("versionCode", 0);
            version.versionName = jsonVersion.optString("versionName", "");
            version.url = jsonVersion.optString("url", "");
            version.forceUpdate = jsonVersion.optInt("forceUpdate", 0);
            version.versionDesc = jsonVersion.optString("versionDesc", "");
        }
    }

    /**
     * Getters return the last parsed or set value. Setters do no checking and can override a
     * parsed switch with any int.
     */
    public int getRnState() {
        return rnState;
    }

    public void setRnState(int rnState) {
        this.rnState = rnState;
    }

    public int getRnLimitState() {
        return rnLimitState;
    }

    public void setRnLimitState(int rnLimitState) {
        this.rnLimitState = rnLimitState;
    }

    public int getRnLoginState() {
        return rnLoginState;
    }

    public void setRnLoginState(int rnLoginState) {
        this.rnLoginState = rnLoginState;
    }

    public int getRnPayState() {
        return rnPayState;
    }

    public void setRnPayState(int rnPayState) {
        this.rnPayState = rnPayState;
    }


    /**
     * Holds the nested version values. fromJson sets every field, defaulting numbers to 0 and
     * strings to empty.
     */
    public static final class Version {
        private Integer versionCode;
        private String versionName;
        private String url;
        private Integer forceUpdate;
        private String versionDesc;

        public Integer getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(Integer versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Integer getForceUpdate() {
            return forceUpdate;
        }

        /**
         * True only when forceUpdate equals 1. 0, 2 or any other number counts as not forced.
         */
        public boolean isForceUpdate() {
            return 1 == forceUpdate;
        }

        public void setForceUpdate(Integer forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public String getVersionDesc() {
            return versionDesc;
        }

        public void setVersionDesc(String versionDesc) {
            this.versionDesc = versionDesc;
        }
    }

    /**
     * Returns null when no parsed payload has held a version object and setVersion was never
     * called.
     */
    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public int getShowFloatingView() {
        return showFloatingView;
    }

    public void setShowFloatingView(int showFloatingView) {
        this.showFloatingView = showFloatingView;
    }

    /**
     * Filled by fromJson from userCenterURL, with an empty-string fallback.
     */
    private String userCenterURL;

    public String getUserCenterURL() {
        return userCenterURL;
    }

    public void setUserCenterURL(String userCenterURL) {
        this.userCenterURL = userCenterURL;
    }

    public String getKefuQQ() {
        return kefuQQ;
    }

    public void setKefuQQ(String kefuQQ) {
        this.kefuQQ = kefuQQ;
    }

    public int getCoinSupport() {
        return coinSupport;
    }

    public void setCoinSupport(int coinSupport) {
        this.coinSupport = coinSupport;
    }

    public String getUserProtocolURL() {
        return userProtocolURL;
    }

    public void setUserProtocolURL(String userProtocol) {
        this.userProtocolURL = userProtocol;
    }

    public String getPrivacyProtocolURL() {
        return privacyProtocolURL;
    }

    public void setPrivacyProtocolURL(String privacyProtocol) {
        this.privacyProtocolURL = privacyProtocol;
    }

    /**
     * Both report values come from required keys, so after a successful parse they match the
     * payload exactly.
     */
    public int getOnlineReportState() {
        return onlineReportState;
    }

    public void setOnlineReportState(int onlineReportState) {
        this.onlineReportState = onlineReportState;
    }

    public int getOnlineReportIntervalMinutes() {
        return onlineReportIntervalMinutes;
    }

    public void setOnlineReportIntervalMinutes(int onlineReportIntervalMinutes) {
        this.onlineReportIntervalMinutes = onlineReportIntervalMinutes;
    }

    public int getLoginNormalState() {
        return loginNormalState;
    }

    public void setLoginNormalState(int loginNormalState) {
        this.loginNormalState = loginNormalState;
    }

    public int getBindState() {
        return bindState;
    }

    public void setBindState(int bindState) {
        this.bindState = bindState;
    }

    public String getWxAppID() {
        return wxAppID;
    }

    public void setWxAppID(String wxAppID) {
        this.wxAppID = wxAppID;
    }

    public int getWxLoginState() {
        return wxLoginState;
    }

    public void setWxLoginState(int wxLoginState) {
        this.wxLoginState = wxLoginState;
    }

    /**
     * Reflects the tapLoginStateNew key.
     */
    public int getTapLoginState() {
        return tapLoginState;
    }

    public void setTapLoginState(int tapLoginState) {
        this.tapLoginState = tapLoginState;
    }

    public String getTapClientID() {
        return tapClientID;
    }

    public void setTapClientID(String tapClientID) {
        this.tapClientID = tapClientID;
    }

    public String getTapClientToken() {
        return tapClientToken;
    }

    public void setTapClientToken(String tapClientToken) {
        this.tapClientToken = tapClientToken;
    }

    public String getTapServerURL() {
        return tapServerURL;
    }

    public void setTapServerURL(String tapServerURL) {
        this.tapServerURL = tapServerURL;
    }

    public int getOneLoginState() {
        return oneLoginState;
    }

    public void setOneLoginState(int oneLoginState) {
        this.oneLoginState = oneLoginState;
    }

    public String getOneLoginSecret() {
        return oneLoginSecret;
    }

    public void setOneLoginSecret(String oneLoginSecret) {
        this.oneLoginSecret = oneLoginSecret;
    }

    public int getQqLoginState() {
        return qqLoginState;
    }

    public void setQqLoginState(int qqLoginState) {
        this.qqLoginState = qqLoginState;
    }

    public String getQqAppID() {
        return qqAppID;
    }

    public void setQqAppID(String qqAppID) {
        this.qqAppID = qqAppID;
    }

    public int getAutoRegState() {
        return autoRegState;
    }

    public void setAutoRegState(int autoRegState) {
        this.autoRegState = autoRegState;
    }

    /**
     * Returns 1 after a parse that lacked loginEntryType, and 0 if fromJson has never run.
     */
    public int getLoginEntryType() {
        return loginEntryType;
    }

    public void setLoginEntryType(int loginEntryType) {
        this.loginEntryType = loginEntryType;
    }

    public int getSmsLoginState() {
        return smsLoginState;
    }

    public void setSmsLoginState(int smsLoginState) {
        this.smsLoginState = smsLoginState;
    }
}

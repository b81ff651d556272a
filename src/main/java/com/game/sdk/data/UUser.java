/*
 * Holds an account's identity, flags and credentials, filled either by the constructor or by
 * buildFromJSON. newAccount, needBind and needRealName arrive as integers, and both paths treat
 * only 1 as true. Both paths start quickName as a copy of loginName. The online info is attached
 * separately through its setter.
 */
package com.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class UUser {
    public UUser() {
        super();
    }

    /**
     * The three flags are passed as integers, so any value other than 1 gives false. loginType,
     * accountType and password are not set here and keep 0 or null.
     */
    public UUser(String uid, String name, String loginName, int newAccount, int needBind, int needRealName, int age, String token, String wxOpenID) {
        super();
        this.uid = uid;
        this.name = name;
        this.loginName = loginName;
        this.quickName = loginName;
        this.newAccount = newAccount == 1;
        this.needBind = needBind == 1;
        this.needRealName = needRealName == 1;
        this.token = token;
        this.age = age;
        this.wxOpenID = wxOpenID;
    }

    private boolean hideFloatingView = false;

    /**
     * uid
     */
    private String uid;

    /**
     * 用户name
     */
    private String name;

    /**
     * sdk登录的name
     */
    private String loginName;

    /**
     * 快速登录账号username
     */
    private String quickName;

    /**
     * 是否为新账户
     */
    private boolean newAccount;

    /**
     * 是否需要绑定账户
     */
    private boolean needBind;

    /**
     * 是否需要实名
     */
    private boolean needRealName;

    /**
     * 登录方式
     */
    private int loginType;
    /**
     * 账户类型
     */
    private int accountType;

    /**
     * token
     */
    private String token;
    /**
     * age
     */
    private int age;

    /**
     * 微信平台的openid
     */
    private String wxOpenID;
    /**
     * 密码
     */
    private String password;

    private UOnlineInfo onlineInfo;

    /**
     * uid and name are required and throw JSONException when missing. The other keys fall back to
     * defaults, e.g. an absent token becomes "" and an absent age becomes 0. wxOpenID and password
     * use optString without a default, which in org.json gives an empty string for a missing key.
     * loginType, hideFloatingView and onlineInfo are not touched here, so a reused instance keeps
     * their earlier values.
     */
    public void buildFromJSON(JSONObject data) throws JSONException {
        setUid(data.getString("uid"));
        setName(data.getString("name"));
        setLoginName(data.optString("loginName", ""));
        // quickName copies the loginName just set, so it is "" when loginName is absent.
        setQuickName(getLoginName());
        setNewAccount(data.optInt("newAccount", 0));
        setNeedBind(data.optInt("needBind", 0));
        setNeedRealName(data.optInt("needRealName", 0));
        setAccountType(data.optInt("accountType", 0));
        setToken(data.optString("token", ""));
        setAge(data.optInt("age", 0));
        setWxOpenID(data.optString("wxOpenID"));
        setPassword(data.optString("password"));
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public boolean isNewAccount() {
        return newAccount;
    }

    /**
     * Integer overload used by buildFromJSON; only 1 gives true, e.g. 2 gives false.
     */
    public void setNewAccount(int newAccount) {
        this.newAccount = (newAccount == 1);
    }

    public boolean isNeedBind() {
        return needBind;
    }

    public void setNeedBind(int needBind) {
        this.needBind = (needBind == 1);
    }

    /**
     * The boolean overloads set the flag directly, without the integer encoding.
     */
    public void setNeedBind(boolean needBind) {
        this.needBind = needBind;
    }

    public boolean isNeedRealName() {
        return needRealName;
    }

    public void setNeedRealName(int needRealName) {
        this.needRealName = (needRealName == 1);
    }

    public void setNeedRealName(boolean needRealName) {
        this.needRealName = needRealName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isHideFloatingView() {
        return hideFloatingView;
    }

    public void setHideFloatingView(boolean hideFloatingView) {
        this.hideFloatingView = hideFloatingView;
    }

    public UOnlineInfo getOnlineInfo() {
        return onlineInfo;
    }

    public void setOnlineInfo(UOnlineInfo onlineInfo) {
        this.onlineInfo = onlineInfo;
    }

    public String getQuickName() {
        return quickName;
    }

    public void setQuickName(String quickName) {
        this.quickName = quickName;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getWxOpenID() {
        return wxOpenID;
    }

    public void setWxOpenID(String wxOpenID) {
        this.wxOpenID = wxOpenID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

package com.taptap.sdk.login;

/**
 * Stand-in for TapTap's account: holds the values it was built with.
 */
public class TapTapAccount {
    private final String openId;
    private final String unionId;
    private final String name;
    private final String avatar;
    private final AccessToken accessToken;

    public TapTapAccount(String openId, String unionId, String name, String avatar, AccessToken accessToken) {
        this.openId = openId;
        this.unionId = unionId;
        this.name = name;
        this.avatar = avatar;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}

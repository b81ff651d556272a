/*
 * Loads three customer-service contact strings from JSON. Each field starts as an empty string, so
 * an instance that is never built returns empty strings, not null.
 */
package com.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服信息
 */
public class UKefuInfo {

    /**
     * 客服QQ
     */
    private String kefuQQ = "";

    /**
     * 客服微信
     */
    private String kefuWX = "";

    /**
     * 客服电话
     */
    private String kefuPhone = "";

    /**
     * All three keys are required, and getString throws on the first missing one, leaving any
     * earlier fields already overwritten.
     */
    public void buildFromJSON(JSONObject data) throws JSONException {
        setKefuQQ(data.getString("kefuQQ"));
        setKefuWX(data.getString("kefuWX"));
        setKefuPhone(data.getString("kefuPhone"));
    }

    public String getKefuQQ() {
        return kefuQQ;
    }

    public void setKefuQQ(String kefuQQ) {
        this.kefuQQ = kefuQQ;
    }

    public String getKefuWX() {
        return kefuWX;
    }

    public void setKefuWX(String kefuWX) {
        this.kefuWX = kefuWX;
    }

    public String getKefuPhone() {
        return kefuPhone;
    }

    public void setKefuPhone(String kefuPhone) {
        this.kefuPhone = kefuPhone;
    }
}

/*
 * Fills age-limit state from a JSON object and exposes it through accessors. Until buildFromJSON
 * or the setters run, the flags read false, the remaining time 0 and the monthly total null.
 */
package com.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 年龄限制信息
 */
public class UAgeLimitInfo {

    /**
     * 是否已经限制
     */
    private boolean limitState;

    /**
     * 节假日
     */
    private boolean holiday;

    /**
     * 剩余可玩时长,单位秒
     */
    private long limitLeftTimeSecs;

    /**
     * 本月总消费
     */
    private Long monthTotalPay;

    /**
     * Flags arrive as integers and only 1 maps to true, so 2 or a missing key gives false.
     * monthTotalPay is the only required key; if it is missing, JSONException is thrown after the
     * other three fields are already set.
     */
    public void buildFromJSON(JSONObject data) throws JSONException {
        setLimitState(data.optInt("limitState") == 1);
        setLimitLeftTimeSecs(data.optLong("limitLeftTimeSecs", 0));
        setHoliday(data.optInt("holiday")==1);
        setMonthTotalPay(data.getLong("monthTotalPay"));
    }

    public boolean isLimitState() {
        return limitState;
    }

    public void setLimitState(boolean limitState) {
        this.limitState = limitState;
    }

    public long getLimitLeftTimeSecs() {
        return limitLeftTimeSecs;
    }

    public void setLimitLeftTimeSecs(long limitLeftTimeSecs) {
        this.limitLeftTimeSecs = limitLeftTimeSecs;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public Long getMonthTotalPay() {
        return monthTotalPay;
    }

    public void setMonthTotalPay(Long monthTotalPay) {
        this.monthTotalPay = monthTotalPay;
    }
}

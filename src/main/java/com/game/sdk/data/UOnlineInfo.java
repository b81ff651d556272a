/*
 * Holds a session ID, a numeric uid and a timestamp parsed from JSON. All three are reference
 * types that stay null until buildFromJSON or the setters run.
 */
package com.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class UOnlineInfo {
    private String sessionID;
    private Long uid;
    private Long currTimeStamp;

    /**
     * Every key is required, so a missing one throws JSONException partway through.
     */
    public void buildFromJSON(JSONObject data) throws JSONException {
        setSessionID(data.getString("sessionID"));
        setUid(data.getLong("uid"));
        setCurrTimeStamp(data.getLong("currTimeStamp"));
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getCurrTimeStamp() {
        return currTimeStamp;
    }

    public void setCurrTimeStamp(Long currTimeStamp) {
        this.currTimeStamp = currTimeStamp;
    }
}

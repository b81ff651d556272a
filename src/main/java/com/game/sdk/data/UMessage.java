/*
 * Announcement model whose fields only buildFromJSON sets; both stay null until a call succeeds.
 */
package com.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告：标题和HTML内容
 */
public class UMessage {

    private String title;
    private String content;

    /**
     * title和content必须都有，否则抛出JSONException
     */
    public void buildFromJSON(JSONObject json) throws JSONException {
        // title is read first, so JSON that lacks only content still leaves the new title stored
        // when the exception is thrown.
        this.title = json.getString("title");
        this.content = json.getString("content");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        // The whole content is included, so this string can be long.
        return "UMessage{title='" + title + "', content='" + content + "'}";
    }
}

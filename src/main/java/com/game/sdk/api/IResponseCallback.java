/*
 * Receives ApiRequest.execute results: the full reply JSON, or an R_CODE failure.
 */
package com.game.sdk.api;

import org.json.JSONObject;

public interface IResponseCallback {
    void onSuccess(JSONObject json);
    void onFailed(int code, String msg);
}

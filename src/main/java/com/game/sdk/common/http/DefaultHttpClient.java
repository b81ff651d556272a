/*
 * Does each request on the calling thread and calls the listener before returning. A null body is
 * reported through onFail, any other body through onSuccess.
 */
package com.game.sdk.common.http;

import com.game.sdk.common.http.entity.IHttpEntity;
import com.game.sdk.common.http.methods.HttpGet;
import com.game.sdk.common.http.methods.HttpPost;

import java.util.Map;

public class DefaultHttpClient implements IHttpClient {

    @Override
    public boolean isWaiting() {
        // Returns false because each call blocks until its request is done, so nothing is ever
        // pending once a method returns.
        return false;
    }

    @Override
    public void post(String url, IHttpClientListener listener) {
        // This blocks the caller for the whole network round trip, so a thread that must stay
        // responsive will stall here.
        String ret = new HttpPost(url).execute();
        // The listener runs on this same thread before post returns, so code after the call can
        // rely on the callback having fired.
        if (listener != null) {
            if (ret != null) {
                listener.onSuccess(ret);
            } else {
                listener.onFail();
            }
        }
    }

    @Override
    public void post(String url, Map<String, String> params, IHttpClientListener listener) {
        String ret = new HttpPost(url, params).execute();
        if (listener != null) {
            if (ret != null) {
                listener.onSuccess(ret);
            } else {
                listener.onFail();
            }
        }
    }

    @Override
    public void post(String url, IHttpEntity entity, IHttpClientListener listener) {
        String ret = new HttpPost(url, entity).execute();
        if (listener != null) {
            if (ret != null) {
                listener.onSuccess(ret);
            } else {
                listener.onFail();
            }
        }
    }

    @Override
    public void get(String url, IHttpClientListener listener) {
        String ret = new HttpGet(url).execute();
        if (listener != null) {
            if (ret != null) {
                listener.onSuccess(ret);
            } else {
                listener.onFail();
            }
        }
    }

    @Override
    public void get(String url, Map<String, String> params, IHttpClientListener listener) {
        String ret = new HttpGet(url, params).execute();
        if (listener != null) {
            if (ret != null) {
                listener.onSuccess(ret);
            } else {
                listener.onFail();
            }
        }
    }
}

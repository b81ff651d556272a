/*
 * The contract for request backends: GET or POST by URL or by URL plus a string map, or POST with
 * an entity body. Each reports through a listener, and isWaiting tells whether work is pending.
 */
package com.game.sdk.common.http;

import com.game.sdk.common.http.entity.IHttpEntity;

import java.util.Map;

public interface IHttpClient {

    boolean isWaiting();

    void post(String url, IHttpClientListener listener);

    void post(String url, Map<String, String> params, IHttpClientListener listener);

    void post(String url, IHttpEntity entity, IHttpClientListener listener);

    void get(String url, IHttpClientListener listener);

    void get(String url, Map<String, String> params, IHttpClientListener listener);
}

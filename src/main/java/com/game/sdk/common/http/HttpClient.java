/*
 * A process-wide facade: init picks either a synchronous client or a pooled asynchronous one, and
 * every request is forwarded to it. Requests made before init are dropped by the null checks.
 * destroy stops the pool.
 */
package com.game.sdk.common.http;

import com.game.sdk.common.http.entity.IHttpEntity;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {

    private IHttpClient httpclient;
    private ExecutorService executor;
    private static HttpClient instance;

    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public boolean isWaiting() {
        // Throws NullPointerException if init has not run, whereas the request methods skip the
        // call instead.
        return httpclient.isWaiting();
    }

    public void init(boolean async) {
        if (async) {
            // With three workers, at most three async requests run at once and the rest wait in
            // the pool's queue.
            executor = Executors.newFixedThreadPool(3);
            httpclient = new AsyncHttpClient(executor);
        } else {
            httpclient = new DefaultHttpClient();
        }
    }

    public void post(String url, IHttpClientListener listener) {
        // With no client, the request is dropped and neither onSuccess nor onFail is ever called.
        if (this.httpclient != null) {
            httpclient.post(url, listener);
        }
    }

    public void post(String url, Map<String, String> params, IHttpClientListener listener) {
        if (this.httpclient != null) {
            httpclient.post(url, params, listener);
        }
    }

    public void post(String url, IHttpEntity entity, IHttpClientListener listener) {
        if (this.httpclient != null) {
            httpclient.post(url, entity, listener);
        }
    }

    public void get(String url, IHttpClientListener listener) {
        if (this.httpclient != null) {
            httpclient.get(url, listener);
        }
    }

    public void get(String url, Map<String, String> params, IHttpClientListener listener) {
        if (this.httpclient != null) {
            httpclient.get(url, params, listener);
        }
    }

    public void destroy() {
        // the executor only exists in async mode
        if (executor != null) {
            // shutdownNow interrupts running workers and discards queued requests, whose listeners
            // may then never fire. The client is kept, so async requests made afterwards are
            // rejected by the stopped pool.
            executor.shutdownNow();
        }
    }

}

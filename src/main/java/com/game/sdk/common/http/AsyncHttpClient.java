/*
 * Runs each GET or POST on an executor the caller supplies, then reports to an optional listener
 * from the worker thread. A null body goes to onFail and any other result to onSuccess. Each
 * request method sets the shared isWaiting flag before it submits work and clears it once the
 * request returns. The caller owns the executor and its lifetime.
 */
package com.game.sdk.common.http;

import com.game.sdk.common.http.entity.IHttpEntity;
import com.game.sdk.common.http.methods.HttpGet;
import com.game.sdk.common.http.methods.HttpPost;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public class AsyncHttpClient implements IHttpClient {

    /**
     * One flag shared by every request, not a count: if two requests overlap, the first to finish
     * sets it false while the second is still running. Because it is volatile, a write on a worker
     * thread is visible to the thread that calls isWaiting.
     */
    private volatile boolean isWaiting = false;

    private ExecutorService executor;

    public AsyncHttpClient(ExecutorService executor) {
        this.executor = executor;
    }

    public boolean isWaiting() {
        return this.isWaiting;
    }

    public void post(final String url, final IHttpClientListener listener) {
        // The flag is set on the calling thread before submission, so isWaiting reports true at
        // once, even before the pool picks up the task.
        isWaiting = true;
        executor.execute(new Runnable() {
            public void run() {
                String ret = new HttpPost(url).execute();
                isWaiting = false;
                // The callbacks run on the executor's worker thread, not the caller's thread. With
                // a null listener the request is fire-and-forget.
                if (listener != null) {
                    if (ret != null) {
                        listener.onSuccess(ret);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    public void post(final String url, final Map<String, String> params, final IHttpClientListener listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            public void run() {
                String ret = new HttpPost(url, params).execute();
                isWaiting = false;
                if (listener != null) {
                    if (ret != null) {
                        listener.onSuccess(ret);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    public void post(final String url, final IHttpEntity entity, final IHttpClientListener listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            public void run() {
                String ret = new HttpPost(url, entity).execute();
                isWaiting = false;
                if (listener != null) {
                    if (ret != null) {
                        listener.onSuccess(ret);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    public void get(final String url, final IHttpClientListener listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            public void run() {
                String ret = new HttpGet(url).execute();
                isWaiting = false;
                if (listener != null) {
                    if (ret != null) {
                        listener.onSuccess(ret);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    public void get(final String url, final Map<String, String> params, final IHttpClientListener listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            public void run() {
                // Only this variant wraps its work in try/catch. An exception from HttpGet or from
                // the listener is printed and swallowed here, and if it is thrown before the flag
                // is cleared, isWaiting stays true.
                try {
                    String ret = new HttpGet(url, params).execute();
                    isWaiting = false;
                    if (listener != null) {
                        if (ret != null) {
                            listener.onSuccess(ret);
                        } else {
                            listener.onFail();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Request callback: onSuccess gets the response body, onFail carries no detail.
 */
package com.game.sdk.common.http;

public interface IHttpClientListener {
    
    void onSuccess(String bodyString);
    
    void onFail();
}

/*
 * Lets callers pass this package's IWebPageListener to the SDK client. The constructor wraps the
 * listener in an anonymous com.game.sdk.common.web.IWebPageListener that calls straight through to
 * it, so code using this class never touches the SDK interface.
 */
package com.xxx.sdk.web;

/**
 * The SDK's SimpleWVClient for this package's IWebPageListener: page start and finish reach the
 * listener.
 */
public class SimpleWVClient extends com.game.sdk.common.web.SimpleWVClient {

    public SimpleWVClient(final IWebPageListener listener) {
        super(new com.game.sdk.common.web.IWebPageListener() {
            @Override
            public void onPageStarted() {
                listener.onPageStarted();
            }

            @Override
            public void onPageFinished() {
                listener.onPageFinished();
            }
        });
    }
}

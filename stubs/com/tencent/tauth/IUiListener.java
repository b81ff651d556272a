package com.tencent.tauth;

/**
 * Stand-in for QQ Connect's UI listener (the QQ SDK can't be had here).
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}

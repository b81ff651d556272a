package com.tencent.mm.opensdk.constants;

/**
 * Stand-in for WeChat OpenSDK constants (the WeChat SDK can't be had here).
 */
public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_PAY_BY_WX = 5;
}

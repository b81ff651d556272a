package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for WeChat OpenSDK's request base class.
 */
public abstract class BaseReq {
}

package com.xxx.sdk.privacy;

/**
 * 协议同意监听器
 *
 */
public interface IProtocolListener {
	/**
	 * 用户同意协议
	 */
    void onAgreed();
}

/*
 * Callbacks for an HTTP request: response body, or cancellation notice.
 */
package com.bribenex.sdk.utils;

/**
 * @类名称：SdkHttpListener
 * @类描述：HTTP请求回调接口
 */
public interface SdkHttpListener {
	void onResponse(String response);
	void onCancelled();
}

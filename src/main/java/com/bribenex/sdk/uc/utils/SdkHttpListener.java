/*
 * Callback pair for an asynchronous HTTP call: either a response string or a cancellation.
 */
package com.bribenex.sdk.uc.utils;

public interface SdkHttpListener {
	
	void onResponse(String responseResult);

	void onCancelled();
}

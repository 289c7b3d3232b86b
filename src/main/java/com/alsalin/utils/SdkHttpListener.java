/*
 * Callback for one HTTP request: the response text, or cancellation.
 */
package com.alsalin.utils;

public interface SdkHttpListener {
	void onResponse(String response);
	void onCancelled();
}

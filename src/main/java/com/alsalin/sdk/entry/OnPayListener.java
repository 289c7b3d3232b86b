/*
 * Receives a payment's code and message; the HQ pay screen sends -1 on cancel.
 */
package com.alsalin.sdk.entry;

public interface OnPayListener {
	void finishPay(int code, String message);
}

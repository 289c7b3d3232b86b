/*
 * Receives a login's code and account; the HQ screen sends -1 and null on cancel.
 */
package com.alsalin.sdk.entry;

public interface OnLoginListener {
	void finishLogin(int code, HQAccountInfo accountInfo);
}

package com.alsalin.sdk.utils;

import com.alsalin.sdk.entry.HQAccountInfo;

public interface HQAccountInfoListener {
	/**
	 * @param code 4 account received; 5 no answer; 6 an answer that isn't JSON; -1 cancelled
	 */
	void onGetAccountInfo(int code, HQAccountInfo accountInfo);
}

/*
 * Wraps the app's meta-data and reads it as text. A null Bundle becomes an empty one, and a
 * missing key reads as "".
 */
package com.bribenex.sdk;

import android.os.Bundle;

/**
 * The app's meta-data, read as text.
 */
public class SDKConfigData {
	private final Bundle metaData;

	public SDKConfigData(Bundle metaData) {
		this.metaData = metaData == null ? new Bundle() : metaData;
	}

	public String getString(String key) {
		Object value = metaData.get(key);
		// Values that are not strings come back as their text, so an integer value is returned as
		// its digits.
		return value == null ? "" : String.valueOf(value);
	}
}

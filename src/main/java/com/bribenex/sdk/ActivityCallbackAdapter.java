package com.bribenex.sdk;

import android.content.Intent;

/**
 * The activity lifecycle that SDK hands on to a channel; every body is empty.
 */
public class ActivityCallbackAdapter {
	public void onBackPressed() {
	}

	public void onStop() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onRestart() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}

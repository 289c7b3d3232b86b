/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here): it keeps itself
 * for getContext() and Cocos2dxHelper, loads the game's native library as the engine does, and
 * runs runOnGLThread's work on one "GL" thread of its own instead of a renderer.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
	private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "GL");
		thread.setDaemon(true);
		return thread;
	});
	private static Cocos2dxActivity sContext;
	private static boolean nativeLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		Cocos2dxHelper.activity = this;
		synchronized (Cocos2dxActivity.class) {
			if (!nativeLoaded) {
				System.loadLibrary("cocos2dlua");
				nativeLoaded = true;
			}
		}
	}

	public static Context getContext() {
		return sContext;
	}

	public void runOnGLThread(Runnable runnable) {
		GL_THREAD.execute(runnable);
	}
}

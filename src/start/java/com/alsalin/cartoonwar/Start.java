package com.alsalin.cartoonwar;

import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import standin.Servers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game: the servers' stand-in, a device with external storage mounted and free space,
 * then AppActivity in Robolectric, with the app's log printed. -Dgame.seconds keeps it running.
 * Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/** Free blocks of 4096 bytes on each partition: 200 MB. */
	public static final int FREE_BLOCKS = 51200;

	/** The device's part: the servers' stand-in running, storage mounted, free space on both. */
	public static void device() throws Exception {
		ShadowLog.stream = System.out;
		Servers.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2 * FREE_BLOCKS, FREE_BLOCKS, FREE_BLOCKS);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 * FREE_BLOCKS, FREE_BLOCKS, FREE_BLOCKS);
	}

	/** Launches AppActivity as the launcher does, as on a fresh process. */
	public static AppActivity launch() {
		ReflectionHelpers.setStaticField(AppActivity.class, "hasInitedSdk", false);
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@Test
	public void start() throws Exception {
		device();
		AppActivity activity = launch();
		long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(Long.getLong("game.seconds", 3));
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		System.out.println("AppActivity running: " + activity + ", channel " + com.bribenex.sdk.SDK.getInstance().getChannelName());
	}
}

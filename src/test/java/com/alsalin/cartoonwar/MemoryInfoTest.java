/*
 * Checks MemoryInfo's free-space sizes, its 100 MB limits and its folder deletion against storage
 * sizes registered with ShadowStatFs. free() gives internal data and external storage 200 MB each
 * in total, with chosen free blocks of 4096 bytes. When neither has room, MemoryInfo shows a
 * dialog that cannot be cancelled, and its button exits the process with status 1.
 */
package com.alsalin.cartoonwar;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemoryInfoTest {
	/** Blocks of 4096 bytes in 100 MB. */
	private static final int MB_100 = 25600;

	@Before
	public void start() throws Exception {
		Start.device();
		Start.launch();
	}

	/**
	 * Both volumes get 2 × MB_100 blocks in total; the free and available counts are set to the
	 * same value.
	 */
	private static void free(int dataBlocks, int cardBlocks) {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2 * MB_100, dataBlocks, dataBlocks);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 * MB_100, cardBlocks, cardBlocks);
	}

	@Test
	public void writeablePathAtTheHundredMegabyteEdges() {
		// Exactly 100 MB free on internal storage is enough, and the path is files/FileDir under
		// the given directory.
		free(MB_100, 0);
		assertEquals("/app" + File.separator + "files/FileDir", MemoryInfo.getWriteablePath("/app", "com.alsalin.cartoonwar"));
		// With internal storage one block short, the card is used when it has 100 MB plus one
		// block.
		free(MB_100 - 1, MB_100 + 1);
		assertEquals(Environment.getExternalStorageDirectory() + "/com.alsalin.cartoonwar",
				MemoryInfo.getWriteablePath("/app", "com.alsalin.cartoonwar"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A card with exactly 100 MB is not enough, unlike internal storage at exactly 100 MB; the
		// result is "" and the no-space dialog.
		free(MB_100 - 1, MB_100);
		assertEquals("", MemoryInfo.getWriteablePath("/app", "com.alsalin.cartoonwar"));
		AlertDialog noSpace = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(noSpace).isCancelable());
		assertEquals(Integer.valueOf(1), Game.exitStatus(() -> {
			noSpace.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}));
	}

	@Test
	public void sizesInFreeMegabytesAndTheCardCheck() {
		// 51200 blocks make 200 MB; MB_100 + 256 blocks make 101 MB, since 256 × 4096 bytes is 1
		// MB.
		free(51200, MB_100 + 256);
		assertEquals(200f, MemoryInfo.getMemorySize(), 0f);
		assertEquals(101f, MemoryInfo.getSDSize(), 0f);
		assertTrue(MemoryInfo.checkSDSize());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		free(51200, MB_100);
		assertFalse(MemoryInfo.checkSDSize());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// With the card removed, the card size is -1.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(-1f, MemoryInfo.getSDSize(), 0f);
	}

	@Test
	public void deleteFolderEmptiesOrRemovesATree() throws Exception {
		File top = new File(Environment.getExternalStorageDirectory(), "tree");
		new File(top, "a/b").mkdirs();
		new File(top, "a/b/c.txt").createNewFile();
		new File(top, "d.txt").createNewFile();
		// true empties the tree but keeps the top folder; false removes the folder itself.
		MemoryInfo.deleteFolder(top, true);
		assertTrue(top.isDirectory());
		assertEquals(0, top.list().length);
		new File(top, "e.txt").createNewFile();
		MemoryInfo.deleteFolder(top, false);
		assertFalse(top.exists());
	}
}

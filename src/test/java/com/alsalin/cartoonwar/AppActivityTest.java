package com.alsalin.cartoonwar;

import com.bribenex.sdk.SDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Before
	public void device() throws Exception {
		Start.device();
	}

	@Test
	public void startSetsUpTheDefaultChannelAndTellsLua() throws Exception {
		Start.launch();
		Game.until(() -> Game.logged("LuaStandIn", "\"init\"") > 0);
		Map<String, String> init = Game.lua("init").get(0);
		assertEquals("1", init.get("code"));
		assertEquals("HUAQING", SDK.getInstance().getChannelName());
	}
}

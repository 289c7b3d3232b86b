package com.bribenex.sdk.components;

import android.app.Activity;

import com.bribenex.sdk.IPay;
import com.bribenex.sdk.PayParams;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.hq.HQPay;

/**
 * Makes the channel's pay plugin and hands each payment on to it. The UC channel has none.
 */
public class FPay {
	private static FPay instance;
	private IPay payPlugin;

	public static FPay getInstance() {
		if (instance == null) {
			instance = new FPay();
		}
		return instance;
	}

	public void init(Activity activity) {
		if (FUser.CHANNEL_UC.equals(SDK.getInstance().getCurrChannel())) {
			payPlugin = null;
		} else {
			payPlugin = new HQPay(activity);
		}
	}

	public void pay(PayParams params) {
		if (payPlugin == null) {
			SDK.getInstance().onResult(0, "The channel " + SDK.getInstance().getChannelName() + " cannot pay.");
			return;
		}
		payPlugin.pay(params);
	}
}

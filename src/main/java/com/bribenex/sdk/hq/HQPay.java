/*
 * Forwards payments to the HQSdk singleton with the activity held since construction; buyVip does
 * nothing.
 */
package com.bribenex.sdk.hq;

import android.app.Activity;

import com.bribenex.sdk.IPay;
import com.bribenex.sdk.PayParams;

public class HQPay implements IPay {
	private Activity context;

	public HQPay(Activity context) {
		this.context = context;
	}

	public void buyVip() {
	}

	public void pay(PayParams pay) {
		HQSdk.getInstance().pay(context, pay);
	}
}

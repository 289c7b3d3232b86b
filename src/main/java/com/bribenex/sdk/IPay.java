/*
 * A channel's pay plugin; FPay hands each PayParams order to pay.
 */
package com.bribenex.sdk;

public interface IPay {
	void pay(PayParams pay);
}

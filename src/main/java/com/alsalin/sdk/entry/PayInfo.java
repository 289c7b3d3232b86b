package com.alsalin.sdk.entry;

/**
 * The order a game hands to HQSdkPlatform.pay.
 */
public class PayInfo {
}

/*
 * Supplies one fixed base address, returned unchanged by getServerInfo.
 */
package com.bribenex.sdk.utils;

/**
 * @类名称：ServerInfo
 * @类描述：服务器信息接口
 */
public class ServerInfo {
	private static String serverUrl = "http://sdk.sdkvendor.example/pay/token/";

	public static String getServerInfo() {
		return serverUrl;
	}
}

/*
 * Fixed Chinese texts for the SDK name, button labels and input-check messages, plus a background
 * colour in hex form.
 */
package com.alsalin.sdk.utils;

public class HQString {
	public  static final String RES_SDK_NAME="示例工作室";
	public  static final String RES_CANCEL="取消";
	public  static final String RES_LOGIN="登录";
	public  static final String RES_REGISTER="注册";
	
	public  static final String MSG_1001="账号或密码不能为空";
	public  static final String MSG_1002="账号或密两次密码不一致不能为空";
	
	public  static final String COLOR_BACKGROUND="#F5F5DC";
	
}

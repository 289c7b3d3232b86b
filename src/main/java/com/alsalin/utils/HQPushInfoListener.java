package com.alsalin.utils;

import com.alsalin.push.PushMsgBean;

public interface HQPushInfoListener {
	/**
	 * 
	 * @param type
	 * -1 获取推送消息失败
	 * 1 推送消息
	 * @param msg 推送消息内容，失败时为null
	 * 
	 */
	
	void onGetPushInfo(int type,PushMsgBean msg);

}

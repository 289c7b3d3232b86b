/*
 * A plain bean holding one push message. Each of its five fields has a getter and a setter that
 * store and return the value as given, with no checks.
 */
package com.alsalin.push;

/**
 * One message from the push server.
 */
public class PushMsgBean {
	/**
	 * Any int is stored as the type; no range or set of values is checked here.
	 */
	private int type;
	private String url;
	private String title;
	private String content;
	private String ticker;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTicker() {
		return ticker;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}
}

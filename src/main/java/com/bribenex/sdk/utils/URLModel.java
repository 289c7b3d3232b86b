/*
 * Mutable holder pairing a request URL with its string parameter map; the getters return the
 * stored references, which are null until set.
 */
package com.bribenex.sdk.utils;

import java.util.Map;

/**
 * @类名称：URLModel
 * @类描述：发送消息体类
 */
public class URLModel {
	 private String url;
	 private Map<String, String> param;
	 
	 public Map<String, String> getParam() {
	  return param;
	 }
	 
	 public String getUrl() {
	  return url;
	 }
	 public void setParam(Map<String, String> param) {
	  this.param = param;
	 }
	 
	 public void setUrl(String url) {
	  this.url = url;
	 }
	}

/*
 * Holds one row of the cache table as read by CacheDao.getCache: url, params, response and time.
 * CacheDao writes time as System.currentTimeMillis() on each insert and update. It is
 * Serializable.
 */
package com.obbetor.jdd.util.sql;

import java.io.Serializable;

public class NetCache implements Serializable{

	private String url;//url
	private String param;//请求时的参数
	private String response;//请求的返回值
	private long time;//缓存时间


	public String getParam() {
		return param;
	}

	public String getResponse() {
		return response;
	}

	public long getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public NetCache() {
		super();
	}

}

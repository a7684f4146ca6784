package com.obbetor.jdd.bean;

/**
 * The envelope every command answers with, {code, msg, data}: code 0 is success, msg the server's
 * message. Subclasses add their own data.
 */
public class BaseBean {

	private int code;

	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}

package com.obbetor.jdd.bean;

/**
 * The answer of an upload command: {code, msg}. Code 0 means success.
 */
public class GeneralResultBean {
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

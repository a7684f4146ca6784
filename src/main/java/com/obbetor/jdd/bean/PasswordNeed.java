package com.obbetor.jdd.bean;

/**
 * Answer of command 1625: whether paying this amount from the balance asks for the pay password
 * (data.IsNeedPwd 1) or not.
 */
public class PasswordNeed {
    private int code;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int IsNeedPwd;

        public int getIsNeedPwd() {
            return IsNeedPwd;
        }

        public void setIsNeedPwd(int isNeedPwd) {
            IsNeedPwd = isNeedPwd;
        }
    }
}

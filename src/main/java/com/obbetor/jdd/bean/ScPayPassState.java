package com.obbetor.jdd.bean;

import java.io.Serializable;

/**
 * Answer of command 1626: the pay-password switch and the small amount that may be paid without
 * the password.
 */
public class ScPayPassState {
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

    /**
     * Handed from the pay-password screen to the small-amount screen as an intent extra.
     */
    public static class DataBean implements Serializable {
        private boolean isOpenPayPwd;
        private int noPayPwdLittleMoney;
        private boolean isOpenLittleNoPayPwd;

        public boolean isIsOpenPayPwd() {
            return isOpenPayPwd;
        }

        public void setIsOpenPayPwd(boolean isOpenPayPwd) {
            this.isOpenPayPwd = isOpenPayPwd;
        }

        public int getNoPayPwdLittleMoney() {
            return noPayPwdLittleMoney;
        }

        public void setNoPayPwdLittleMoney(int noPayPwdLittleMoney) {
            this.noPayPwdLittleMoney = noPayPwdLittleMoney;
        }

        public boolean isIsOpenLittleNoPayPwd() {
            return isOpenLittleNoPayPwd;
        }

        public void setIsOpenLittleNoPayPwd(boolean isOpenLittleNoPayPwd) {
            this.isOpenLittleNoPayPwd = isOpenLittleNoPayPwd;
        }
    }
}

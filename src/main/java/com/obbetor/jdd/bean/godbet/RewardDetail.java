/*
 * Plain data holder for one follower row, with only getters and setters and no logic of its own.
 */
package com.obbetor.jdd.bean.godbet;

/**
 * One user who followed a scheme (command 138): face, name, the money put in, user id.
 */
public class RewardDetail {

    private String userFace;
    private String userName;
    /**
     * The amount is a String, so any sum or money formatting must parse it first.
     */
    private String schemeMoney;
    /**
     * The id is a String too, so ids are compared with equals, not ==.
     */
    private String userID;

    public String getUserFace() {
        return userFace;
    }

    public void setUserFace(String userFace) {
        this.userFace = userFace;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSchemeMoney() {
        return schemeMoney;
    }

    public void setSchemeMoney(String schemeMoney) {
        this.schemeMoney = schemeMoney;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}

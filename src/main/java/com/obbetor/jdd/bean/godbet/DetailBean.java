/*
 * Holds one row of the follow or fan list of command 134 as plain fields with getters and setters,
 * with no logic of its own.
 */
package com.obbetor.jdd.bean.godbet;

/**
 * A followed user or a fan (command 134): name, face, level and when the follow began.
 */
public class DetailBean {

    private String userName;
    private String userFace;
    /**
     * The level is kept both as text here and as the int userlevel; the two are set separately and
     * nothing links them.
     */
    private String level;
    /**
     * The user id is a long.
     */
    private long userID;
    private int userlevel;
    /**
     * The follow time is kept as text and is not parsed here.
     */
    private String dataTime;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserFace() {
        return userFace;
    }

    public void setUserFace(String userFace) {
        this.userFace = userFace;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public int getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(int userlevel) {
        this.userlevel = userlevel;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }
}

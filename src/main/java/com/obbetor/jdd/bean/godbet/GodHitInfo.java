/*
 * Carries four String values for one user (RecommCount, UserFace, UserID, UserName), each stored
 * and returned exactly as set, with no parsing or checks.
 */
package com.obbetor.jdd.bean.godbet;

public class GodHitInfo {

    /**
     * RecommCount stays a String, so any numeric use needs parsing by the caller.
     */
    private String RecommCount;
    private String UserFace;
    private String UserID;
    private String UserName;

    public String getRecommCount() {
        return RecommCount;
    }

    public String getUserFace() {
        return UserFace;
    }

    public String getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setRecommCount(String RecommCount) {
        this.RecommCount = RecommCount;
    }

    public void setUserFace(String UserFace) {
        this.UserFace = UserFace;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }
}

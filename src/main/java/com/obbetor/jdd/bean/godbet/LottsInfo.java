/*
 * Serves as the element type of GodLottsInfo's Detail list, holding content, hteam, vteam, mname,
 * mno, odds, result and rz as Strings and playtype and rq as ints. Each accessor reads or writes
 * one field with no checks.
 */
package com.obbetor.jdd.bean.godbet;

public class LottsInfo {

    private String content;
    private String hteam;
    private String mname;
    private String mno;
    private String odds;
    /**
     * playtype and rq are ints and read as 0 when never set, which a reader cannot tell apart from
     * an explicit 0.
     */
    private int playtype;
    private String result;
    private int rq;
    /**
     * rz is a String even though rq beside it is an int.
     */
    private String rz;
    private String vteam;

    public String getContent() {
        return content;
    }

    public String getHteam() {
        return hteam;
    }

    public String getMname() {
        return mname;
    }

    public String getMno() {
        return mno;
    }

    public String getOdds() {
        return odds;
    }

    public int getPlaytype() {
        return playtype;
    }

    public String getResult() {
        return result;
    }

    public int getRq() {
        return rq;
    }

    public String getRz() {
        return rz;
    }

    public String getVteam() {
        return vteam;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHteam(String hteam) {
        this.hteam = hteam;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public void setMno(String mno) {
        this.mno = mno;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    public void setPlaytype(int playtype) {
        this.playtype = playtype;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setRq(int rq) {
        this.rq = rq;
    }

    public void setRz(String rz) {
        this.rz = rz;
    }

    public void setVteam(String vteam) {
        this.vteam = vteam;
    }
}

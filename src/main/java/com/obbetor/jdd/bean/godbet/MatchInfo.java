/*
 * Holds seven String fields (hteam, vteam, matchname, mname, mno, odds, result), each stored and
 * returned exactly as set, with no parsing.
 */
package com.obbetor.jdd.bean.godbet;

public class MatchInfo {

    /**
     * Shares hteam, vteam, mname, mno, odds and result with LottsInfo, but it adds matchname and
     * lacks content, playtype, rq and rz, so the two types are not interchangeable.
     */
    private String hteam;
    private String matchname;
    private String mname;
    private String mno;
    /**
     * odds and result are strings, so numeric use requires parsing.
     */
    private String odds;
    private String result;
    private String vteam;

    public String getHteam() {
        return hteam;
    }

    public String getMatchname() {
        return matchname;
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

    public String getResult() {
        return result;
    }

    public String getVteam() {
        return vteam;
    }

    public void setHteam(String hteam) {
        this.hteam = hteam;
    }

    public void setMatchname(String matchname) {
        this.matchname = matchname;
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

    public void setResult(String result) {
        this.result = result;
    }

    public void setVteam(String vteam) {
        this.vteam = vteam;
    }
}

/*
 * Holds one match row's values as plain fields, mostly strings, with int fields reading 0 until
 * set. Identity rests on matchId alone: equals and hashCode ignore every other field. Two rows for
 * the same match with different scores therefore count as one in a HashSet, or as one key in a
 * HashMap.
 */
package com.obbetor.jdd.bean;

public class OrderMatchNumber {


  private int   AS; // 主队让分情况
  private int   HS; // 客队让分情况
  private int   IC; // 胜负单关
  private String  no;
  private String  pre; // 彩种
  private String  rf;
  private String  rq;
  private String  TABS; // 半全场让分情况
  private String  score; // 结果
  private String  vteam; // 客队名称
  private String  mtime; // 比赛时间
  private String  hteam; // 主队名称

  private String  number; // 列表左侧显示的顺序编号
  private String  hscore; // 主队得分
  private String  vs; // 双方比分
  private String  SS; // 大小分情况
  private int     IsNBA;
  private String  matchId; // 当前比赛ID


  public int getAS() {
    return AS;
  }

  public int getHS() {
    return HS;
  }

  public String getMatchId() {
    return matchId;
  }

  public String getHscore() {
    return hscore;
  }

  public String getHteam() {
    return hteam;
  }

  public int getIC() {
    return IC;
  }

  public int getIsNBA() {
    return IsNBA;
  }

  public String getMtime() {
    return mtime;
  }

  public String getNo() {
    return no;
  }

  public String getNumber() {
    return number;
  }

  public String getPre() {
    return pre;
  }

  public String getRf() {
    return rf;
  }

  public String getRq() {
    return rq;
  }

  public String getSS() {
    return SS;
  }

  public String getScore() {
    return score;
  }

  public String getTABS() {
    return TABS;
  }

  public String getVs() {
    return vs;
  }

  public String getVteam() {
    return vteam;
  }

  public void setAS(int ASans) {
    this.AS = ASans;
  }

  public void setHS(int hS) {
    HS = hS;
  }

  public void setHscore(String hscore) {
    this.hscore = hscore;
  }

  public void setHteam(String hteam) {
    this.hteam = hteam;
  }

  public void setIC(int iC) {
    IC = iC;
  }

  public void setIsNBA(int isNBA) {
    IsNBA = isNBA;
  }

  public void setMatchId(String matchId) {
    // Changes equality and hash, so do not call this while the object sits in a hash-based set or
    // serves as a map key, or lookups will miss it.
    this.matchId = matchId;
  }

  public void setMtime(String mtime) {
    this.mtime = mtime;
  }

  public void setNo(String no) {
    this.no = no;
  }

  public void setNumber(String number) {
    this.number = number;
  }

  public void setPre(String pre) {
    this.pre = pre;
  }

  public void setRf(String rf) {
    this.rf = rf;
  }

  public void setRq(String rq) {
    this.rq = rq;
  }

  public void setSS(String sS) {
    SS = sS;
  }

  public void setScore(String score) {
    this.score = score;
  }

  public void setTABS(String tABS) {
    TABS = tABS;
  }

  public void setVs(String vs) {
    this.vs = vs;
  }

  public void setVteam(String vteam) {
    this.vteam = vteam;
  }

  /** One match is one number: two objects for the same matchId are equal. */
  @Override
  public boolean equals(Object o) {
    // A null argument fails instanceof and yields false; a null matchId equals only the same
    // object, so two rows both lacking matchId are unequal. Example: rows with matchId "12"
    // compare equal even if their score differs.
    return o == this || o instanceof OrderMatchNumber && matchId != null && matchId.equals(((OrderMatchNumber) o).matchId);
  }

  @Override
  public int hashCode() {
    // Matches equals: equal objects share matchId and so its hash; a null matchId hashes to 0,
    // which only collides without causing false equality.
    return matchId == null ? 0 : matchId.hashCode();
  }

}

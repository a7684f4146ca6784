/*
 * Holds summary figures for one scheme plus a list of DetailBean rows. Both classes are plain
 * accessors with no checks. followCount is an int, followWin and earningRate are doubles, and
 * buyTime and every detail field stay strings as received.
 */
package com.obbetor.jdd.bean;

import java.util.List;

/**
 * 牛人跟单派奖弹框消息
 */
public class GodSchemeInfo {

	private String schemeId;
	/**
	 * Reads 0 until set.
	 */
	private int followCount;
	/**
	 * Stored as double, so values such as 0.1 are held only approximately.
	 */
	private double followWin;
	private double earningRate;

	/**
	 * Null until set; getDetail returns this same list, not a copy, so changes made through it
	 * show here.
	 */
	private List<DetailBean> detail;
	private String buyTime;

	public String getSchemeId() {
		return schemeId;
	}

	public void setSchemeId(String schemeId) {
		this.schemeId = schemeId;
	}

	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public double getFollowWin() {
		return followWin;
	}

	public void setFollowWin(double followWin) {
		this.followWin = followWin;
	}

	public double getEarningRate() {
		return earningRate;
	}

	public void setEarningRate(double earningRate) {
		this.earningRate = earningRate;
	}

	public List<DetailBean> getDetail() {
		return detail;
	}

	public void setDetail(List<DetailBean> detail) {
		this.detail = detail;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	/**
	 * Static, so rows can be created and deserialized without an enclosing GodSchemeInfo instance.
	 */
	public static class DetailBean {
		private String mno;
		private String mname;
		private String odds;
		private String matchname;
		private String hteam;
		private String result;
		private String vteam;
		private String content;

		public String getMno() {
			return mno;
		}

		public void setMno(String mno) {
			this.mno = mno;
		}

		public String getMname() {
			return mname;
		}

		public void setMname(String mname) {
			this.mname = mname;
		}

		public String getOdds() {
			return odds;
		}

		public void setOdds(String odds) {
			this.odds = odds;
		}

		public String getMatchname() {
			return matchname;
		}

		public void setMatchname(String matchname) {
			this.matchname = matchname;
		}

		public String getHteam() {
			return hteam;
		}

		public void setHteam(String hteam) {
			this.hteam = hteam;
		}

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public String getVteam() {
			return vteam;
		}

		public void setVteam(String vteam) {
			this.vteam = vteam;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}

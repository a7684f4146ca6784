/*
 * Plain data holder that fastjson fills from one entry of an issue list, mapping the JSON keys
 * Issue, StartTime, EndTime and IsCross onto the fields through @JSONField; LiveScoreDataFetcher
 * parses lists of it and hands them to issue observers.
 */
package com.obbetor.jdd.frm.livescore;

import com.alibaba.fastjson.annotation.JSONField;

public class IssueObject {

	/**
	 * The strings start as "" and isCross as 0, so a key missing from the JSON leaves these values
	 * instead of null.
	 */
	@JSONField(name = "Issue")
	private String issue = "";

	@JSONField(name = "StartTime")
	private String startTime = "";

	@JSONField(name = "EndTime")
	private String endTime = "";

	@JSONField(name = "IsCross")
	private int isCross = 0;


	public String getEndTime() {
		return endTime;
	}

	public int getIsCross() {
		return isCross;
	}

	public String getIssue() {
		return issue;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setIsCross(int isCross) {
		this.isCross = isCross;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}

package com.obbetor.jdd.customview;

import java.io.Serializable;

/**
 * One bet of a number lottery as its screens keep it: the picked numbers in the text form of that
 * lottery's field (双色球, 大乐透, 排列三/福彩3D, 排列五, and 11选5/快3 with their money and play type).
 */
public class BallDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ssq_ball;

	private String dlt_ball;

	private String pl3_ball;

	private String pl5_ball;

	private String elv_ball;

	public String getSsq_ball() {
		return ssq_ball;
	}

	public void setSsq_ball(String ssq_ball) {
		this.ssq_ball = ssq_ball;
	}

	public String getDlt_ball() {
		return dlt_ball;
	}

	public void setDlt_ball(String dlt_ball) {
		this.dlt_ball = dlt_ball;
	}

	public String getPl3_ball() {
		return pl3_ball;
	}

	public void setPl3_ball(String pl3_ball) {
		this.pl3_ball = pl3_ball;
	}

	public String getPl5_ball() {
		return pl5_ball;
	}

	public void setPl5_ball(String pl5_ball) {
		this.pl5_ball = pl5_ball;
	}

	public String getElv_ball() {
		return elv_ball;
	}

	public void setElv_ball(String elv_ball) {
		this.elv_ball = elv_ball;
	}
}

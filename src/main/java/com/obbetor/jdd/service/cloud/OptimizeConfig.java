/*
 * Holds the optimize settings; fields that are not set stay 0, null and false, and only the on/off
 * flag can be read.
 */
package com.obbetor.jdd.service.cloud;

public class OptimizeConfig {
	private int minute;

	private String desc;

	private boolean onOff;

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setOnOff(boolean onOff) {
		this.onOff = onOff;
	}

	public boolean getOnOff(){
		return this.onOff;
	}
}

package com.obbetor.jdd.bean;

import java.util.List;

/**
 * Answer of the find-tab command (9032): its data is the list of find entries. data is null until
 * set.
 */
public class FindInfoBase extends BaseBean {

	private List<FindInfo> data;

	public List<FindInfo> getData() {
		return data;
	}

	public void setData(List<FindInfo> data) {
		this.data = data;
	}
}

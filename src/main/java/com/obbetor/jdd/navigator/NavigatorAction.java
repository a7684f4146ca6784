package com.obbetor.jdd.navigator;

/**
 * Where a tap, a push message or a promotion leads: the route's id, category and business (see
 * NavigatorRouter), with the target's own parameter, description and extra data. Travels between
 * screens as JSON in the "action_string" extra.
 */
public class NavigatorAction {

	private int id;

	private int category;

	private int business;

	private String param;

	private String description;

	private String extra;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getBusiness() {
		return business;
	}

	public void setBusiness(int business) {
		this.business = business;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}

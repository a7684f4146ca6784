/*
 * Plain data holder for a set of string and integer properties; every accessor just reads or
 * writes its field with no checks or conversion. Until set, int fields read 0 and string fields
 * read null, so callers must handle a partly filled object.
 */
package com.obbetor.jdd.bean;

public class FindInfo {
	private int id;
	private String name;
	private String title;

	private String iconurl;
	private String linkurl;
	private String remark;
	private String description;
	/**
	 * Plain int, so an unset order reads 0 and cannot be told apart from an explicit 0.
	 */
	private int order;
	private int category;
	/**
	 * Stored as an int, not a boolean, so any integer value is accepted as is.
	 */
	private int isusable;
	private int business;
	private int actionid;
	private String funcode;
	
	/**
	 * Kept as a raw string; nothing here parses it.
	 */
	private String param;

	public int getActionid() {
		return actionid;
	}

	public int getBusiness() {
		return business;
	}

	public int getCategory() {
		return category;
	}

	public String getDescription() {
		return description;
	}

	public String getFuncode() {
		return funcode;
	}

	public String getIconurl() {
		return iconurl;
	}

	public int getId() {
		return id;
	}

	public int getIsusable() {
		return isusable;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public String getName() {
		return name;
	}

	public int getOrder() {
		return order;
	}

	public String getParam() {
		return param;
	}

	public String getRemark() {
		return remark;
	}

	public String getTitle() {
		return title;
	}

	public void setActionid(int actionid) {
		this.actionid = actionid;
	}

	public void setBusiness(int business) {
		this.business = business;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFuncode(String funcode) {
		this.funcode = funcode;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsusable(int isusable) {
		this.isusable = isusable;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}

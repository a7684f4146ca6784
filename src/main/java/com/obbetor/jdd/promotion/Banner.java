package com.obbetor.jdd.promotion;

import com.obbetor.jdd.navigator.NavigatorAction;

/**
 * A banner: its image and where a tap on it leads.
 */
public class Banner {

	private String imageUrl;

	private NavigatorAction action;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public NavigatorAction getAction() {
		return action;
	}

	public void setAction(NavigatorAction action) {
		this.action = action;
	}
}

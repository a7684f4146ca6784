package com.obbetor.jdd.bean;

/**
 * The home screen's pop-ups (newcomer and index pop-ups of command 200101).
 */
public class HomeADObject {

	/**
	 * A home pop-up: a promotion with the id of its image and how often it opens (opentype 0 every
	 * time, 1 once a day, 3 once per image).
	 */
	public static class PromotionParam extends StartupPageObject.PromotionParam {

		private int imageId;

		private int opentype;

		public int getImageId() {
			return imageId;
		}

		public void setImageId(int imageId) {
			this.imageId = imageId;
		}

		public int getOpentype() {
			return opentype;
		}

		public void setOpentype(int opentype) {
			this.opentype = opentype;
		}
	}
}

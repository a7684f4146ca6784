package com.obbetor.jdd.bean;

import com.obbetor.jdd.navigator.NavigatorAction;

/**
 * Answer of the splash promotion command (9007): {code, msg, data}, data being the promotion shown
 * on the start-up screen. The promotion alone is kept in the "StartupPageObject" preferences.
 */
public class StartupPageObject extends BaseBean {

	private PromotionParam data;

	public PromotionParam getData() {
		return data;
	}

	public void setData(PromotionParam data) {
		this.data = data;
	}

	/**
	 * One promotion: its image, the period it is shown in ("yyyy-MM-dd HH:mm:ss"), the id reported
	 * with its taps, and where a tap leads.
	 */
	public static class PromotionParam {

		private String imageUrl;

		private String startTime;

		private String endTime;

		private String traceId;

		private NavigatorAction action;

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getTraceId() {
			return traceId;
		}

		public void setTraceId(String traceId) {
			this.traceId = traceId;
		}

		public NavigatorAction getAction() {
			return action;
		}

		public void setAction(NavigatorAction action) {
			this.action = action;
		}
	}
}

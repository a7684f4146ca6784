package com.obbetor.jdd.params;

/**
 * What a promotion (activity) hands to the app's screens along with a navigation, read by
 * AppActivityParamsParser from the action's extra: for now the recharge screen's settings.
 */
public class AppActivityParams {

	private Recharge recharge;

	public Recharge getRecharge() {
		return recharge;
	}

	public void setRecharge(Recharge recharge) {
		this.recharge = recharge;
	}

	/**
	 * The recharge screen's settings: its title, a fixed amount (forceMoney: the amount can't be
	 * changed) and the recharge protocol (the order command) to use.
	 */
	public static class Recharge {

		private boolean forceMoney;

		private String pageTitle;

		private String protocol;

		private String money;

		public boolean isForceMoney() {
			return forceMoney;
		}

		public void setForceMoney(boolean forceMoney) {
			this.forceMoney = forceMoney;
		}

		public String getPageTitle() {
			return pageTitle;
		}

		public void setPageTitle(String pageTitle) {
			this.pageTitle = pageTitle;
		}

		public String getProtocol() {
			return protocol;
		}

		public void setProtocol(String protocol) {
			this.protocol = protocol;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}
	}
}

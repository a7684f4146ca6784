/*
 * Maps the cloud config JSON for fastjson: the top-level "act3PtyLg88" object holds an "onOff"
 * rule, which has an "open" flag and a "cn" list of channel numbers. A missing key leaves its
 * field null, or false for the flag.
 */
package com.obbetor.jdd.service.cloud;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 云端开关配置。
 */
public class CloudSwitchConfig {
	public static Long UNSET_VALUE = -1L;
    @JSONField(name = "act3PtyLg88")
	private SwitchOnOffConfig switchContainer;

	public SwitchOnOffConfig getSwitchContainer() {
		return switchContainer;
	}

	public void setSwitchContainer(SwitchOnOffConfig switchContainer) {
		this.switchContainer = switchContainer;
	}

	/**
	 * The channels field stays null when "cn" is absent.
	 */
	public static class SwitchRule {
		@JSONField(name = "open")
		private boolean enabled;
		@JSONField(name = "cn")
		private List<Integer> channels;

		public boolean getEnabled() {
			return enabled;
		}
		public List<Integer> getChannels() {
			return channels;
		}
		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
		public void setChannels(List<Integer> channels) {
			this.channels = channels;
		}
	}

	public static class SwitchOnOffConfig {
		@JSONField(name = "onOff")
		private SwitchRule onOff;

		public SwitchRule getOnOff() {
			return onOff;
		}

		public void setOnOff(SwitchRule onOff) {
			this.onOff = onOff;
		}
	}
}

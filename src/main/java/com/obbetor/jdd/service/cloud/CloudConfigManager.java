package com.obbetor.jdd.service.cloud;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * 云端配置的拉取、保存与读取。
 */
public class CloudConfigManager {

	/**
	 * Action 9008. The whole response body overwrites the config file, which is then applied and
	 * auto-submit set to true. If writing throws, auto-submit is left unchanged.
	 */
	public static void fetchCloudConfig() {
		try {
			HttpClient
					.request("https://appadmin-api.lottery.example/appadmin/public/safeMobileHandler.do?action=9008&traceID=123123123123",
							"9008", "{}", new ResponseCallback() {
								public void handleSuccess(HttpResponse httpResult,
										String result) {
									super.onSuccess(httpResult, result);
									if (saveCloudConfig(result)) {
										GlobalState.getInstance().setCloudConfigLoaded(true);
									}
								}

								@Override
								public void onSuccess(
										HttpResponse httpResult,
										Object result) {
									handleSuccess(httpResult, (String) result);
								}

								@Override
								public void onComplete() {
									super.onComplete();
								}

								@Override
								public void onFail(int statusCode, String error) {
									super.onFail(statusCode, error);
									GlobalState.getInstance().setCloudConfigLoaded(false);
								}
							});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a 9008 answer over the config file, then applies it. False, and nothing applied, if
	 * writing throws.
	 */
	public static boolean saveCloudConfig(String result) {
		try {
			final String configpath = buildConfigPath("cloud_config", "config.json");
			// 文件路径（路径+文件名）
			File file = new File(configpath);
			if (!file.exists()) {
				// 创建文件夹
				File dir = file.getParentFile();
				// Creates one level only; this works because the files
				// dir already exists.
				dir.mkdir();
				// 创建文件
				file.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(configpath);
			try {
				byte[] bytes = result.getBytes("UTF-8");
				fos.write(bytes);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		applyCloudConfig();
		return true;
	}

	/**
	 * 根据SwitchRule的配置而判定开关是否应该打开。
     */
	public static boolean isSwitchMatched(CloudSwitchConfig.SwitchRule rule) {
		List<Integer> channels = rule.getChannels();
		if ((rule.getEnabled() && (channels.size() == 0 || channels.contains(GlobalState.getInstance().getPageIndex()))) ||
			(!rule.getEnabled() && channels.size() > 0 && !channels.contains(GlobalState.getInstance().getPageIndex()))) {
			return true;
		}
		return false;
	}

	/**
	 * 根据云端开关配置判断开关是否打开，配置为空时默认打开。
	 */
	public static boolean isSwitchEnabled(CloudSwitchConfig config) {
		if (config == null) {
			return true;
		}
		// A non-null config must carry the container and its rule.
		CloudSwitchConfig.SwitchRule onoff = config.getSwitchContainer().getOnOff();
		return isSwitchMatched(onoff);
	}

	/**
	 * Rereads the saved file and broadcasts so receivers pick up the switch state. The sales switch
	 * (act3PtyLg88) opens sales only while it is on for this channel; a file without it leaves the
	 * sales state as it was.
	 */
	public static void applyCloudConfig(){
		OptimizeConfig config = loadCloudConfig();
		GlobalState.getInstance().setOptimizeConfig(config);
		CloudSwitchConfig switchConfig = loadSwitchConfig();
		if (switchConfig != null) {
			GlobalState.getInstance().setCloudSwitchConfig(switchConfig);
			GlobalState.getInstance().setReady(!isSwitchEnabled(switchConfig));
		}
		// the least amount of an order, by lottery id, that the buy screens check
		try {
			JSONObject least = new JSONObject(FileUtils.readFileToString(buildConfigPath("cloud_config", "config.json")))
					.optJSONObject("minAmounts");
			for (java.util.Iterator<String> ids = least == null ? null : least.keys(); ids != null && ids.hasNext(); ) {
				String id = ids.next();
				GlobalState.ballCounts.put(Integer.valueOf(id), least.getInt(id));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent intent = new Intent("com.obbetor.jdd.action_update_cloud_switch");
		AppContext.getInstance().sendBroadcast(intent);
	}

	/**
	 * A missing or empty file gives defaults. Fields are set in order, so if "minute" is absent
	 * onOff is kept and desc stays unset.
	 */
	public static OptimizeConfig loadCloudConfig(){
		OptimizeConfig data = new OptimizeConfig();
		String cloudStr = FileUtils.readFileToString(buildConfigPath("cloud_config", "config.json"));
		if(TextUtils.isEmpty(cloudStr)){
			return data;
		}
		try{
			JSONObject root = new JSONObject(cloudStr);
			JSONObject order = root.optJSONObject("optimize");
			data.setOnOff(order.optBoolean("onoff", false));
			data.setMinute(order.getInt("minute"));
			data.setDesc(order.optString("desc", ""));
		}catch (Exception e){
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * The switch config in the saved file, or null when the file has none with its on/off rule.
	 */
	public static CloudSwitchConfig loadSwitchConfig() {
		String cloudStr = FileUtils.readFileToString(buildConfigPath("cloud_config", "config.json"));
		if (TextUtils.isEmpty(cloudStr)) {
			return null;
		}
		try {
			CloudSwitchConfig config = JSON.parseObject(cloudStr, CloudSwitchConfig.class);
			if (config != null && config.getSwitchContainer() != null
					&& config.getSwitchContainer().getOnOff() != null
					&& config.getSwitchContainer().getOnOff().getChannels() != null) {
				return config;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns "" when either part is empty.
	 */
	public static String buildConfigPath(String folderName, String configName) {
		if(TextUtils.isEmpty(folderName) || TextUtils.isEmpty(configName)){
			return "";
		}

		File file = AppContext.getInstance().getFilesDir();

		return file.getAbsolutePath() + File.separatorChar + folderName + File.separatorChar + configName;
	}
}

/*
 * Fetches the startup-page promotion, caches its image and data in the "StartupPageObject"
 * preferences, and filters banner JSON to notify listeners of banners that are active now.
 * checkStartupPageUpdate calls getStartupPageUpdate, which requests action 9007 and hands the
 * result to cacheStartupImage. saveBanners parses a banner array and clears stale image entries
 * from the "BannerObject" preferences. It then calls every registered listener once for each
 * active banner and stores the raw JSON. The fetching flag is set before the startup request and
 * cleared in its onComplete, so at most one such request runs at a time.
 */
package com.obbetor.jdd.promotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.bean.StartupPageObject;
import com.obbetor.jdd.bean.home.HomeNewBannerBean.InfoBean;
import com.obbetor.jdd.download.DownloadListener;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.FileUtils;
import com.obbetor.jdd.util.sql.UserDao;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PromotionTask {
	
	/**
	 * Shared by every instance; isBannerActive parses the up and down times of each banner with
	 * this pattern.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Listeners are called in the order they were added; adding the same listener twice makes it
	 * get called twice.
	 */
	private List<BannerObjectListener> bannerListeners = new LinkedList<PromotionTask.BannerObjectListener>();

	/**
	 * The context is not kept; all storage and paths come from AppContext.getInstance().
	 */
	public PromotionTask(Context context) {

	}
	
	// 是否在拉取 启动页数据
	private boolean fetching = false;

	/**
	 * Called from saveBanners, on the caller's thread, once for each banner that is active and has
	 * a usable image name.
	 */
	public interface BannerObjectListener {
		void onBannerChanged(InfoBean bean);
	}

	// 缓存开机图片
	private void cacheStartupImage(final StartupPageObject.PromotionParam param) {
		// The 10007 action is recorded before any check, so it is logged even when the image url
		// is empty.
		UserDao.getInstance(AppContext.getInstance()).addAction(10007, "");
		String url = param.getImageUrl();
		if (TextUtils.isEmpty(url))
			return;

		// "path" holds the local image file and "data" holds the JSON of the promotion; they are
		// written together once a download completes.
		final SharedPreferences sp = AppContext.getInstance().getSharedPreferences("StartupPageObject", Context.MODE_PRIVATE);

		final String localPath = buildCachePath("startup", url);
		if (TextUtils.isEmpty(localPath))
			return;

		// The comparison is on the local path, which depends only on the file name, so a new url
		// with the same file name reuses the old file and only refreshes the data.
		final String oldPath = sp.getString("path", "");
		// 已经缓存过了 不需要再缓存
		if (oldPath.equalsIgnoreCase(localPath)) {
			sp.edit().putString("data", JSON.toJSONString(param)).apply();
			return;
		}

		// Creates the startup folder; if it cannot be made, nothing is downloaded or saved.
		if (!FileUtils.createParentDirectories(FileUtils.parentPath(localPath)))
			return;

		// On failure, both keys keep their previous values, so the last cached image stays in use.
		HttpClient.download(url, localPath, new DownloadListener() {

			@Override
			public void onProgress(int progress) {

			}

			@Override
			public void onFailure(int code, String msg) {

			}

			@Override
			public void onComplete(File file) {
				try {
					// The old image is removed only after the new one has arrived; if the path is
					// unchanged, this branch is never reached.
					deleteFile(oldPath);

					// json序列化
					String json = JSON.toJSONString(param);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("data", json);
					editor.putString("path", localPath);
					editor.apply();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	// 删除无效banner
	private void removeStaleBanners(final List<InfoBean> beans) {

		SharedPreferences sp = AppContext.getInstance().getSharedPreferences("BannerObject", Context.MODE_PRIVATE);
		// Every key except "newbanner_data" is read as an image name whose value is a local file
		// path.
		Set<String> setlist = sp.getAll().keySet();

		for (String imageName : setlist) {

			// 跳过保存banner数据的key
			if (imageName.equalsIgnoreCase("newbanner_data"))
				continue;

			// banner列表没有相同名字 应该删除
			if (!isBannerCached(imageName, beans)) {

				// 删除这个路径
				String path = sp.getString(imageName, "");
				// Deletes the file first, then drops its key.
				deleteFile(path);

				// 删除这个key
				SharedPreferences.Editor editor = sp.edit();
				editor.remove(imageName);
				editor.apply();

			}
		}

	}

	// 是否存在
	private boolean isBannerCached(String imageName, List<InfoBean> banners) {
		// Banners with an empty url or no derivable name are skipped; for an empty list this
		// returns false, so every stored image key is removed.
		for (InfoBean bean : banners) {
			String url = bean.getImageUrl();

			if (TextUtils.isEmpty(url))
				continue;

			String newImageName = getImageName(url);
			if (TextUtils.isEmpty(newImageName))
				continue;

			if (imageName.equalsIgnoreCase(newImageName))
				return true;

		}

		return false;
	}

	// 通知监听者
	private void notifyBannerListeners(InfoBean bean) {
		for (BannerObjectListener l : bannerListeners) {
			l.onBannerChanged(bean);
		}
	}

	// 删除文件
	private void deleteFile(String path) {
		if (TextUtils.isEmpty(path))
			return;

		File file = new File(path);
		// The result of delete is ignored, so a missing file is not an error.
		file.delete();

	}

	// 生成图片名称key
	public String getImageName(String url) {
		if (TextUtils.isEmpty(url))
			return null;

		int nameindex = url.lastIndexOf(File.separatorChar);
		if (nameindex == -1)
			return null;

		int hindex = url.lastIndexOf(".");
		if (hindex == -1 || hindex <= nameindex)
			return null;

		return url.substring(nameindex + 1, hindex);
	}

	// 用图片的网络url生成本地的路径，其中pathType表示文件的类型，如启动页图像就是startup
	public String buildCachePath(String pathType, String url) {
		if (TextUtils.isEmpty(url))
			return null;

		int nameindex = url.lastIndexOf(File.separatorChar);
		if (nameindex == -1 || nameindex >= url.length() - 1)
			return null;

		// Falls back from the files dir to the cache dir and then to the external cache dir.
		File file = AppContext.getInstance().getFilesDir();
		if (null == file) {
			file = AppContext.getInstance().getCacheDir();
		}

		if (null == file) {
			file = AppContext.getInstance().getExternalCacheDir();
		}

		if (null == file)
			return null;

		String name = url.substring(nameindex + 1);
		// A null pathType puts the file directly in the base folder; the extension and any query
		// string are kept in the name.
		if (null == pathType) {
			return file.getAbsolutePath() + File.separatorChar + name;
		}
		return file.getAbsolutePath() + File.separatorChar + pathType
				+ File.separatorChar + name;
	}

	public void checkStartupPageUpdate() {
		// Runs only on Wi-Fi and only when no startup request is still outstanding.
		if (!AppUtils.isWifiConnected()) {
			return;
		}

		// 是否在拉取 启动页数据
		if (fetching)
			return;
		getStartupPageUpdate();
	}

	public void addBannerListener(BannerObjectListener listener) {
		if (null != listener) {
			bannerListeners.add(listener);
		}
	}

	public void saveBanners(String bannerObject, boolean trace) {

		SharedPreferences sp = AppContext.getInstance().getSharedPreferences(
				"BannerObject", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// 反序列化
		List<InfoBean> beans = new ArrayList<InfoBean>();
		try {
			// If parsing throws, nothing is removed and the previously saved data is kept.
			beans = JSON.parseArray(bannerObject, InfoBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// 没有Banner
		if (null == beans)
			return;

		// Stale images are removed before the time filter, so a listed banner that is not yet
		// active keeps its cached image.
		removeStaleBanners(beans);

		for (InfoBean bean : beans) {
			String url = bean.getImageUrl();

			if (TextUtils.isEmpty(url))
				continue;

			if (!isBannerActive(bean))
				continue;

			// A url that yields no name, such as one without a dot after the last separator, gets
			// no notification.
			String savekey = getImageName(url);

			if (TextUtils.isEmpty(savekey))
				continue;
			// 拉取到了Banner，回调接口
			notifyBannerListeners(bean);
		}

		if (trace) {
			// One 10008 action is logged for each parsed banner, active or not, carrying its trace
			// id.
			for (int i = 0; i < beans.size(); i++) {
				try {
					UserDao.getInstance(AppContext.getInstance()).addAction(
							10008,
							new JSONObject().put("traceid",
									beans.get(i).getTraceId()).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		// 保存banner数据
		editor.putString("newbanner_data", bannerObject);
		// The raw string is stored rather than the parsed list, so "[]" is saved when the array is
		// empty.
		editor.apply();

	}

	// banner是否生效
	public boolean isBannerActive(InfoBean bean) {

		// The zero defaults decide the result when parsing fails: if the down time fails it stays
		// 0 and the banner is inactive, and if only the up time fails the banner is active until
		// its down time.
		long upTime = 0;
		long downTime = 0;

		// banner
		long curTime = new Date().getTime();
		try {
			upTime = dateFormat.parse(bean.getUpTime()).getTime();
			downTime = dateFormat.parse(bean.getDownTime()).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 在banner生效时间内
		return (curTime >= upTime && curTime <= downTime);

	}

	public void removeBannerListener(BannerObjectListener listener) {
		if (null != listener) {
			bannerListeners.remove(listener);
		}
	}

	public void getStartupPageUpdate() {

		// Reset only in onComplete; this keeps checkStartupPageUpdate from starting a second
		// request.
		fetching = true;

		String url = "https://appadmin-api.lottery.example/appadmin/public/safeMobileHandler.do";
		JSONObject jsonObject = new JSONObject();

		HttpClient.request(url, "9007", jsonObject.toString(),
				new ResponseCallback() {
					public void handleSuccess(HttpResponse httpResult, String result) {
						super.onSuccess(httpResult, result);
						if (TextUtils.isEmpty(result)) {
							return;
						}
						try {
							// A missing code reads as -2, which matches neither branch and changes
							// nothing.
							int ret = ((JSONObject) new JSONTokener(result).nextValue()).optInt("code", -2);
							if (ret == 0) {
								StartupPageObject o = JSON.parseObject(result, StartupPageObject.class);
								
								cacheStartupImage(o.getData());
								
							} else if(ret == -1){
								SharedPreferences sp = AppContext.getInstance().getSharedPreferences("StartupPageObject", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("data", "");
								editor.putString("path", "");
								editor.apply();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(HttpResponse httpResult,
							Object result) {
						handleSuccess(httpResult, (String) result);
					}

					@Override
					public void onComplete() {
						super.onComplete();
						fetching = false;
					}

					@Override
					public void onFail(int statusCode, String error) {
						super.onFail(statusCode, error);
					}
				});
	}
}

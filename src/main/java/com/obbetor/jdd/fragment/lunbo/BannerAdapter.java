/*
 * Feeds a ViewPager one full-width ImageView per page from a banner list, reporting an effectively
 * unlimited page count and mapping each page position onto the list by remainder. Each page loads
 * its image through LoadingImgUtil; a tap records a local action carrying the banner's trace id,
 * routes to the banner's navigation action when there is one, and sends an analytics event keyed
 * by image id.
 */
package com.obbetor.jdd.fragment.lunbo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.home.HomeNewBannerBean;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdapter extends PagerAdapter {

	public static final int GLIE_SETTAG_KEY = 8888;

	private Context mContext;

	/**
	 * Held by reference, so adds and removes made by the caller on the same list show up here
	 * after notifyDataSetChanged.
	 */
	List<HomeNewBannerBean.InfoBean> mBannerItems;

	public BannerAdapter(Context ctx, List<HomeNewBannerBean.InfoBean> bannerItems) {
		this.mBannerItems = bannerItems;
		this.mContext = ctx;
	}

	// effectively endless paging; positions are wrapped onto the banner list
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages, so list
		// edits appear at once.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((ImageView)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Page 1000 with 3 banners gives 1000 % 3 = 1, the second banner.
		int index = position % mBannerItems.size();
		final HomeNewBannerBean.InfoBean info = mBannerItems.get(index);
		ImageView iv = new ImageView(mContext);
		iv.setTag(R.id.imageloader_uri, position);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		LoadingImgUtil.loadWithAdTmp(info.getImageUrl(), iv);
		container.addView(iv , 0);

		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject jsonObject = new JSONObject();
				// A failed put only prints the trace; the action is still recorded with whatever
				// JSON was built.
				try {
					jsonObject.put("traceId", info.getTraceId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				UserDao userDao = UserDao.getInstance(AppContext.getInstance());
				userDao.addAction(90005, jsonObject.toString());
				NavigatorAction navAction = info.getAction();
				if(navAction!=null){
					NavigatorRouter.getInstance().navigate(navAction,mContext);
				}

				MobclickAgent.onEvent(mContext,"lunbo_"+info.getImageId());
			}
		});
		return iv;
	}
}

/*
 * Builds and maintains a banner carousel: start() fills the shared banner list from JSON cached in
 * shared preferences, keeping only entries whose up and down times bracket now, then inflates the
 * pager, begins auto-paging and subscribes to PromotionTask and a permission-guarded broadcast.
 * Broadcast payloads go to PromotionTask.saveBanners, and banner updates come back through a
 * listener that edits the list on the supplied Handler's thread. The adapter reads this same list,
 * so edits are followed by refreshBanners. createContainerView must run before start(), since
 * showBanners writes into the container it creates; release() drops both subscriptions.
 */
package com.obbetor.jdd.fragment.lunbo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.home.HomeNewBannerBean;
import com.obbetor.jdd.promotion.PromotionTask;
import com.obbetor.jdd.util.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerFragment {
    private Context context;
    private Handler handler;
    private View containerView;
    private View bannerView;
    private SharedPreferences prefs;
    private LinearLayout indicatorContainer;
    private MyViewPager viewPager;
    private ViewPagerFocusView focusView;
    public List<HomeNewBannerBean.InfoBean> banners;
    private PromotionTask promotionTask;
    private BannerAdapter adapter;
    private BannerFragment.BannerBroadcastReceiver receiver;
    /**
     * Tracks whether the pager's timer was started here, so start and stop are forwarded only on a
     * real change.
     */
    private boolean timerRunning = false;
    /**
     * Records list indices that have been selected at least once; entries are only ever set to
     * true.
     */
    private Map<Integer,Boolean> pageLoaded = new HashMap();
    /**
     * Parses banner up and down times; a string that fails to parse leaves that banner counted as
     * out of range.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Updates may arrive on any thread, so the work is posted to the handler before the list or
     * views are touched.
     */
    private PromotionTask.BannerObjectListener bannerListener = new PromotionTask.BannerObjectListener() {
        @Override
        public void onBannerChanged(final HomeNewBannerBean.InfoBean info) {
            if (info != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If either parse throws, downTime stays 0, so isInTimeRange returns false
                        // and the banner is treated as expired.
                        long upTime = 0L;
                        long downTime = 0L;

                        int index;
                        try {
                            upTime = BannerFragment.this.dateFormat.parse(info.getUpTime()).getTime();
                            downTime = BannerFragment.this.dateFormat.parse(info.getDownTime()).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // drop an existing banner with the same image id before re-adding
                        if (BannerFragment.this.banners != null && BannerFragment.this.banners.size() > 0) {
                            // Linear search by image id; when nothing matches, index ends equal to
                            // size, which the next check turns into -1.
                            for(index = 0; index < BannerFragment.this.banners.size(); ++index) {
                                if (info.getImageId() == banners.get(index).getImageId()) {
                                    break;
                                }
                            }
                            if (index == BannerFragment.this.banners.size()) {
                                index = -1;
                            }

                            if (index != -1) {
                                banners.remove(index);
                                // Removing the last banner stops paging, clears the container and
                                // nulls bannerView so a later showBanners inflates a new pager.
                                if (banners.isEmpty()) {
                                    stopTimer();
                                    indicatorContainer.removeAllViews();
                                    bannerView = null;
                                } else if (!isInTimeRange(upTime, downTime)) {
                                    refreshBanners();
                                }
                            }
                        }

                        // An in-range banner is appended at the end, so an updated banner moves to
                        // the last page; showBanners builds the pager if the list had been empty.
                        if (isInTimeRange(upTime, downTime)) {
                            if (!banners.contains(info)) {
                                banners.add(info);
                                showBanners();
                                refreshBanners();
                            }
                        }

                    }
                });
            }

        }
    };

    public BannerFragment(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
        banners = new ArrayList();
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = AppContext.getInstance().getSharedPreferences("BannerObject", 0);
    }

    /**
     * Called with the wrapped list index of each selected page.
     */
    private void markPageLoaded(int index) {
        if (banners != null) {
            Boolean loaded = pageLoaded.get(index);
            if (loaded == null || !loaded) {
                pageLoaded.put(index, true);
            }
        }

    }

    private void updateIndicator() {
        int position;
        // Indicator count and position are set only when there are banners; with one banner or
        // none it is hidden below.
        if (banners.size() > 0) {
            focusView.setCount(banners.size());
            position = viewPager.getCurrentItem();
            // Current item 999 with 3 banners gives index 0.
            position %= banners.size();
            focusView.setCurrentIndex(position);
        }

        if (focusView != null) {
            if (banners.size() > 1) {
                focusView.setVisibility(View.VISIBLE);
            } else {
                focusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The adapter only exists once showBanners has seen a non-empty list, so an empty list skips
     * the refresh.
     */
    private void refreshBanners() {
        if (banners.size() > 0) {
            adapter.notifyDataSetChanged();
            updateIndicator();
        }

    }

    public View createContainerView(int width) {
        containerView = LayoutInflater.from(context).inflate(R.layout.fragment_home_lunbo_container, null);
        indicatorContainer = (LinearLayout) containerView.findViewById(R.id.container);
        // Height is width × 29 / 90 in integer math, e.g. width 1080 gives 348.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width * 29 / 90);
        indicatorContainer.setLayoutParams(layoutParams);
        return containerView;
    }

    /**
     * Cached banners load first so showBanners has something to display before any update arrives.
     */
    public void start() {
        loadCachedBanners();
        showBanners();
        updateIndicator();
        promotionTask = new PromotionTask(context);
        promotionTask.addBannerListener(bannerListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obbetor.jdd.banner");
        receiver = new BannerBroadcastReceiver();
        // Only broadcasts from senders holding this permission are delivered to the receiver.
        context.registerReceiver(receiver, intentFilter, "com.obbetor.jdd.permission.BANNER", null);
    }

    /**
     * Both bounds are inclusive and in epoch milliseconds.
     */
    public boolean isInTimeRange(long begin, long end) {
        long now = (new Date()).getTime();
        return now >= begin && now <= end;
    }

    /**
     * promotionTask and the receiver are both created in start(), so this check also keeps
     * unregisterReceiver from running before start().
     */
    public void release() {
        if (promotionTask != null) {
            promotionTask.removeBannerListener(bannerListener);
            context.unregisterReceiver(receiver);
        }

    }

    public void loadCachedBanners() {
        // The cache is a JSON array of banner beans; any parse error drops the whole list and is
        // only logged.
        String json = prefs.getString("newbanner_data", null);
        if (json != null) {
            try {
                Gson gson = new Gson();
                List<HomeNewBannerBean.InfoBean> inforList = gson.fromJson(json, (new TypeToken<List<HomeNewBannerBean.InfoBean>>() {
                }).getType());

                for (HomeNewBannerBean.InfoBean info : inforList) {
                    if (info != null) {
                        long upTime = 0L;
                        long downTime = 0L;

                        try {
                            upTime = dateFormat.parse(info.getUpTime()).getTime();
                            downTime = dateFormat.parse(info.getDownTime()).getTime();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (isInTimeRange(upTime, downTime)) {
                            banners.add(info);
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("BannerFragment", e.getMessage());
            }
        }

    }

    public void showBanners() {
        // The pager is built once per non-empty run; later calls only add to the existing list and
        // reach startTimer.
        if (bannerView == null && banners.size() > 0) {
            bannerView = LayoutInflater.from(context).inflate(R.layout.page_store_lunbo, null);
            viewPager = (MyViewPager)bannerView.findViewById(R.id.lunbo);
            focusView = (ViewPagerFocusView) bannerView.findViewById(R.id.viewpger_focusview);
            adapter = new BannerAdapter(context, banners);
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(new PageChangeListener());
            // start on a multiple of the item count so the first banner shows and paging back works
            int index = 1000 / banners.size() * banners.size();
            viewPager.setCurrentItem(index);
            // Replaces whatever the container held, such as an earlier pager, with the new banner
            // view.
            indicatorContainer.removeAllViews();
            indicatorContainer.addView(bannerView);
        }

        startTimer();
    }

    public void stopTimer() {
        if (viewPager != null && timerRunning) {
            viewPager.stopTimer();
            timerRunning = false;
        }

    }

    public void startTimer() {
        // A single banner never auto-pages, and a running timer is not started twice.
        if (viewPager != null && !timerRunning && banners.size() > 1) {
            viewPager.startTimer();
            timerRunning = true;
        }

    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private PageChangeListener() {
        }

        @Override
        public void onPageSelected(int position) {
            // Wraps the large pager position onto the list, e.g. 1001 with 3 banners gives 2.
            position %= banners.size();
            focusView.setCurrentIndex(position);
            markPageLoaded(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public class BannerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled; the message payload and the isLoad flag, defaulting to
            // false, are handed to PromotionTask.saveBanners.
            if ("com.obbetor.jdd.banner".equals(intent.getAction())) {
                Logger.d("BannerInfos", "1" + intent.getStringExtra("msg"));
                promotionTask.saveBanners(intent.getStringExtra("msg"), intent.getBooleanExtra("isLoad", false));
            }
        }
    }
}

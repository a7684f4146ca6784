/*
 * Builds the home screen as an expandable list of server-defined modules: each shown module is one
 * group, and its children render that module's content. Module JSON comes from a network request
 * started in onCreate. Each successful non-empty parse is saved raw in SharedPreferences, and
 * onActivityCreated fills the list from that saved copy before a fresh response arrives. The
 * fragment and HomeAdapter share one parsed module list: the fragment uses it to decide the banner
 * header and the floating quick icon, and the adapter maps each module id to a layout and its
 * click handling. Bet buttons in the list either open number-confirmation activities or go through
 * gotoTicketOrder and makeBetParams to ActivityHelper.startPay.
 */
package com.obbetor.jdd.fragment.frm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseFragment;
import com.obbetor.jdd.bean.home.HomeNewBannerBean;
import com.obbetor.jdd.bean.home.HomeNewCzBean;
import com.obbetor.jdd.bean.home.HomeNewFLBean;
import com.obbetor.jdd.bean.home.HomeNewQuickBean;
import com.obbetor.jdd.bean.home.HomeNewRmssBean;
import com.obbetor.jdd.bean.home.HomeNewSzcBean;
import com.obbetor.jdd.bean.home.HomeNewXxbbBean;
import com.obbetor.jdd.bean.home.HomeNewYywBean;
import com.obbetor.jdd.bean.home.HomeNewZxBean;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.customview.BallDTO;
import com.obbetor.jdd.fragment.lunbo.BannerFragment;
import com.obbetor.jdd.frm.buyhall.DltxhlbActivity;
import com.obbetor.jdd.frm.buyhall.SsqxhlbActivity;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.navigator.ActionHandler;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.LotConstants;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.StrUtil;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.AwardVerticalTextView;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshExpandableListView;
import com.obbetor.jdd.widget.VerticalSwitchTextView;
import com.obbetor.jdd.widget.cardview.CardPagerAdapter;
import com.obbetor.jdd.widget.cardview.ShadowTransformer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeHallFragment extends BaseFragment implements ActionHandler,LotConstants {
	
	

	/**
	 * Page name passed to MobclickAgent.onPageStart in onResume and to onPageEnd in onPause.
	 */
	public static final String TAG = "HomeHallFragment";
	/**
	 * Request code checked in onActivityResult; an OK result under this code that carries a "lott"
	 * list replaces the info of the first CZ module.
	 */
	public static final int HOME_LOTT_ORDER = 11111;

	/**
	 * SharedPreferences file that keeps the last usable home response, stored under the key
	 * "jddNewHomeCache".
	 */
	private static final String PREFERENCE_NAME = "HOME_DATA_CACHE";

	/**
	 * Module ids compared with HomeModule.getModuleId. HomeAdapter gives a group to FL, ZX, SZC,
	 * RMSS, YYW, XXBB, LBT and CZ. XTB is read only by ShowQuick for the floating icon. LBT gets a
	 * divider group with no children, and initBanner uses it to decide the list header.
	 */
	public static final int HOME_MODULE_FL = 2;
	public static final int HOME_MODULE_SZC = 3;
	public static final int HOME_MODULE_RMSS = 4;
	public static final int HOME_MODULE_CZ = 5;
	public static final int HOME_MODULE_YYW = 6;
	public static final int HOME_MODULE_XXBB = 7;
	public static final int HOME_MODULE_LBT = 8;
	public static final int HOME_MODULE_XTB = 9;
	public static final int HOME_MODULE_ZX = 10;



	/**
	 * Inflated in onCreateView; onActivityCreated looks up its views, so that lookup depends on
	 * the lifecycle calling onCreateView first.
	 */
	private View _RootView;
	private PullToRefreshExpandableListView lv_ptrl_lot;
	private ExpandableListView lv_mListView;
	private HomeAdapter mHomeAdapter;

	/**
	 * Handed to BannerFragment in onCreate, which gets the fragment's main-thread handler.
	 */
	private Handler mHomeHandler = new Handler();

	/**
	 * mBanner is created in onCreate, its timer runs between onResume and onPause, and it is
	 * released in onDestroyView. mBannerLayout is the view built from it and added as the list
	 * header.
	 */
	private BannerFragment mBanner;
	private View mBannerLayout;
	/**
	 * Screen width in pixels, read in onCreate. When it is 0, the FL and YYW rows keep their
	 * layout sizes instead of the computed ones.
	 */
	private int width;

	private HomeModuleParser homeParseHandle = new HomeModuleParser();
	/**
	 * Null until the saved copy or a network response gives data. The same list object goes to
	 * HomeAdapter.setSections, so a bean swapped through setBean is seen by the adapter once it is
	 * notified.
	 */
	private List<HomeModuleParser.HomeModule> homeModules;
	private ImageView newer_img;
	/**
	 * Preferences under "jdd" used by AppUtils.isNewsRead and saveNewsId to mark news items as
	 * read in the ZX rows.
	 */
	private PreferencesUtils pUtil;

	/**
	 * Numbers currently shown on the SZC row. They sit on the fragment rather than in the holder
	 * so the submit listener encodes whatever is on screen at click time. Each bind of that row
	 * and each random-button click replaces them.
	 */
	private int[] redballs;
	private int[] blueballs;

	/**
	 * Looks only at the first module. If it is LBT and at least one entry is inside its up/down
	 * time window, the header is added; otherwise it is removed. For example, an LBT with one
	 * expired entry and one current entry gives hasBanner true. With modules null or empty, the
	 * header is left as it was.
	 */
	private void initBanner() {
		boolean hasBanner = false;
		if (homeModules != null && homeModules.size() > 0) {
			if (homeModules.get(0).getModuleId() == HOME_MODULE_LBT) {
				HomeNewBannerBean b = (HomeNewBannerBean) homeModules.get(0).getBean();
				if (b != null && b.getInfo() != null && b.getInfo().size() > 0) {
					for (HomeNewBannerBean.InfoBean bb : b.getInfo()) {
						if (AppUtils.isInDateRange(bb.getUpTime(), bb.getDownTime()))
							hasBanner = true;
					}
				}
			}
			if (hasBanner) {
				// The banner is the list's only header (the pull-to-refresh header sits outside the
				// list), so repeated calls never add or remove it twice.
				if (lv_mListView.getHeaderViewsCount() == 0)
					lv_mListView.addHeaderView(mBannerLayout);
			} else {
				if (lv_mListView.getHeaderViewsCount() == 1)
					lv_mListView.removeHeaderView(mBannerLayout);
			}
		}
	}

	/**
	 * Plain factory with no arguments; all setup happens in the lifecycle callbacks.
	 */
	public static HomeHallFragment instance() {
		return new HomeHallFragment();
	}

	/**
	 * Returns the raw JSON of the last usable response, or null if none was ever saved.
	 */
	private String getHomeCache() {
		SharedPreferences sp = AppContext.getInstance()
				.getSharedPreferences(PREFERENCE_NAME,
						Context.MODE_PRIVATE);
		return sp.getString("jddNewHomeCache", null);
	}

	/**
	 * commit writes synchronously. The raw string is stored, not the parsed modules, so the next
	 * start parses it again.
	 */
	private void setHomeCache(String data) {
		SharedPreferences sp = AppContext.getInstance()
				.getSharedPreferences(PREFERENCE_NAME,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("jddNewHomeCache", data);
		editor.commit();
	}

	/**
	 * Runs after onCreateView. The order matters: views are looked up, the adapter is attached,
	 * modules from the saved copy are shown, the banner view is built, and only then are the
	 * header and icon decided from those modules.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		lv_ptrl_lot = (PullToRefreshExpandableListView) _RootView.findViewById(R.id.lv_mh_ptrl_lot);
		lv_ptrl_lot.setLastTimeSaveKey("key_home_lots");
		newer_img = (ImageView) _RootView.findViewById(R.id.newer_img);
		lv_mListView = lv_ptrl_lot.getRefreshableView();
		// Returning true consumes group clicks so groups never collapse; with the adapter
		// expanding every group on each data change, all children stay visible.
		lv_mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
				return true;
			}
		});
		lv_ptrl_lot.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Only refresh type 1 reloads the home modules; any other type reaches no loader
				// here.
				if (lv_ptrl_lot.getRefreshType() == 1) {
					LotsLoader();
				}
			}
		});
		mHomeAdapter = new HomeAdapter(getActivity());
		lv_mListView.setAdapter(mHomeAdapter);
		// The saved copy is parsed with false, whereas network responses pass true. getHomeCache
		// reads preferences again for the parse.
		if(getHomeCache() != null){
			homeModules = homeParseHandle.parseHomeModules(getHomeCache(),false);
			mHomeAdapter.setSections(homeModules);
		}

		// The banner view is built once per fragment instance; mBannerLayout is not cleared in
		// onDestroyView, so a recreated view reuses it. It must exist before initBanner passes it
		// to addHeaderView.
		if (mBannerLayout == null && mBanner != null) {
			mBannerLayout = mBanner.createContainerView(width);
			mBanner.start();
		}

		// Both run again from LotsLoader whenever a fresh response replaces homeModules.
		initBanner();
		ShowQuick();
	}

	/**
	 * Posts an empty JSON object with request code "903302" to the home endpoint. Called from
	 * onCreate and from pull-to-refresh, and its results replace the shared module list.
	 */
	private void LotsLoader() {
		JSONObject obj = new JSONObject();
		try {
			HttpClient.request(
					"https://appadmin-api.lottery-app.example/appadmin/public/safeMobileHandler.do",
					"903302", obj.toString(),
					new ResponseCallback<String>() {

						@Override
						public void onSuccess(HttpResponse o, String content) {
							super.onSuccess(o, content);
							// Bodies that are null or shorter than 5 characters are ignored,
							// leaving the current modules and the saved copy untouched.
							if (content == null || content.length() < 5)
								return;
							List<HomeModuleParser.HomeModule> parsedModules = homeParseHandle.parseHomeModules(content,true);
							// Data is replaced only when the parse yields at least one module, so
							// an empty or unparseable response keeps the previous screen. The
							// saved copy is written first, then the icon, the header and the list
							// are updated.
							if (parsedModules != null && parsedModules.size() > 0) {
								setHomeCache(content);
								homeModules = parsedModules;
								ShowQuick();
								initBanner();
								mHomeAdapter.setSections(homeModules);
							}

						}

						@Override
						public void onComplete() {
							super.onComplete();
							// Ends the pull-to-refresh animation however the request turned out,
							// including when onSuccess ignored the body.
							lv_ptrl_lot.onRefreshComplete();

						}
					});
		} catch (Exception e) {
			// Errors while building the request are logged only; the refresh indicator is left to
			// the callback.
			Logger.d("error", e.toString());
		}
	}

	/**
	 * Scans every module for an XTB entry; the icon is shown only when one has a non-empty logo
	 * and a non-null action, and is hidden otherwise. With homeModules null the icon keeps its
	 * current state.
	 */
	private void ShowQuick() {
		if (homeModules != null ) {
			boolean bInht = false;
			HomeNewQuickBean quickBean = null;
			for (int j = 0; j < homeModules.size(); j++) {
				// The !bInht guard stops the scan once a usable XTB is found, so the first
				// qualifying one wins. An earlier non-qualifying XTB may sit in quickBean, but it
				// is read only when bInht is true.
				if (!bInht && homeModules.get(j).getModuleId() == HOME_MODULE_XTB) {
					quickBean = ((HomeNewQuickBean) homeModules.get(j).getBean());
					if (quickBean != null && quickBean.getInfo() != null
							&& !TextUtils.isEmpty(quickBean.getInfo().getLogo())
							&& quickBean.getInfo().getAction() != null) {
						bInht = true;
					}
				}
			}
			if (bInht){
				newer_img.setVisibility(View.VISIBLE);
				LoadingImgUtil.loadPlain(quickBean.getInfo().getLogo(),newer_img);
				// Final copy so the click listener sees the chosen bean even if quickBean were
				// reassigned.
				final HomeNewQuickBean selectedBean = quickBean;
				newer_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Records the click with UserDao before navigating.
						UserDao.getInstance(AppContext.getInstance()).addAction(90009,"");
						NavigatorAction action = selectedBean.getInfo().getAction();
						if (action != null) {
							NavigatorRouter.getInstance().navigate(action, getActivity());
						}
					}
				});
			}
			else
				newer_img.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only RESULT_OK under HOME_LOTT_ORDER with non-null data; a missing or empty
		// "lott" list changes nothing.
		if (resultCode == Activity.RESULT_OK && requestCode == HOME_LOTT_ORDER && data != null) {
			List<HomeNewCzBean.InfoBean> lotBeans =
			data.getParcelableArrayListExtra("lott");
			if(lotBeans != null && lotBeans.size() > 0){
				// Only the first CZ module gets the new list, then the loop stops. The saved copy
				// in SharedPreferences is not rewritten, so this order lives in memory only.
				for (int i = 0; i < homeModules.size(); i++) {
					if (homeModules.get(i).getModuleId() == HOME_MODULE_CZ) {
						HomeNewCzBean bean = (HomeNewCzBean) homeModules.get(i).getBean();
						bean.setInfo(lotBeans);
						homeModules.get(i).setBean(bean);
						mHomeAdapter.setSections(homeModules);
						break;
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The banner, the width and the preferences all need the host activity, which is available
		// here.
		mBanner = new BannerFragment(getActivity(), mHomeHandler);

		DisplayMetrics dm = new DisplayMetrics();
		// Example: on a 1080-pixel-wide screen width becomes 1080, so the FL image is 1080 by 210
		// and the YYW images are based on 540.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// The request starts before the view exists, so it runs while the layout is inflated and
		// the saved copy is shown.
		LotsLoader();
		// pUtil must exist before any ZX child binds, because getChildView passes it to
		// isNewsRead.
		pUtil = new PreferencesUtils(getActivity(),"jdd");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_RootView = inflater.inflate(R.layout.ui_new_mainhome, container, false);
		return _RootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Stops the timer before releasing the banner, so no tick runs against released state
		// while the view is torn down.
		if (mBanner != null) {
			mBanner.stopTimer();
			mBanner.release();
		}
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with startTimer in onResume, so the banner only rotates while the fragment is
		// visible.
		if (mBanner != null)
			mBanner.stopTimer();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mBanner != null)
			mBanner.startTimer();
		// GlobalState.initBalls runs on every resume, before the page-start event.
		GlobalState.getInstance().initBalls();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void refresh() {
		// Before onActivityCreated the refresh view is null and the call does nothing.
		if(lv_ptrl_lot != null){
			lv_ptrl_lot.setRefresh();
		}
	}

	@Override
	public void handleNavigation(NavigatorAction action) {
		// With no action given, it reads one from the host activity's intent and removes the
		// "action_string" extra, so the same intent is not read again.
		if (action == null) {
			FragmentActivity activity = this.getActivity();
			if (activity != null) {
				Intent intent = activity.getIntent();
				if (intent != null) {
					action = NavigatorRouter.parseIntent(intent);
					intent.removeExtra("action_string");
				}
			}
		}

	}

	/**
	 * Maps each module to a group and its children. Groups are indexed straight into sections, and
	 * the layout depends on the module id. The adapter declares no child view types, so any
	 * recycled row may come from another module. Each branch therefore checks the tag class before
	 * reusing a holder.
	 */
	public class HomeAdapter extends BaseExpandableListAdapter {

	    /**
	     * The activity from construction; used to inflate rows, show toasts and navigate.
	     */
	    private Context context;

	    private List<HomeModuleParser.HomeModule> sections;

	    /**
	     * Each holder is stored as the row's tag so a recycled row skips findViewById.
	     */
	    class SingleImageHolder {
	        ImageView image;
	    }

	    class NewsHolder {
	        ImageView newsImage;
	        TextView titleText;
	        TextView sourceText;
	        TextView timeText;
	        TextView readCountText;
	    }

	    class BannerImagesHolder {
	        ImageView imageOne;
	        ImageView imageTwo;
	        ImageView imageThree;
	    }

	    class LotteryHolder {
	        TextView title;
	        LinearLayout ballContainer;
	        ImageView randomButton;
	        TextView infoText;
	        TextView submitButton;
	    }

	    class RmssHolder {
	        ViewPager pager;
	        TextView firstText;
	        TextView secondText;
	        TextView thirdText;
	        TextView awardText;
	        TextView submitButton;
	    }

	    public HomeAdapter(Context context) {
	        this.context = context;
	    }

	    /**
	     * Keeps a reference to the caller's list rather than a copy, and the overridden
	     * notifyDataSetChanged expands every group again.
	     */
	    public void setSections(List<HomeModuleParser.HomeModule> sections) {
	        this.sections = sections;
	        notifyDataSetChanged();
	    }

	    /**
	     * Stake is "10", "20" or "50" depending on which of the three texts is selected, or "0"
	     * when none is. It is combined with the current card's selection string through
	     * AppUtils.multiplyDecimal and shown formatted by StrUtil.formatMoney. Example: second
	     * text selected gives price "20" before combining.
	     */
	    private void refreshPrizeText(final RmssHolder mss, final CardPagerAdapter adapter) {

					String price = "0";

					if (mss.firstText.isSelected()) {
						price = "10";
					} else if (mss.secondText.isSelected()) {
						price = "20";
					} else if (mss.thirdText.isSelected()) {
						price = "50";
					}

					String allPrice = adapter.getSelectString(mss.pager.getCurrentItem());
					price = AppUtils.multiplyDecimal(price, allPrice);

					{
						mss.awardText.setText(Html.fromHtml(
								"预测奖金<br><font color='#d53a3e'>"+StrUtil.formatMoney(price) + "</font>元"));
					}

	    }

	    /**
	     * Same stake rule as refreshPrizeText, but it uses the selection string handed over by the
	     * card's onSelect callback instead of asking the adapter for the current page.
	     */
	    private void setPrizeText(final RmssHolder mss, String all) {

					String price = "0";
					if (mss.firstText.isSelected()) {
						price = "10";
					} else if (mss.secondText.isSelected()) {
						price = "20";
					} else if (mss.thirdText.isSelected()) {
						price = "50";
					}

					price = AppUtils.multiplyDecimal(price, all);

					{
						mss.awardText.setText(Html.fromHtml(
								"预测奖金<br><font color='#d53a3e'>"
										+StrUtil.formatMoney(price) + "</font>元"));
					}

	    }

	    /**
	     * Every bind resets the stake to the first text, so a recycled row never keeps the
	     * previous module's choice. The listeners capture this bind's infos and adapter.
	     */
	    private void bindRmssHolder(final List<HomeNewRmssBean.InfoBean> infos,
	                                final RmssHolder mss, final CardPagerAdapter adapter) {
	        mss.firstText.setSelected(true);
	        mss.secondText.setSelected(false);
	        mss.thirdText.setSelected(false);

	        // onPageScrolled fires throughout a swipe, so the prize text follows whichever card is
	        // current as the pager moves.
	        mss.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	            @Override
	            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	                refreshPrizeText(mss, adapter);
	            }

	            @Override
	            public void onPageSelected(int position) {

	            }

	            @Override
	            public void onPageScrollStateChanged(int state) {

	            }
	        });

	        mss.firstText.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
					UserDao.getInstance(AppContext.getInstance()).addAction(15231,"10元");

	                // Clicking a selected stake deselects it, leaving none chosen; clicking
	                // another selects it and clears the other two. At most one stake is ever
	                // selected.
	                if (v.isSelected()) {
	                    v.setSelected(false);
	                } else {
	                    v.setSelected(true);
	                    mss.secondText.setSelected(false);
	                    mss.thirdText.setSelected(false);
	                }
	                refreshPrizeText(mss, adapter);
	            }
	        });

	        mss.secondText.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
					UserDao.getInstance(AppContext.getInstance()).addAction(15231,"20元");

	                if (v.isSelected()) {
	                    v.setSelected(false);
	                } else {
	                    v.setSelected(true);
	                    mss.firstText.setSelected(false);
	                    mss.thirdText.setSelected(false);
	                }
	                refreshPrizeText(mss, adapter);
	            }
	        });

	        mss.thirdText.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
					UserDao.getInstance(AppContext.getInstance()).addAction(15231,"50元");

	                if (v.isSelected()) {
	                    v.setSelected(false);
	                } else {
	                    v.setSelected(true);
	                    mss.firstText.setSelected(false);
	                    mss.secondText.setSelected(false);
	                }
	                refreshPrizeText(mss, adapter);
	            }
	        });

	        mss.submitButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
					UserDao.getInstance(AppContext.getInstance()).addAction(15232,null);

	                // Same 10, 20 or 50 mapping as the prize text, but as an int for
	                // gotoTicketOrder. Zero means no stake was chosen and the order stops with a
	                // toast.
	                int price = 0;
	                if (mss.firstText.isSelected()) {
	                    price = 10;
	                } else if (mss.secondText.isSelected()) {
	                    price = 20;
	                } else if (mss.thirdText.isSelected()) {
	                    price = 50;
	                }
	                if (price == 0) {

	                    AppUtils.showToast(context,"亲，请选择投注金额");
	                    return;
	                }
	                int selectIndex = adapter.getSelectItem(mss.pager.getCurrentItem());
	                // A negative index means no option is picked on the current card.
	                if (selectIndex < 0) {
	                    AppUtils.showToast(context,"亲，请选择投注项");
	                    return;
	                }
	                // infos is the same filtered list given to CardPagerAdapter, so the pager's
	                // current item indexes the matching InfoBean.
	                gotoTicketOrder(infos.get(mss.pager.getCurrentItem()),
	                        adapter.getSelectItem(mss.pager.getCurrentItem()),price);
	            }
	        });
	    }

	    /**
	     * Counts only modules whose id is one of the eight handled ids; XTB and unknown ids add
	     * nothing. Example: FL, XTB and ZX give a count of 2.
	     */
	    @Override
	    public int getGroupCount() {
	        if (sections == null || sections.size() <= 0)
	            return 0;
	        int count = 0;
	        for (HomeModuleParser.HomeModule homeModule : sections) {
	            switch (homeModule.getModuleId()) {
	                case HOME_MODULE_FL:
	                case HOME_MODULE_ZX:
	                case HOME_MODULE_SZC:
	                case HOME_MODULE_RMSS:
	                case HOME_MODULE_YYW:
	                case HOME_MODULE_XXBB:
	                case HOME_MODULE_LBT:
	                case HOME_MODULE_CZ:
	                    ++count;
	                    break;
	                default:
	                    break;
	            }
	        }
	        return count;
	    }

		@Override
	    public long getGroupId(int i) {
	        return i;
	    }

	    @Override
	    public Object getGroup(int i) {
	        return i;
	    }

	    @Override
	    public boolean isChildSelectable(int i, int i1) {
	        return false;
	    }

	    /**
	     * ExpandableListView shows groups collapsed by default, so every group is expanded again
	     * after each data change.
	     */
	    @Override
	    public void notifyDataSetChanged() {
	        super.notifyDataSetChanged();
	        for(int i = 0;i<getGroupCount();i++)
	            lv_mListView.expandGroup(i);
	    }

	    /**
	     * FL, SZC, RMSS, YYW, CZ and XXBB have one child. ZX has one child per news item. LBT and
	     * other ids have none, so LBT shows only its group line.
	     */
	    @Override
	    public int getChildrenCount(int i) {
	        if (sections == null || sections.size() <= 0) {
	            return 0;
	        }
	        int count = 0;
	        switch (sections.get(i).getModuleId()) {
	            case HOME_MODULE_FL:
	            case HOME_MODULE_SZC:
	            case HOME_MODULE_RMSS:
	            case HOME_MODULE_YYW:
	            case HOME_MODULE_CZ:
	            case HOME_MODULE_XXBB:
	                ++count;
	                break;
	            // Example: a ZX module with four news items gives 4 children; null or empty info
	            // gives 0.
	            case HOME_MODULE_ZX:
	                HomeNewZxBean b = (HomeNewZxBean) sections.get(i).getBean();
	                List<HomeNewZxBean.InfoBean> infos = b.getInfo();
	                if (infos != null && infos.size() > 0) {
	                    for (int d = 0; d < infos.size(); d++) {
	                        ++count;
	                    }
	                }
	                break;
	            default:
	                break;
	        }

	        return count;
	    }

	    @Override
	    public Object getChild(int i, int i1) {
	        return i1;
	    }

	    @Override
	    public long getChildId(int i, int i1) {
	        return i1;
	    }

	    @Override
	    public boolean hasStableIds() {
	        return false;
	    }

	    /**
	     * convertView is never reused, and every group view is inflated fresh.
	     */
	    @Override
	    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	        int type = sections.get(groupPosition).getModuleId();
			// Default placeholder, kept for FL, YYW and CZ; the other branches replace it.
			View view = LayoutInflater.from(context).inflate(R.layout.fault_tolerance_linearlayout, parent, false);
	        switch (type) {
	            case HOME_MODULE_LBT:
	                view = LayoutInflater.from(context).inflate(R.layout.view_home_default_line, parent, false);
	                break;
	            case HOME_MODULE_SZC:
	                HomeNewSzcBean szcBean = (HomeNewSzcBean) sections.get(groupPosition).getBean();
	                // Outside the online/offline window the group shrinks to a divider line,
	                // matching the divider getChildView shows then.
	                if (!AppUtils.isInDateRange(szcBean.getInfo().getOnLine(), szcBean.getInfo().getOffLine())) {
	                    view = LayoutInflater.from(context).inflate(R.layout.view_home_default_line, parent, false);
	                }
	                break;
	            case HOME_MODULE_RMSS:
	                HomeNewRmssBean b = (HomeNewRmssBean) sections.get(groupPosition).getBean();
	                List<HomeNewRmssBean.InfoBean> infos = new ArrayList<>();
	                for (HomeNewRmssBean.InfoBean infoBean : b.getInfo()) {
	                    // Same end-time filter as the RMSS child. With no match left, group and
	                    // child both become divider lines.
	                    if (AppUtils.isBeforeDate(infoBean.getEndTime())) {
	                        infos.add(infoBean);
	                    }
	                }
	                if (infos.size() == 0) {
	                    view = LayoutInflater.from(context).inflate(R.layout.view_home_default_line, parent, false);
	                }
	                break;
	            case HOME_MODULE_XXBB:
	                HomeNewXxbbBean xxbbBean = (HomeNewXxbbBean) sections.get(groupPosition).getBean();
	                List<HomeNewXxbbBean.InfoBean.BroadcastBean> broadcastBeen = new ArrayList<>();
	                List<HomeNewXxbbBean.InfoBean.WinListBean> winListBeen = new ArrayList<>();
	                if (xxbbBean.getInfo() != null) {
	                    if (xxbbBean.getInfo().getBroadcast() != null && xxbbBean.getInfo().getBroadcast().size() > 0) {
	                        for (HomeNewXxbbBean.InfoBean.BroadcastBean broadcastBean : xxbbBean.getInfo().getBroadcast()) {
	                            if (AppUtils.isInDateRange(broadcastBean.getUpTime(), broadcastBean.getDownTime())) {
	                                broadcastBeen.add(broadcastBean);
	                            }
	                        }
	                    }
	                    if (xxbbBean.getInfo().getWinList() != null && xxbbBean.getInfo().getWinList().size() > 0) {
	                        winListBeen = xxbbBean.getInfo().getWinList();
	                    }
	                }
	                // A divider is used only when there is neither a broadcast inside its time
	                // window nor any win-list entry; the XXBB child view applies the same test.
	                if (broadcastBeen.size() == 0 && winListBeen.size() == 0) {
	                    view = LayoutInflater.from(context).inflate(R.layout.view_home_default_line, parent, false);
	                }
	                break;
	            case HOME_MODULE_ZX:
	                view = LayoutInflater.from(context).inflate(R.layout.home_news_head, parent, false);
	                break;
	            default:
	                view = LayoutInflater.from(context).inflate(R.layout.fault_tolerance_linearlayout, parent, false);
	                break;
	        }
	        return view;
	    }

	    @Override
	    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
	        View rtView;
	        int type = sections.get(groupPosition).getModuleId();
	        switch (type) {
	            case HOME_MODULE_FL:
	                final HomeNewFLBean flBean = (HomeNewFLBean) sections.get(groupPosition).getBean();
	                final SingleImageHolder singleImage;
	                // Reuses the row only when its tag is a SingleImageHolder; a row from another
	                // module or with no tag is inflated anew.
	                if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof SingleImageHolder)) {
	                    convertView = LayoutInflater.from(context).inflate(R.layout.home_qgg_item, parent, false);
	                    singleImage = new SingleImageHolder();
	                    singleImage.image = (ImageView) convertView.findViewById(R.id.iv_qgg);
	                    if (width != 0) {
	                        // Fills the screen width with height width × 7 / 36; for width 1080
	                        // that is 1080 by 210.
	                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 7 / 36);
	                        params.setMargins(0, 0, 0, 0);
	                        singleImage.image.setLayoutParams(params);
	                    }
	                    convertView.setTag(singleImage);
	                } else
	                    singleImage = (SingleImageHolder) convertView.getTag();
	                if (flBean != null && flBean.getInfo() != null) {
	                    LoadingImgUtil.loadWithAdQg(flBean.getInfo().getImgUrl(), singleImage.image);
	                }
	                singleImage.image.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View view) {
	                        if (flBean != null && flBean.getInfo() != null) {
	                            NavigatorAction action = flBean.getInfo().getAction();
	                            if (action != null) {
	                                NavigatorRouter.getInstance().navigate(action, context);
	                            }
	                            // Action id (when there is an action) and traceId are logged after
	                            // navigation; a JSONException only drops the field it was adding.
	                            JSONObject extra = new JSONObject();
	                            try {
	                                if (action != null) {
	                                    extra.put("id", action.getParam());
	                                }
	                                extra.put("traceId", flBean.getInfo().getTraceId());
	                            } catch (JSONException e) {
	                                e.printStackTrace();
	                            }
	                            UserDao.getInstance(context).addAction(15226, extra.toString());
	                        }
	                    }
	                });
	                break;
	            case HOME_MODULE_SZC:
	                final HomeNewSzcBean szcBean = (HomeNewSzcBean) sections.get(groupPosition).getBean();
	                final LotteryHolder lottery;
	                // Outside the online/offline window the row is replaced by a divider and no
	                // listeners are set.
	                if (AppUtils.isInDateRange(szcBean.getInfo().getOnLine(), szcBean.getInfo().getOffLine())) {
	                    if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof LotteryHolder)) {
	                        convertView = LayoutInflater.from(context).inflate(R.layout.home_ssq_item, parent, false);
	                        lottery = new LotteryHolder();
	                        lottery.title = (TextView) convertView.findViewById(R.id.tv_lotname);
	                        lottery.ballContainer = (LinearLayout) convertView.findViewById(R.id.ll_ball);
	                        lottery.randomButton = (ImageView) convertView.findViewById(R.id.iv_radmon);
	                        lottery.infoText = (TextView) convertView.findViewById(R.id.tv_playinfo);
	                        lottery.submitButton = (TextView) convertView.findViewById(R.id.bt_submit);
	                        convertView.setTag(lottery);
	                    } else
	                        lottery = (LotteryHolder) convertView.getTag();
	                    // Numbers are redrawn on every bind, so scrolling the row away and back
	                    // shows a fresh pick. "SSQ" draws 6 of 1–33 plus 1 of 1–16; any other code
	                    // draws 5 of 1–35 plus 2 of 1–12.
	                    if ("SSQ".equals(szcBean.getInfo().getLotteryCode())) {
	                        redballs = AppUtils.randomSortedNumbers(1, 33, 6);
	                        blueballs = AppUtils.randomSortedNumbers(1, 16, 1);
	                         lottery.title.setText("【双色球】");
	                        if (!TextUtils.isEmpty(szcBean.getInfo().getMoney())) {
	                            lottery.infoText.setText(Html.fromHtml("开奖时间：<font color='#d53a3e'>每周二、四、日 21:15</font>  奖池 <font color='#d53a3e'>" + szcBean.getInfo().getMoney() + "亿</font>"));
	                        }else{
	                            lottery.infoText.setText(Html.fromHtml("开奖时间：<font color='#d53a3e'>每周二、四、日 21:15</font>"));
	                        }
	                        } else {
	                        redballs = AppUtils.randomSortedNumbers(1, 35, 5);
	                        blueballs = AppUtils.randomSortedNumbers(1, 12, 2);
	                        lottery.title.setText("【大乐透】");
	                        if (!TextUtils.isEmpty(szcBean.getInfo().getMoney())) {
	                            lottery.infoText.setText(Html.fromHtml("开奖时间：<font color='#d53a3e'>每周一、三、六 20:30</font>  奖池 <font color='#d53a3e'>" + szcBean.getInfo().getMoney() + "亿</font>"));
	                        }else{
	                            lottery.infoText.setText(Html.fromHtml("开奖时间：<font color='#d53a3e'>每周一、三、六 20:30</font>"));
	                        }
	                    }
	                    // The first redballs.length children of the container show red numbers and
	                    // the next blueballs.length show blue numbers, as two digits. Any further
	                    // children are left as they were.
	                    for (int a = 0; a < lottery.ballContainer.getChildCount(); a++) {
	                        TextView t = (TextView) lottery.ballContainer.getChildAt(a);
	                        if (a < redballs.length) {
	                            t.setText(String.format(Locale.US, "%02d", redballs[a]));
	                            t.setTextColor(context.getResources().getColor(R.color.unity_red_text));
	                        } else if (a >= redballs.length && a < redballs.length + blueballs.length) {
	                            t.setText(String.format(Locale.US, "%02d", blueballs[a - redballs.length]));
	                            t.setTextColor(context.getResources().getColor(R.color.unity_bule_content));
	                        }
	                    }
	                    // Redraws the numbers with the same rules as the bind and repaints the
	                    // container, replacing the fragment fields the submit button reads.
	                    lottery.randomButton.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            UserDao.getInstance(AppContext.getInstance()).addAction(15227,null);

	                            if ("SSQ".equals(szcBean.getInfo().getLotteryCode())) {
	                                redballs = AppUtils.randomSortedNumbers(1, 33, 6);
	                                blueballs = AppUtils.randomSortedNumbers(1, 16, 1);

	                            } else {
	                                redballs = AppUtils.randomSortedNumbers(1, 35, 5);
	                                blueballs = AppUtils.randomSortedNumbers(1, 12, 2);
	                            }
	                            for (int a = 0; a < lottery.ballContainer.getChildCount(); a++) {
	                                TextView t = (TextView) lottery.ballContainer.getChildAt(a);
	                                if (a < redballs.length) {
	                                    t.setText(String.format(Locale.US, "%02d", redballs[a]));
	                                    t.setTextColor(context.getResources().getColor(R.color.unity_red_text));
	                                } else if (a >= redballs.length && a < redballs.length + blueballs.length) {
	                                    t.setText(String.format(Locale.US, "%02d", blueballs[a - redballs.length]));
	                                    t.setTextColor(context.getResources().getColor(R.color.unity_bule_content));
	                                }
	                            }
	                        }
	                    });
	                    lottery.submitButton.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            UserDao.getInstance(AppContext.getInstance()).addAction(15228,null);

	                            // One BallDTO carrying the on-screen numbers as a string is passed
	                            // on with AllMoney 2 to the confirmation activity for that
	                            // lottery.
	                            ArrayList<BallDTO> list_ssqdto = new ArrayList<>();
	                            BallDTO ssqdto = new BallDTO();
	                            String jhzx_ball = "";
	                            Intent intent;
	                            if ("SSQ".equals(szcBean.getInfo().getLotteryCode())) {
	                                // Example for SSQ with red 03 08 12 19 25 31 and blue 07: the
	                                // reds are joined by spaces, the blue is wrapped in dashes,
	                                // and "2-1" follows, giving "03 08 12 19 25 31-07-2-1".
	                                for (int i = 0; i < 7; i++) {
	                                    if (i < redballs.length) {
	                                        if (i == 5) {
	                                            jhzx_ball = jhzx_ball + String.format(Locale.US, "%02d", redballs[i]);
	                                        } else {
	                                            jhzx_ball = jhzx_ball + String.format(Locale.US, "%02d", redballs[i]) + " ";
	                                        }
	                                    } else if (i >= redballs.length && i < redballs.length + blueballs.length) {
	                                        jhzx_ball = jhzx_ball + "-" + String.format(Locale.US, "%02d", blueballs[i - redballs.length]) + "-";
	                                    }

	                                }
	                                String jhzx_ball_info = "2-1";
	                                jhzx_ball = jhzx_ball + jhzx_ball_info;
	                                ssqdto.setSsq_ball(jhzx_ball);
	                                list_ssqdto.add(ssqdto);
	                                intent = new Intent(context, SsqxhlbActivity.class);
	                                intent.putExtra("list_ssqdto", list_ssqdto);
	                                intent.putExtra("AllMoney", 2);
	                            } else {
	                                // Example for the other code with red 02 09 14 22 30 and blue
	                                // 04 11: the reds are comma-joined, a dash closes the fifth,
	                                // the blues are comma-joined, and "-2-1-2" follows, giving
	                                // "02,09,14,22,30-04,11-2-1-2".
	                                for (int i = 0; i < 7; i++) {
	                                    if (i < redballs.length) {
	                                        if (i == 4) {
	                                            jhzx_ball = jhzx_ball + String.format(Locale.US, "%02d", redballs[i]) + "-";
	                                        } else {
	                                            jhzx_ball = jhzx_ball + String.format(Locale.US, "%02d", redballs[i]) + ",";
	                                        }
	                                    } else if (i >= redballs.length && i < redballs.length + blueballs.length) {
	                                        if (i == 6) {
	                                            jhzx_ball = jhzx_ball + String.format(Locale.US, "%02d", blueballs[i - redballs.length]);
	                                        } else {
	                                            jhzx_ball = jhzx_ball + String.format(Locale.US, "%02d", blueballs[i - redballs.length]) + ",";
	                                        }
	                                    }

	                                }
	                                String jhzx_ball_info = "-2-1-2";
	                                jhzx_ball = jhzx_ball + jhzx_ball_info;
	                                ssqdto.setDlt_ball(jhzx_ball);
	                                list_ssqdto.add(ssqdto);
	                                intent = new Intent(context, DltxhlbActivity.class);
	                                intent.putExtra("AllMoney", 2);
	                                intent.putExtra("list_dltdto", list_ssqdto);
	                                GlobalState.getInstance().setHbShown(false);
	                            }
	                            startActivity(intent);
	                        }
	                    });
	                } else {
	                    convertView = LayoutInflater.from(context).inflate(R.layout.view_home_default_line, parent, false);
	                }

	                break;
	            case HOME_MODULE_ZX:
	                final NewsHolder newsHolder;
	                if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof NewsHolder)) {
	                    convertView = LayoutInflater.from(context).inflate(R.layout.home_news_item, parent, false);
	                    newsHolder = new NewsHolder();
	                    newsHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
	                    newsHolder.sourceText = (TextView) convertView.findViewById(R.id.tv_user);
	                    newsHolder.timeText = (TextView) convertView.findViewById(R.id.tv_createtime);
	                    newsHolder.readCountText = (TextView) convertView.findViewById(R.id.tv_readcount);
	                    newsHolder.newsImage = (ImageView) convertView.findViewById(R.id.news_img);
	                    convertView.setTag(newsHolder);
	                } else {
	                    newsHolder = (NewsHolder) convertView.getTag();
	                }
	                final HomeNewZxBean zxBean = (HomeNewZxBean) sections.get(groupPosition).getBean();
	                // Items with a null image URL show the default drawable rather than keeping a
	                // recycled row's image.
	                if(zxBean.getInfo().get(childPosition).getImgUrl()!=null){
	                    LoadingImgUtil.loadWithJddDefault(zxBean.getInfo().get(childPosition).getImgUrl(),newsHolder.newsImage);
	                }else{
	                    newsHolder.newsImage.setImageResource(R.drawable.jdd_default);
	                }
	                // Read items get the lighter title color; the check uses the item id stored
	                // through pUtil.
	                if(AppUtils.isNewsRead(zxBean.getInfo().get(childPosition).getId(),pUtil)){
	                    newsHolder.titleText.setTextColor(getResources().getColor(R.color.home_news_item_text_light));
	                }else{
	                    newsHolder.titleText.setTextColor(getResources().getColor(R.color.ui_new_yhzx_register));
	                }
	                newsHolder.sourceText.setText(zxBean.getInfo().get(childPosition).getSource());
	                newsHolder.titleText.setText(zxBean.getInfo().get(childPosition).getTitle());
	                newsHolder.timeText.setText(zxBean.getInfo().get(childPosition).getCreateTime());
					newsHolder.readCountText.setText("阅读 " + zxBean.getInfo().get(childPosition).getReadCount());
	                rtView = convertView;
	                // A click recolors the title at once, stores the id as read, logs the action,
	                // and opens the news detail page for that id in WebPageActivity.
	                rtView.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View view) {
	                        ((NewsHolder) view.getTag()).titleText.setTextColor(getResources().getColor(R.color.home_news_item_text_light));
	                        AppUtils.saveNewsId(zxBean.getInfo().get(childPosition).getId(), pUtil);
	                        UserDao.getInstance(AppContext.getInstance()).addAction(90006,"");
	                        WebPageActivity.navigate(context, "资讯", String.format("https://h5.lottery-app.example/common/news/detail.html?source=app&id=%s", zxBean.getInfo().get(childPosition).getId()), new WebPageActivity.NoActionBackClickListener());
	                    }
	                });
	                break;
	            case HOME_MODULE_RMSS:
	                // Only matches for which AppUtils.isBeforeDate holds on their end time are
	                // kept; the group view applies the same filter.
	                HomeNewRmssBean b = (HomeNewRmssBean) sections.get(groupPosition).getBean();
	                List<HomeNewRmssBean.InfoBean> infos = new ArrayList<>();
	                for (HomeNewRmssBean.InfoBean infoBean : b.getInfo()) {
	                    if (AppUtils.isBeforeDate(infoBean.getEndTime())) {
	                        infos.add(infoBean);
	                    }
	                }
	                final RmssHolder mss;
	                if (infos.size() > 0) {
	                    if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof RmssHolder)) {
	                        convertView = LayoutInflater.from(context).inflate(R.layout.home_rmsh_item, parent, false);
	                        mss = new RmssHolder();
	                        mss.pager = (ViewPager) convertView.findViewById(R.id.viewPager);
	                        mss.firstText = (TextView) convertView.findViewById(R.id.tv_first);
	                        mss.secondText = (TextView) convertView.findViewById(R.id.tv_second);
	                        mss.thirdText = (TextView) convertView.findViewById(R.id.tv_third);
	                        mss.awardText = (TextView) convertView.findViewById(R.id.tv_award);
	                        mss.submitButton = (TextView) convertView.findViewById(R.id.bt_submit);
	                        convertView.setTag(mss);
	                    } else
	                        mss = (RmssHolder) convertView.getTag();
	                    // A new CardPagerAdapter is built on every bind, even for a reused holder.
	                    // Its onSelect callback updates the prize text of this holder.
	                    final CardPagerAdapter adapter = new CardPagerAdapter(infos, new CardPagerAdapter.OnSelectListener() {
	                        @Override
	                        public void onSelect(String price) {
	                            setPrizeText(mss, price);
	                        }
	                    });
	                    ShadowTransformer mCardShadowTransformer = new ShadowTransformer(mss.pager, adapter);
	                    // With a single card, 16 dp of padding on each side is added.
	                    if (infos.size() == 1)
	                        mss.pager.setPadding(AppUtils.dipToPxRounded(context, 16), 0,
	                                AppUtils.dipToPxRounded(context, 16), 0);
	                    mss.pager.setAdapter(adapter);
	                    mss.pager.setPageTransformer(false, mCardShadowTransformer);
	                    // Keeps up to 3 pages on each side of the current one alive.
	                    mss.pager.setOffscreenPageLimit(3);
	                    mCardShadowTransformer.enableScaling(true);
	                    bindRmssHolder(infos, mss, adapter);
	                } else {
	                    convertView = LayoutInflater.from(context).inflate(R.layout.view_home_default_line, parent, false);
	                }
	                break;
	            case HOME_MODULE_CZ:
	                HomeNewCzBean czBean = (HomeNewCzBean) sections.get(groupPosition).getBean();
	                // Builds a new panel on every bind and ignores convertView, passing this
	                // fragment as well as the context.
	                convertView =new HomeLottPanel().createView(this.context, czBean, HomeHallFragment.this);
	                break;
	            case HOME_MODULE_YYW:
	                final HomeNewYywBean yywBean = (HomeNewYywBean) sections.get(groupPosition).getBean();
	                final BannerImagesHolder images;
	                if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof BannerImagesHolder)) {
	                    convertView = LayoutInflater.from(context).inflate(R.layout.home_syyyw_layout, parent, false);
	                    images = new BannerImagesHolder();
	                    images.imageOne = (ImageView) convertView.findViewById(R.id.img_syyyw_one);
	                    images.imageTwo = (ImageView) convertView.findViewById(R.id.img_syyyw_two);
	                    images.imageThree = (ImageView) convertView.findViewById(R.id.img_syyyw_three);
	                    if (width != 0) {
	                        // The large image takes half the screen at a 540:360 ratio and the two
	                        // small ones at 540:180. For width 1080: 540 by 360, then two of 540
	                        // by 180.
	                        int availableWidth = width / 2;
	                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(availableWidth,availableWidth*360/540);
	                        images.imageOne.setLayoutParams(params);
	                        params = new LinearLayout.LayoutParams(availableWidth, availableWidth * 180 / 540);
	                        images.imageTwo.setLayoutParams(params);
	                        images.imageThree.setLayoutParams(params);
	                    }
	                    convertView.setTag(images);
	                } else
	                    images = (BannerImagesHolder) convertView.getTag();

	                // Images load only when there are exactly three entries; the click handlers
	                // below check sizes on their own.
	                if (yywBean != null && yywBean.getInfo() != null && yywBean.getInfo().size() == 3) {
	                    LoadingImgUtil.loadWithAdYy2(yywBean.getInfo().get(0).getImageUrl(), images.imageOne);
	                    LoadingImgUtil.loadWithAdYy2(yywBean.getInfo().get(1).getImageUrl(), images.imageTwo);
	                    LoadingImgUtil.loadWithAdYy2(yywBean.getInfo().get(2).getImageUrl(), images.imageThree);
	                }
	                images.imageOne.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View view) {
							UserDao.getInstance(context).addAction(90011,"");

	                        // Each image navigates only if its entry exists and carries an action;
	                        // the log call runs either way.
	                        if (yywBean.getInfo().size() > 0) {
	                            NavigatorAction action = yywBean.getInfo().get(0).getAction();
	                            if (action != null) {
	                                NavigatorRouter.getInstance().navigate(action, context);
	                            }
	                        }
	                    }
	                });
	                images.imageTwo.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View view) {
							UserDao.getInstance(context).addAction(90012,"");
	                        if (yywBean.getInfo().size() > 1) {
	                            NavigatorAction action = yywBean.getInfo().get(1).getAction();
	                            if (action != null) {
	                                NavigatorRouter.getInstance().navigate(action, context);
	                            }
	                        }
	                    }
	                });
	                images.imageThree.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View view) {
							UserDao.getInstance(context).addAction(90013,"");
	                        if (yywBean.getInfo().size() > 2) {
	                            NavigatorAction action = yywBean.getInfo().get(2).getAction();
	                            if (action != null) {
	                                NavigatorRouter.getInstance().navigate(action, context);
	                            }
	                        }
	                    }
	                });
	                break;
	            case HOME_MODULE_XXBB:
	                // Inflated fresh each time, so no holder is kept for this module.
	                convertView = LayoutInflater.from(context).inflate(R.layout.home_broadcast_item, parent, false);
	                LinearLayout broadWrap = (LinearLayout) convertView.findViewById(R.id.ll_xxbb);
	                final LinearLayout awardWarp = (LinearLayout) convertView.findViewById(R.id.ll_award);
	                final AwardVerticalTextView awardinfo = (AwardVerticalTextView) convertView.findViewById(R.id.tv_award_info);
	                VerticalSwitchTextView broadinfo = (VerticalSwitchTextView) convertView.findViewById(R.id.marquee);
	                final HomeNewXxbbBean xxbbBean = (HomeNewXxbbBean) sections.get(groupPosition).getBean();
	                List<HomeNewXxbbBean.InfoBean.BroadcastBean> broadcastBeen = new ArrayList<>();
	                List<HomeNewXxbbBean.InfoBean.WinListBean> winListBeen = new ArrayList<>();
	                try{
	                    if (xxbbBean.getInfo() != null) {
	                        if (xxbbBean.getInfo().getBroadcast() != null && xxbbBean.getInfo().getBroadcast().size() > 0 && xxbbBean.getInfo() != null) {
	                            for (HomeNewXxbbBean.InfoBean.BroadcastBean broadcast : xxbbBean.getInfo().getBroadcast()) {
	                                if (AppUtils.isInDateRange(broadcast.getUpTime(), broadcast.getDownTime())) {
	                                    broadcastBeen.add(broadcast);
	                                }
	                            }
	                        }
	                        if (xxbbBean.getInfo().getWinList() != null && xxbbBean.getInfo().getWinList().size() > 0) {
	                            winListBeen = xxbbBean.getInfo().getWinList();
	                        }
	                    }
	                    if (broadcastBeen.size() == 0 && winListBeen.size() == 0) {
	                        convertView = LayoutInflater.from(context).inflate(R.layout.view_home_default_line, parent, false);
	                        // This break leaves the switch, not just the try, so the divider is
	                        // returned without touching the broadcast views.
	                        break;
	                    }
	                }catch(Exception e){
	                    e.printStackTrace();
	                }
	                // In-range broadcasts take precedence; the win list is shown only when none is
	                // current, and with neither both areas are hidden.
	                if (broadcastBeen != null && broadcastBeen.size() > 0) {
	                    broadWrap.setVisibility(View.VISIBLE);
	                    awardWarp.setVisibility(View.GONE);
	                    broadinfo.setTextContent(broadcastBeen);
	                    broadinfo.setCbInterface(new VerticalSwitchTextView.OnItemChangeListener() {

	                        @Override

	                        public void onItemClick(int position) {
	                            JSONObject extra = new JSONObject();
	                            try {
	                                // position indexes the filtered broadcast list that was handed
	                                // to setTextContent, so it matches the item shown.
	                                extra.put("traceId", broadcastBeen.get(position).getTraceId());
	                            } catch (JSONException e) {
	                                e.printStackTrace();
	                            }
	                            UserDao.getInstance(AppContext.getInstance()).addAction(90008,extra.toString());

	                            NavigatorAction action = broadcastBeen.get(position).getAction();
	                            if (action != null) {
	                                NavigatorRouter.getInstance().navigate(action, context);
	                            }

	                        }

	                        @Override

	                        public void onItemChanged(int position) {

	                        }
	                    });
	                } else if (winListBeen != null && winListBeen.size() > 0) {
	                    broadWrap.setVisibility(View.GONE);
	                    awardWarp.setVisibility(View.VISIBLE);
	                    awardinfo.setTextContent(xxbbBean.getInfo().getWinList());
	                } else {
	                    broadWrap.setVisibility(View.GONE);
	                    awardWarp.setVisibility(View.GONE);
	                }
	                break;
	            default:
	                // Unhandled module ids get a divider line as their child.
	                convertView = LayoutInflater.from(context).inflate(R.layout.view_home_default_line, parent, false);
	                break;
	        }
	        rtView = convertView;
	        return rtView;
	    }
	}

	/**
	 * Example: mId "123" with pos 2 gives "123=6_2|1*1|0".
	 */
	private String getLotNumber(HomeNewRmssBean.InfoBean infoBean,int pos) {
		return infoBean.getMId() + "=6_" + pos + "|1*1|0";
	}

	/**
	 * Only two codes are possible: pos 3 gives "123=2_2|1*1|0" for mId "123", and any other pos
	 * gives "123=2_1|1*1|0".
	 */
	private String getbsLotNumber(HomeNewRmssBean.InfoBean infoBean,int pos) {
		return infoBean.getMId() + "=2_" + (pos == 3 ? "2" : "1") + "|1*1|0";
	}

	/**
	 * Type "1" uses playid 9005 with getLotNumber; any other type uses 9105 with getbsLotNumber.
	 * If building this JSON fails, no payment screen is started.
	 */
	private void gotoTicketOrder(HomeNewRmssBean.InfoBean infoBean, int pos,int money) {

		JSONObject obj = new JSONObject();
		try {
			if (infoBean.getType().equals("1")) {
				obj.put("playid", 9005);
				obj.put("number", getLotNumber(infoBean,pos));

			}else{
				obj.put("playid", 9105);
				obj.put("number", getbsLotNumber(infoBean,pos));
			}
		} catch (JSONException e) {
			Log.e("error", e.toString());
			return;
		}
		String jsonString ="";
		// Type "1" maps to lottery id 90 with withCommon set, otherwise 91 without. The multiple
		// is money / 2 at 2 per unit. Example: money 20 gives multiple 10, so BuyShare and Money
		// are 20.
		if(infoBean.getType().equals("1"))
			jsonString = makeBetParams(true,	1, 1, 90, infoBean.getIssueName(),
					money/2, 2L, obj.toString(),0,null,null);
		else
			jsonString = makeBetParams(false, 1, 1, 91, infoBean.getIssueName(),money/2, 2L, obj.toString(),0,null,null);
		ActivityHelper
				.startPay(getActivity(), 0, jsonString);
	}

	/**
	 * Builds the JSON parameters of a bet order. recomtype, CommonTitle and
	 * CommonDescription are only added when withCommon is set.
	 */
	public String makeBetParams(boolean withCommon, int schemeType, int betType, int lotteryId,
								String issuesName, long multiple, long everyMoney, String number,
								int recomType, String commonTitle,String commonDescription) {
		// SchemeType, BetType, LotteryID and IssueName come from the arguments. The fields
		// BonusScale, AssureShare, Description, OpenUserList and SecrecyLevel are fixed. A
		// JSONException stops adding fields but still returns what was put so far.
		JSONObject obj = new JSONObject();

		try {
			obj.put("SchemeType", schemeType);
			obj.put("BetType", betType);//投注类型
			obj.put("BonusScale", 0);
			obj.put("AssureShare", 0);
			obj.put("Description", "");
			obj.put("OpenUserList", "");
			obj.put("SecrecyLevel", 4);
			// BuyShare and Money are both multiple × everyMoney; for multiple 10 and everyMoney 2
			// each is 20.
			obj.put("BuyShare", multiple * everyMoney);
			obj.put("Multiple", multiple);
			obj.put("LotteryID", lotteryId);
			obj.put("IssueName", issuesName);
			// The number JSON is wrapped in square brackets, making a one-element array string.
			// Example: {"playid":9005,...} becomes [{"playid":9005,...}].
			obj.put("Number", "[" + number + "]");
			obj.put("Money", multiple * everyMoney);
			if (withCommon) {
				obj.put("recomtype", recomType);
				obj.put("CommonTitle", commonTitle);
				obj.put("CommonDescription", commonDescription);
			}
		} catch (JSONException e) {
			Log.e("error", e.toString());
		}

		return obj.toString();
	}
}

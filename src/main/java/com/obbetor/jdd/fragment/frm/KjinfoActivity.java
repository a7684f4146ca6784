/*
 * Shows draw results in four ViewPager pages (all, numeric, quick and match groups), each a
 * KjinfoConFragment fed by this activity. getKJData fetches the full list over HTTP only when the
 * cached AllDataList is empty or a refresh is forced. getData turns the JSON into maps with extra
 * display fields and reorders them through getOrderedDataList; the result replaces AllDataList,
 * and setCurentFradata hands the requesting page a list filtered by getDataByLotType. A failed
 * request, a null body or a parse error shows cached data when there is some, and otherwise sets a
 * loading state on that page's fragment. The selected tab index is saved in preferences under
 * "kjinfo" and restored on creation.
 */
package com.obbetor.jdd.fragment.frm;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.frm.yhzx.PushCenterActivity;
import com.obbetor.jdd.navigator.ActionHandler;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.util.MyPreference;
import com.obbetor.jdd.util.sql.UserDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 开奖公告
 * 
 * 
 */
public class KjinfoActivity extends BaseToolbarActivity implements
		ActionHandler {
	/**
	 * Page positions and type codes share these values, so page index 2 is the quick group;
	 * getDataByLotType maps them to groupType values 2, 3 and 1 for numeric, quick and match.
	 */
	public static final int TYPE_TOTAL = 0; // 全部
	public static final int TYPE_NUMBERIC = 1; // 数字彩
	public static final int TYPE_SOON = 2; // 快开彩
	public static final int TYPE_FOOTBALL = 3; // 竞技彩
	private KjinfoPagerAdapter mdapter; // adapter

	private KjinfoConFragment allFrag; // 全部
	private KjinfoConFragment numFrag; // 数字彩
	private KjinfoConFragment quickFrag; // 快开彩
	private KjinfoConFragment matchFrag; // 竞技彩

	private TabLayout tabLayout;

	private PreferencesUtils pUtil;

	private ViewPager contentPager;

	/**
	 * Cache of the last reply that parsed with code 0; every page's data is derived from it, and
	 * getKJData requests again only when it is empty or a refresh is forced.
	 */
	private List<Map<String, Object>> AllDataList = new ArrayList<>(); // 原始数据

	/**
	 * Written by getData as it converts; getKJData reads this field rather than getData's return
	 * value and copies it into AllDataList.
	 */
	public List<Map<String, Object>> kjData; // 开奖数据

	/**
	 * Changed only by page selection, so it stays 0 after initView restores a saved page until the
	 * user moves to another page.
	 */
	int lotType = 0; // 当前类型

	/**
	 * Does nothing if the fragment for that type has not been created yet. Callers pass 2 when a
	 * reply has a non-zero code or fails to parse with nothing cached, and 3 when the request
	 * fails or the body is null with nothing cached.
	 */
	private void setFragLoadingState(int lotType,int state){
		if(lotType==TYPE_TOTAL&&allFrag!=null){
			allFrag.setLoadingState(state);
		}else if(lotType==TYPE_NUMBERIC&&numFrag!=null){
			numFrag.setLoadingState(state);
		}else if(lotType==TYPE_SOON&&quickFrag!=null){
			quickFrag.setLoadingState(state);
		}else if(lotType==TYPE_FOOTBALL&&matchFrag!=null){
			matchFrag.setLoadingState(state);
		}
	}
	/**
	 * json转list格式
	 * 
	 * @param json
	 *            开奖json数据
	 * @return
	 */
	private List<Map<String, Object>> getData(String json) {
		try {

			JSONObject jsonResult = new JSONObject(json);

			// On any exception the method throws, and kjData may then hold a partly converted
			// list.
			kjData = ConvertJsonToList
					.toMapList(jsonResult.getString("data"));

			for (int i = 0; i < kjData.size(); i++) {
				// Each map is rewritten in place: WinNumber "01,02,03+04" splits on the plus, the
				// first part loses its commas to give Ball "010203", and BlueBall is "04"; without
				// a plus BlueBall is empty.
				String str = kjData.get(i).get("WinNumber").toString();
				String[] wIds = str.split("\\+"); // 按+号拆分
				String Ball = wIds[0];
				Ball = Ball.replaceAll(",", "");
				kjData.get(i).put("Ball", Ball); // 球

				// 获取蓝球
				String blueBall = wIds.length > 1 ? wIds[1].trim() : "";
				kjData.get(i).put("BlueBall", blueBall); // 蓝球

				// 期数
				String Issue = kjData.get(i).get("Issue").toString() + "期";
				// 开奖时间
				String week = DateUtil.formatMonthDayWeek(kjData.get(i)
						.get("EndTime").toString());

				// Issue "123" becomes "123期", two spaces, then the month, day and weekday text
				// derived from EndTime.
				Issue = Issue + "  " + week;
				kjData.get(i).put("Issue", Issue);

				// 开奖号码
				String Kjnumber = "开奖号码：";
				kjData.get(i).put("Kjnumber", Kjnumber);

				// 开奖名称
				String lottName = kjData.get(i).get("LottName").toString();
				kjData.get(i).put("LottName", lottName);

			}

			// Reordering runs last, so it sees the rewritten fields but matches only on LottID.
			kjData = getOrderedDataList(kjData);

		} catch (Exception e) {
			e.printStackTrace();
			// Every failure is rethrown, so getKJData's catch handles it and AllDataList keeps its
			// previous contents.
			throw new RuntimeException(e);
		}

		return kjData;
	}

	/**
	 * 通过彩种类型 返回相应数据
	 * 
	 * @param lotType
	 *            彩种类型 0:全部 ,1:数字彩，2:快开彩，3：竞技彩
	 * @return
	 */
	private List<Map<String, Object>> getDataByLotType(int lotType) {
		// TYPE_TOTAL gets a new list holding the same map objects as AllDataList; the other types
		// get fresh maps with only the keys that group's page reads. An unknown type returns an
		// empty list.
		List<Map<String, Object>> ListMap = new ArrayList<Map<String, Object>>();
		Map<String, Object> newMap;

		if (lotType == TYPE_TOTAL) { // 全部彩种
			if(AllDataList!=null)
			ListMap = new ArrayList<>(AllDataList);
		} else if (lotType == TYPE_NUMBERIC) { // 数字彩
			if (AllDataList != null && AllDataList.size() != 0) {
				for (int i = 0; i < AllDataList.size(); i++) {
					Map<String, Object> OldMap = AllDataList.get(i); // old
																		// map
					if (OldMap == null) {
						Log.w(TAG, "OldMap is null");
						continue;
					}
					// The starting value is replaced by the parsed groupType; only entries whose
					// groupType is 2 are kept for the numeric page.
					int grouptype = 2;
					int lottId = 0;

					lottId = Utility.toInt(String.valueOf(OldMap.get("LottID")));
					grouptype = Utility.toInt(String.valueOf(OldMap
							.get("groupType")));
					if (grouptype != 2)
						continue;
					newMap = new HashMap<String, Object>();
					/*--------获取彩种球数据------*/
					String str = OldMap.get("WinNumber").toString();
					String[] wIds = str.split("\\+");
					String Ball = wIds[0].trim();

					newMap.put("Ball", Ball); // 球

					// 获取蓝球
					String blueBall = wIds.length > 1 ? wIds[1].trim() : "";
					newMap.put("BlueBall", blueBall); // 蓝球
					/*-------------*/
					newMap.put("Issue", String.valueOf(OldMap.get("Issue"))); // 期数
					newMap.put("WinNumber",
							String.valueOf(OldMap.get("WinNumber"))); // 开奖号码
					newMap.put("EndTime",
							String.valueOf(OldMap.get("EndTime"))); // 结束时间
					newMap.put("LottName",
							String.valueOf(OldMap.get("LottName"))); // 彩种名称
					newMap.put("LottID", lottId); // 彩种编码
					ListMap.add(newMap);
				}
			}
		} else if (lotType == TYPE_SOON) { // 快开彩
			if (AllDataList != null && AllDataList.size() != 0) {
				for (int i = 0; i < AllDataList.size(); i++) {
					Map<String, Object> OldMap = AllDataList.get(i); // old
																		// map
					if (OldMap == null) {
						Log.w(TAG, "OldMap is null");
						continue;
					}
					int grouptype = 3;
					int lottId = 0;

					lottId = Utility.toInt(String.valueOf(OldMap.get("LottID")));

					grouptype = Utility.toInt(String.valueOf(OldMap
							.get("groupType")));
					if (grouptype != 3)
						continue;
					newMap = new HashMap<String, Object>();

					// Quick entries reuse the Ball, BlueBall and Kjnumber values computed by
					// getData instead of splitting WinNumber again; a missing key becomes the text
					// "null" through String.valueOf.
					newMap.put("BlueBall",
							String.valueOf(OldMap.get("BlueBall")));
					newMap.put("Ball", String.valueOf(OldMap.get("Ball")));
					newMap.put("Issue", String.valueOf(OldMap.get("Issue"))); // 期数
					newMap.put("LotOrder",
							String.valueOf(OldMap.get("LotOrder")));
					newMap.put("WinNumber",
							String.valueOf(OldMap.get("WinNumber"))); // 开奖号码
					newMap.put("EndTime",
							String.valueOf(OldMap.get("EndTime"))); // 结束时间
					newMap.put("LottName",
							String.valueOf(OldMap.get("LottName"))); // 彩种名称
					newMap.put("Kjnumber",
							String.valueOf(OldMap.get("Kjnumber"))); // 名称
					newMap.put("LottID", lottId); // 彩种编码

					ListMap.add(newMap);
				}
			}
		} else if (lotType == TYPE_FOOTBALL) { // 竞技彩
			if (AllDataList != null && AllDataList.size() != 0) {
				for (int i = 0; i < AllDataList.size(); i++) {
					Map<String, Object> OldMap = AllDataList.get(i); // old
																		// map
					if (OldMap == null) {
						Log.w(TAG, "OldMap is null");
						continue;
					}
					int grouptype = 1;
					int lottId = 0;
					lottId = Utility.toInt(String.valueOf(OldMap.get("LottID")));
					grouptype = Utility.toInt(String.valueOf(OldMap
							.get("groupType")));
					if (grouptype != 1)
						continue;
					newMap = new HashMap<String, Object>();

					// Match entries take the whole WinNumber as Ball without splitting it, and add
					// the two team fields and the score.
					newMap.put("Ball", String.valueOf(OldMap.get("WinNumber"))); // 球
					newMap.put("Issue", String.valueOf(OldMap.get("Issue"))); // 期数
					newMap.put("WinNumber",
							String.valueOf(OldMap.get("WinNumber"))); // 开奖号码
					newMap.put("EndTime",
							String.valueOf(OldMap.get("EndTime"))); // 结束时间
					newMap.put("LottName",
							String.valueOf(OldMap.get("LottName"))); // 彩种名称
					newMap.put("LottID", lottId); // 彩种编码
					newMap.put("HTeam", String.valueOf(OldMap.get("HTeam"))); // 主队
					newMap.put("VTeam", String.valueOf(OldMap.get("VTeam"))); // 客队
					newMap.put("Score", String.valueOf(OldMap.get("Score"))); // 比分
					ListMap.add(newMap);
				}
			}
		}
		return ListMap;

	}

	

	/*
	 * 获取有序的数据列表
	 */
	private List<Map<String, Object>> getOrderedDataList(
			List<Map<String, Object>> list) {
		List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
		List<Integer> ordlist = new ArrayList<Integer>();
		Map<String, Object> temp = null;
		// Walks the preferred lot id order and takes, for each id, the first map whose LottID
		// matches; maps whose id is not in that order, and later maps sharing an id, are left out,
		// and id 19 is skipped.
		ordlist = MyPreference.getHomeLotOrderedList();
		for (int i = 0; i < ordlist.size(); i++) {

			int lotid = ordlist.get(i);

			if (lotid == 19) { // 排除彩种19
				continue;
			}

			for (Map<String, Object> map : list) {

				if (map == null)
					continue;

				// A missing or non-numeric LottID throws, and getData then throws as well.
				int id = Integer.parseInt(map.get("LottID").toString());
				if (lotid == id) {
					temp = map;
					lists.add(temp);
					break;
				}

			}
		}

		// More than one lost entry falls back to the input order: with 10 input maps, 8 matches
		// return the original 10, while 9 matches return the 9 ordered maps.
		if (lists.size() + 1 < list.size()) {// 若顺序获取的数据少于原始数据-1，则直接返回原始数据

			return list;

		} else {

			return lists;

		}

	}

	/**
	 * 设置当前彩种数据源
	 * */
	private void setCurentFradata(int lotType, boolean isforce) {
		// Only the fragment of the given type is touched, and only if it reports needing a refresh
		// or the call is forced; a fragment not yet created is skipped.
		if (lotType == TYPE_TOTAL && allFrag != null && (allFrag.isNeedreFresh()||isforce)) {
			allFrag.setData(getDataByLotType(lotType));
		} else if (lotType == TYPE_NUMBERIC && numFrag != null && (numFrag.isNeedreFresh()||isforce)) {
			numFrag.setData(getDataByLotType(lotType));
		} else if (lotType == TYPE_SOON && quickFrag != null && (quickFrag.isNeedreFresh()||isforce)) {
			quickFrag.setData(getDataByLotType(lotType));
		} else if (lotType == TYPE_FOOTBALL && matchFrag != null && (matchFrag.isNeedreFresh()||isforce)) {
			matchFrag.setData(getDataByLotType(lotType));
		}
	}

	/**
	 * 获取开奖
	 * 
	 * @param lottype
	 *            彩种类型 0:全部 ,1:数字彩，2:快开彩，3：竞技彩
	 */

	public void getKJData(final int lottype, boolean isforce) {
		// With a non-empty cache and no force, no request is made and the page is filled from the
		// cache only if its fragment asks for a refresh.
		if (AllDataList == null || AllDataList.size() <= 0 || isforce) {
			JSONObject jsO = new JSONObject();
			// Request code "300" with an empty JSON body; lottype is final so the callback fills
			// the page that asked, even if the user has since switched pages.
			HttpClient.post("https://appadmin-api.app.example/appadmin/public/safeMobileHandler.do", "300", jsO.toString(),
					new ResponseCallback() {
						public void handleKjResponse(HttpResponse response,
								String result) {
							// Calls the base onSuccess, not the override below that routes here.
							super.onSuccess(response, result);
							if (result != null) {
								try {
									JSONObject json = new JSONObject(result);
									int code = json.optInt("code", -1);
									if (code == 0) {
										// The return value is ignored and kjData is read instead.
										getData(result);
										if(kjData!=null)
										AllDataList = new ArrayList<>(
												kjData);
										// Forced, so the requesting fragment is refilled even if
										// it does not report needing a refresh.
										setCurentFradata(lottype, true);
									} else {
										setFragLoadingState(lottype,2);
									}
								} catch (Exception e) {
									e.printStackTrace();
									// A parse error shows the old cache again, if any, instead of
									// an error state.
									if(AllDataList != null && AllDataList.size() > 0)
										setCurentFradata(lottype, true);
									else
									setFragLoadingState(lottype,2);
								}
							} else {
								if(AllDataList != null && AllDataList.size() > 0)
									setCurentFradata(lottype, true);
								else
								setFragLoadingState(lottype,3);
							}
							
						}

						@Override
						public void onComplete() {
							super.onComplete();
						}

						@Override
						public void onFail(int statusCode, String error) {
							super.onFail(statusCode, error);
							// Same fallback as a parse error, but state 3 when nothing is cached.
							if(AllDataList != null && AllDataList.size() > 0)
								setCurentFradata(lottype, true);
							else
								setFragLoadingState(lottype,3);
						}

						@Override
						public void onSuccess(HttpResponse response, Object o) {
							handleKjResponse(response, (String) o);
						}
					});
		} else {

			setCurentFradata(lottype, false);
		}
	}

	/**
	 * Fragments are kept in activity fields so that setCurentFradata and setFragLoadingState can
	 * reach them. getItem reuses an existing instance.
	 */
	private class KjinfoPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Titles follow the TYPE_ constants, so a page's position is also the type put into its
		 * fragment's "lottype" argument.
		 */
		String[] titles = new String[] { "全部", "数字彩", "快开彩", "竞技彩" };

		public KjinfoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Creates a page's fragment once and returns the stored one afterwards; a position
			// beyond the four types maps to the all page.
			Bundle args = new Bundle();
			Fragment f = null;
			args.putInt("lottype", position);

			if (position == TYPE_TOTAL) {
				if (allFrag == null) {
					allFrag = new KjinfoConFragment();
					allFrag.setArguments(args);
				}
				f = allFrag;
			} else if (position == TYPE_NUMBERIC) {
				if (numFrag == null) {
					numFrag = new KjinfoConFragment();
					numFrag.setArguments(args);
				}
				f = numFrag;
			} else if (position == TYPE_SOON) {
				if (quickFrag == null) {
					quickFrag = new KjinfoConFragment();
					quickFrag.setArguments(args);
				}
				f = quickFrag;
			} else if (position == TYPE_FOOTBALL) {
				if (matchFrag == null) {
					matchFrag = new KjinfoConFragment();
					matchFrag.setArguments(args);
				}
				f = matchFrag;
			} else {
				if (allFrag == null) {
					allFrag = new KjinfoConFragment();
					allFrag.setArguments(args);
				}
				f = allFrag;
			}

			return f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base class can return a fragment the FragmentManager restored without calling
			// getItem, so the fields are pointed at the instance actually attached;
			// setCurentFradata and setFragLoadingState then reach the fragment on screen.
			Object o = super.instantiateItem(container, position);
			if (o instanceof KjinfoConFragment) {
				KjinfoConFragment frag = (KjinfoConFragment) o;
				if (position == TYPE_NUMBERIC) {
					numFrag = frag;
				} else if (position == TYPE_SOON) {
					quickFrag = frag;
				} else if (position == TYPE_FOOTBALL) {
					matchFrag = frag;
				} else {
					allFrag = frag;
				}
			}
			return o;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];

		}

	}

	private void initView() {

		contentPager = (ViewPager) findViewById(R.id.content_pager);
		mdapter = new KjinfoPagerAdapter(getSupportFragmentManager());
		contentPager.setAdapter(mdapter);
		// Needs pUtil, which onCreate creates first; the saved tab is selected before the tabs are
		// linked, so they start on that page.
		contentPager.setCurrentItem(pUtil.getInt("kjinfo", 0));

		tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
		tabLayout.setupWithViewPager(contentPager);
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				// Posted so the indicator margins are applied after the tab strip has been laid
				// out.
				AppUtils.setTabIndicatorMargins(tabLayout, 16, 0);
			}
		});
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Saves the chosen tab for the next launch and records action 110234 through
				// UserDao.
				pUtil.putInt("kjinfo", tab.getPosition());
				UserDao.getInstance(self).addAction(110234, "");
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});


		// Registered after setCurrentItem, so restoring the saved page does not pass through this
		// listener.
		contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				lotType = position;
				// Not forced: the fragment gets cached data only if it reports needing a refresh.
				setCurentFradata(lotType,false);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kjinfo_main);
		// Created before initView, which reads the saved tab from it.
		pUtil = new PreferencesUtils(self, "jdd");
		titleBar("开奖公告");
		initView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.toolbar_right, menu);
		menu.findItem(R.id.action_right_one).setTitle("开奖推送");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_right_one: {
			// Records action 110136, then opens PushCenterActivity with the push_frm extra set.
			UserDao.getInstance(self).addAction(110136, "");
			Intent intent = new Intent(self, PushCenterActivity.class);
			intent.putExtra("push_frm", "开奖页");
			startActivity(intent);
		}
			break;
		}
		// Handled items still return the superclass result.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void handleNavigation(NavigatorAction action) {
		// Only acts when no action is passed: it parses the launching intent through
		// NavigatorRouter, then removes the action_string extra so a later parse of the same
		// intent no longer finds it.
		if (action == null && self!=null) {
			Intent intent = self.getIntent();
			if (intent != null) {
				NavigatorRouter.parseIntent(intent);
				intent.removeExtra("action_string");
			}
		}
	}
}

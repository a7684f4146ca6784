/*
 * Shows football match results for a chosen issue in a paged pull-down list. On create,
 * initDateParma posts request 313 for the issue list, fills the time selector, picks the first
 * issue and calls startMatchThread. startMatchThread calls initData, which posts request 310 with
 * the issue and page to getData. getData stores the total count and the raw rows in fields and
 * calls showKList. showKList converts the rows through modifymData and either rebuilds the adapter
 * or, when onMore set isPressMore, appends to the existing list. The page counter, isPressMore,
 * nextPage and netDataList are shared between the list listener and the async callbacks.
 */
package com.obbetor.jdd.frm.kjinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.customview.PullDownView;
import com.obbetor.jdd.frm.buyhall.football.JcfootballActivity;
import com.obbetor.jdd.frm.buyhall.football.TimeSelectPopup;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.sql.UserDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class KjinfoMatchResult extends BaseToolbarActivity implements AdapterView.OnItemClickListener,PullDownView.OnPullDownListener {

	/**
	 * Total row count from the last page response, compared with intPageNo * pageSize to decide
	 * nextPage.
	 */
	private int intTotalNum;
	private ListView kjinfo_lv;
	private PullDownView mPullDownView;
	/**
	 * One-based page number: onMore increments it, onFail decrements it after a failed load-more,
	 * and picking an issue resets it to 1.
	 */
	private int intPageNo=1;
	private boolean nextPage=false;
	private RelativeLayout btnSelTime;
	private LinearLayout btnSelWanfa;
	private String issueid;
	private  TextView timeText;
	/**
	 * True while a load-more request is pending, so showKList appends instead of replacing;
	 * cleared by showKList and onFail.
	 */
	private boolean isPressMore =false;
	/**
	 * Used only in the nextPage check; initData sends a literal 10, so the two must change
	 * together.
	 */
	private  int pageSize=10;
	private int selectIndexInDataIssue = 0;
	public static final String TAG = "KjinfoMatchResult";
	/**
	 * Set once the issue list response arrives, and gates the time selector popup.
	 */
	boolean isGetData = false;
	/**
	 * Rows bound to the adapter; load-more appends to this same list.
	 */
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> netDataList;
	/**
	 * Issue list; its order matches issuesName, so a popup index maps straight to an IssueID.
	 */
	List<Map<String, Object>> issueData = null;
	private MatchAdapter adapter;
	String[] issuesName;
	/**
	 * Read from the launching intent; when true, leaving this screen opens JddMainActivity first.
	 */
	private Boolean ifPush;
	Button kjinfo_btn_totouzhu;

	/**
	 * Posts request code 310 and, on a parsed reply, refreshes the paging state and redraws the
	 * list through showKList.
	 */
	private void getData(final String postData) {

		HttpClient.post("https://bd-api.sample.example/basedata/public/securityMobileHandler.do", "310",
				postData, new ResponseCallback() {
					public void handleResponse(HttpResponse response, String str) {
						super.onSuccess(response, str);
						if (!TextUtils.isEmpty(str)) {

							try {
								JSONObject jsonObject = (JSONObject) new JSONTokener(str).nextValue();
								// optInt with a -1 default makes a missing code compare unequal to
								// "0".
								String code = jsonObject.optInt("code", -1) + "";
								if (code.equals("0")) {
									String message = jsonObject.getString("data");
									JSONObject jobjData = new JSONObject(message);
									// Count arrives as a string; a non-numeric value throws
									// NumberFormatException, which skips showKList.
									intTotalNum = Integer.valueOf(jobjData.getString("Count"));
									netDataList = ConvertJsonToList.toMapList(jobjData.getString("item"));
								}
							
							// Example: page 2, size 10, Count 25 gives 20 < 25, so nextPage is
							// true; page 3 gives 30 >= 25, so it is false.
							if (intPageNo * pageSize >= intTotalNum) {
								nextPage = false;
							} else {
								nextPage = true;
							}
							
							showKList();
							
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onComplete() {
						super.onComplete();

					}

					@Override
					public void onFail(int errorType, String msg) {
						// Rolls the page back after a failed load-more, so the next onMore asks
						// for the same page again; notifyDidMore ends the footer loading state.
						super.onFail(errorType, msg);
						if (isPressMore) {
							intPageNo--;
							isPressMore = false;
						}
						mPullDownView.notifyDidMore();
					}

					@Override
					public void onSuccess(HttpResponse response, Object result) {
						handleResponse(response, (String) result);
					}
				});
	}

	/**
	 * Builds the JSON body for one page of matches of the given issue and hands it to getData.
	 */
	private void initData(String issueid, int pageNo) {
		JSONObject parmaObject = new JSONObject();
		try {
			parmaObject.put("IssueID", issueid);
			parmaObject.put("PageNo", pageNo);
			parmaObject.put("PageSize", 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getData(parmaObject.toString());
	}

	/**
	 * Flattens each raw row into a display map keyed for MatchAdapter, decoding the
	 * comma-separated result in Cg; returns null for null or empty input.
	 */
	public List<Map<String, Object>> modifymData(List<Map<String, Object>> list) {
		if (list == null || list.size() == 0) {
			return null;
		} else {
			List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
			String shengfu = "";
			for (int i = 0; i < list.size(); i++) {
				String championRZ=null;
				Map<String, Object> item = list.get(i);
				// Cg holds a JSON string. If RZ is missing, championRZ stays null and every result
				// cell shows "-". SP and DG are read only, so a missing one throws after RZ was
				// already taken.
				String Cg=item.get("Cg").toString();
				try {
					JSONObject jsonObject = new JSONObject(Cg);
					championRZ = jsonObject.getString("RZ");
					jsonObject.getString("SP");
					jsonObject.getString("DG");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				shengfu=championRZ==null?"":championRZ;
				String CgObject_sfSP="-";
				String CgObject_sfRZ="-";
				String CgObject_BcqRZ="-";
				String CgObject_ZjqRZ="-";
				if(!"".equals(shengfu)){
					// Fields by index: 0 and 4 are outcome codes (3 home win, 1 draw, 0 away win),
					// 1 is total goals, and 3 is a two-character half/full code. Example
					// "3,2,x,31,1" gives Cg 主胜, Zjq 2, Spf 平 and Bcq 胜-平.
					String[] tempData = shengfu.split(",");
					String cg=tempData[0];
					if(cg.equals("3")){
						CgObject_sfRZ="主胜";
					}else if(cg.equals("1")){
						CgObject_sfRZ="平";
					}else if(cg.equals("0")){
						CgObject_sfRZ="客胜";
					}
					CgObject_ZjqRZ=tempData[1];
					cg=tempData[4];
					if(cg.equals("3")){
						CgObject_sfSP="主胜";
					}else if(cg.equals("1")){
						CgObject_sfSP="平";
					}else if(cg.equals("0")){
						CgObject_sfSP="客胜";
					}

					//半场
					cg=tempData[3].substring(0,1);
					// The first character is the half-time outcome and the second the full-time
					// one. An unknown second character appends "-", so "39" yields "胜--".
					String cg1=tempData[3].substring(1,2);

					if(cg.equals("3")){
						CgObject_BcqRZ="胜";
					}else if(cg.equals("1")){
						CgObject_BcqRZ="平";
					}else if(cg.equals("0")){
						CgObject_BcqRZ="负";
					}

					if(cg1.equals("3")){
						CgObject_BcqRZ+="-"+"胜";
					}else if(cg1.equals("1")){
						CgObject_BcqRZ+="-"+"平";
					}else if(cg1.equals("0")){
						CgObject_BcqRZ+="-"+"负";
					}else{
						CgObject_BcqRZ+="-"+"-";
					}

				}


				Map<String, Object> result = new HashMap<String, Object>();

				String mno = item.get("MNo").toString();
				// Joins the weekday text derived from Wk with the last three characters of MNo, so
				// MNo must be at least three characters long.
				String week = DateUtil.weekdayChinese(item.get("Wk").toString()) + mno.substring(mno.length() - 3, mno.length());
				if (TextUtils.equals(week, ""))
					week = "-";
				result.put("MNo", week);
				result.put("NMm", item.get("NMm"));
				result.put("HTeam", item.get("HTeam"));//主队名称
				// Empty handicap, half-time score and full score strings are shown as "-".
				result.put("Rq", item.get("Rq").toString().isEmpty() ? "-" : item.get("Rq").toString());//让球数
				result.put("VTeam", item.get("VTeam"));//客队名称
				result.put("Hrz", item.get("Hrz").toString().isEmpty()?"-":item.get("Hrz").toString());//半场
				result.put("Score", item.get("Score").toString().isEmpty()?"-":item.get("Score").toString());//全场比分

				// The index-0 outcome goes under Cg next to the handicap, and the index-4 outcome
				// under Spf, which also picks the score colour.
				result.put("Cg",CgObject_sfRZ);

				result.put("Zjq",CgObject_ZjqRZ);
				result.put("Spf",CgObject_sfSP);
				result.put("Bcq",CgObject_BcqRZ);
				newList.add(result);

			}
			return newList;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kjinfo_info_match);
		ifPush = getIntent().getBooleanExtra("ifPush",false);

		initView();
		titleBar(R.string.kjinfo_match_result);
		isGetData = false;

		btnSelTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Records user action 110236 through UserDao before the popup is considered.
				UserDao.getInstance(self).addAction(110236,"");

				// The popup opens only after the issue list arrived with at least one entry.
				if(isGetData && issuesName !=null && issuesName.length > 0) {

					new TimeSelectPopup(self, Arrays.asList(issuesName), timeText.getText().toString(), new TimeSelectPopup.OnTimeSelectListener() {
						@Override
						public void onSelect(int index) {
							timeText.setText(issuesName[index]);
							issueid = issueData.get(index).get("IssueID").toString();
							// Restarts at page one; isPressMore is false here, so showKList
							// replaces the list rather than appending.
							intPageNo=1;
							startMatchThread();
						}
					}).show(btnSelTime);
				}
			}
		});

		// Loading the issue list also triggers the first page of matches for its first entry.
		initDateParma();


		kjinfo_btn_totouzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KjinfoMatchResult.this, JcfootballActivity.class);
				intent.putExtra("from_tag", "KjinfoMatchResult");
				startActivity(intent);
			}
		});
	}

	/**
	 * Requests the issue list (request 313, LottID 90) behind a loading overlay that onComplete or
	 * onFail dismisses.
	 */
	private void initDateParma() {
		JSONObject postData = new JSONObject();
		try {
			postData.put("LottID", 90);
		} catch (JSONException e) {
			Log.e("error", e.toString());
		}

		LoadingManager.show(self);
		HttpClient.post("https://bd-api.sample.example/basedata/public/securityMobileHandler.do","313", postData.toString(), new ResponseCallback() {
			public void handleResponse(HttpResponse response, String str) {
				super.onSuccess(response, str);
				if (str != null) {
					try {
						// Set before parsing, so it is true even when code is non-zero or the list
						// is empty; issuesName still guards the popup.
						isGetData = true;
						JSONObject jsonObject = (JSONObject) new JSONTokener(str)
								.nextValue();
						String code = jsonObject.optInt("code", -1)+"";
						if (code.equals("0")) {
							String message = jsonObject.getString("data");
							JSONObject jobjData = new JSONObject(message);
							issueData = ConvertJsonToList.toMapList(jobjData.getString("item"));
							// An empty issue list leaves issueid unset and loads no matches.
							if(issueData.size() != 0) {
								selectIndexInDataIssue = 0;
								timeText.setText(issueData.get(selectIndexInDataIssue).get("IssueName").toString());
								issueid = issueData.get(selectIndexInDataIssue).get("IssueID").toString();
								issuesName= new String[issueData.size()];
								for(int i=0;i<issueData.size();i++){
									issuesName[i]=issueData.get(i).get("IssueName").toString().trim();
								}
								intPageNo=1;
								selectIndexInDataIssue=0;
								startMatchThread();
							}
						}

					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onComplete() {
				super.onComplete();
				LoadingManager.dismiss();
			}

			@Override
			public void onFail(int errorType, String msg) {
				super.onFail(errorType, msg);
				LoadingManager.dismiss();
			}

			@Override
			public void onSuccess(HttpResponse response, Object result) {
				handleResponse(response, (String) result);
			}
		});
	}

	private void initView() {

		timeText = (TextView) findViewById(R.id.kjinfo_match_date);
		btnSelTime = (RelativeLayout) findViewById(R.id.kjinfo_match_seldate_rl);
		btnSelWanfa = (LinearLayout) findViewById(R.id.kjinfo_match_selwanfa_ll);
		// The play-type selector and its divider line are hidden on this screen.
		btnSelWanfa.setVisibility(View.GONE);
		findViewById(R.id.kjinfo_match_selwanfa_lline).setVisibility(View.GONE);
		kjinfo_btn_totouzhu = (Button) findViewById(R.id.kjinfo_btn_totouzhu);
		mPullDownView = (PullDownView) findViewById(R.id.kjinfo_lv);

		mPullDownView.setOnPullDownListener(this);

		// The ListView belongs to PullDownView, so the adapter and item clicks are attached to its
		// inner list.
		kjinfo_lv = mPullDownView.getListView();
		kjinfo_lv.setOnItemClickListener(this);

	}

	/**
	 * Sends the request for the current issueid and intPageNo on the caller's thread; HttpClient
	 * delivers the result asynchronously.
	 */
	private void startMatchThread() {
		initData(issueid, intPageNo);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//没有列表的点击事件
	}

	@Override
	public void onMore() {
		// The page advances before the request; onFail undoes it if the request fails.
		isPressMore = true;
		intPageNo++;
		startMatchThread();

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Routes the toolbar home button through the back-key path, so the ifPush handling
			// applies.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Holds the same list object as mData, so rows appended by showKList appear after
	 * notifyDataSetChanged.
	 */
	class MatchAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		private List<Map<String, Object>> items;

		public MatchAdapter(Context ctx, List<Map<String, Object>> list) {
			inflater = LayoutInflater.from(ctx);
			items = list;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// A fresh row inflates its layout and caches its views in a ViewHolder tag; a recycled
			// row reuses the tag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.kjinfo_info_jczq_match, null);
				holder.matchHead = (TextView) convertView
						.findViewById(R.id.tv_match_head);
				holder.homeTeam = (TextView) convertView
						.findViewById(R.id.tv_hometeam);
				holder.score = (TextView) convertView.findViewById(R.id.tv_zcdf);
				holder.halfScore = (TextView) convertView
						.findViewById(R.id.tv_bcdf);
				holder.visitTeam = (TextView) convertView
						.findViewById(R.id.tv_visitteam);
				holder.spf = (TextView) convertView.findViewById(R.id.tv_spf);
				holder.rq = (TextView) convertView.findViewById(R.id.tv_rq);
				holder.totalGoals = (TextView) convertView
						.findViewById(R.id.tv_zjq);
				holder.halfFull = (TextView) convertView
						.findViewById(R.id.tv_bqc);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.matchHead.setText(items.get(position).get("MNo").toString()+"\n"+items.get(position).get("NMm").toString());
			holder.homeTeam.setText(items.get(position).get("HTeam")
					.toString());
			holder.visitTeam.setText(items.get(position).get("VTeam")
					.toString());
			holder.score.setText(items.get(position).get("Score").toString());//主队 - 客队
			holder.halfScore.setText("半 "+items.get(position).get("Hrz").toString());//半场主队 - 半场客队

			holder.spf.setText(items.get(position).get("Spf").toString());
			holder.rq.setText("(" + items.get(position).get("Rq").toString()
					+ ")" + items.get(position).get("Cg").toString());
			holder.totalGoals.setText(items.get(position).get("Zjq")
					.toString() + "球");
			holder.halfFull.setText(items.get(position).get("Bcq").toString());
			// Score colour: red when Spf ends with 主胜, a second colour for exactly 客胜, and blue
			// otherwise, including 平 and "-".
			if (items.get(position).get("Spf").toString().endsWith("主胜")) {
				holder.score.setTextColor(getResources().getColor(
						R.color.unity_red_content));
			} else if (items.get(position).get("Spf").toString().equals("客胜")) {
				holder.score.setTextColor(getResources().getColor(
						R.color.match_list_jczq_bf));
			} else {
				holder.score.setTextColor(getResources().getColor(
						R.color.unity_bule_content));
			}

			return convertView;
		}

		class ViewHolder {
			TextView matchHead;
			TextView homeTeam;
			TextView score;
			TextView halfScore;
			TextView visitTeam;
			TextView spf;
			TextView rq;
			TextView totalGoals;
			TextView halfFull;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Opened from a push, the screen starts the main activity before finishing; back is
			// always consumed here.
			if(ifPush){
				startActivity(new Intent(KjinfoMatchResult.this, JddMainActivity.class));
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Binds netDataList to the list: a fresh adapter for a first page, or appended rows for
	 * load-more. It then sets the footer from nextPage.
	 */
	public void showKList() {
		// NotifyData with new data
		if (!isPressMore) {
			// An empty page (a day without matches) shows no rows.
			mData = modifymData(netDataList);
			// Turns a null result into an empty list, so the adapter reports zero rows instead of
			// failing on size().
			if (null == mData) mData = new ArrayList<Map<String, Object>>();
			if (null != mData) {
				adapter = new MatchAdapter(KjinfoMatchResult.this, mData);
				kjinfo_lv.setAdapter(adapter);
			}
			mPullDownView.setHideHeader();
		} else {
			List<Map<String, Object>> moreNew = new ArrayList<Map<String, Object>>();
			moreNew = modifymData(netDataList);
			// Appends in place to the list the adapter already holds, so notifyDataSetChanged is
			// enough to show the new rows.
			mData.addAll(moreNew);
			adapter.notifyDataSetChanged();
		}
		// Update the footer and notify the pull-down view when the load
		// action is completed
		if (nextPage) {
			// Footer and automatic fetching stay on only while more pages remain, so scrolling to
			// the end calls onMore.
			mPullDownView.setShowFooter();
			mPullDownView.enableAutoFetchMore(true,1);
		} else {
			mPullDownView.setHideFooter();
			mPullDownView.enableAutoFetchMore(false,1);
		}
		// Ends the pull-down loading state, then clears isPressMore so the next load replaces the
		// list unless onMore sets it again.
		mPullDownView.notifyDidMore();
		isPressMore = false;
	}
}

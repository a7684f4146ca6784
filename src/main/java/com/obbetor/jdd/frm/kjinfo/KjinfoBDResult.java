/*
 * Lists the match results of one issue, page by page, with an issue picker and a button that opens
 * BDActivity. startMatchThread posts the issue ID and page number to the server. The first reply
 * (issuesId 0) also carries the issue names; every successful reply gives the total count and the
 * items of one page. showKList converts those items with modifymData and either replaces the list
 * or appends to it, depending on isPressMore. onMore and the picker start new requests; they share
 * intPageNo, issuesId and isPressMore, which the failure paths roll back. When opened with ifPush,
 * the back key returns to JddMainActivity.
 */
package com.obbetor.jdd.frm.kjinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.obbetor.jdd.frm.buyhall.BDActivity;
import com.obbetor.jdd.frm.buyhall.football.TimeSelectPopup;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.sql.UserDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class KjinfoBDResult extends BaseToolbarActivity implements
		PullDownView.OnPullDownListener {
	private RelativeLayout btnSelTime;
	private LinearLayout btnSelWanfa;
	private TextView timeText;
	private ListView kjinfo_lv;
	private PullDownView mPullDownView;
	private List<Map<String, Object>> mData;
	private ResultAdapter adapter;
	private List<Map<String, Object>> netDataList;
	/**
	 * Set to 0 when the issue list arrives; it picks which issue name is shown first.
	 */
	private int issueIndex = -1;
	/**
	 * Filled only by the reply for issuesId 0, in the same order as issueData, so a picker
	 * position maps straight to an entry in issueData.
	 */
	String[] issuesName;
	String[] issuesID = new String[10];
	/**
	 * 1-based page of the latest request. onMore raises it before sending, and a failed append
	 * lowers it again.
	 */
	private int intPageNo = 1;
	private int intTotalNum;
	/**
	 * True while rows remain beyond the pages already loaded; it decides whether the footer and
	 * auto fetch are on.
	 */
	private boolean nextPage = false;
	/**
	 * True from onMore until its reply has been handled; it makes showKList append instead of
	 * replace.
	 */
	private boolean isPressMore = false;
	private int pageSize = 10;
	Button kjinfo_btn_totouzhu;
	/**
	 * Stays false until a reply with code 0 arrives, so the picker cannot open before issuesName
	 * exists.
	 */
	private boolean isGetData = false;
	/**
	 * 0 asks the server for the issue list as well; the picker replaces it with a real issue ID.
	 */
	private int issuesId = 0;
	List<Map<String, Object>> issueData = null;
	private Boolean ifPush;


	private void initView() {
		timeText = (TextView) findViewById(R.id.kjinfo_match_date);
		btnSelTime = (RelativeLayout) findViewById(R.id.kjinfo_match_seldate_rl);
		btnSelWanfa = (LinearLayout) findViewById(R.id.kjinfo_match_selwanfa_ll);
		btnSelWanfa.setVisibility(View.GONE);
		findViewById(R.id.kjinfo_match_selwanfa_lline).setVisibility(View.GONE);
		kjinfo_btn_totouzhu = (Button) findViewById(R.id.kjinfo_btn_totouzhu);
		timeText.setText("------");
		mPullDownView = (PullDownView) findViewById(R.id.kjinfo_lv);
		mPullDownView.setOnPullDownListener(this);
		kjinfo_lv = mPullDownView.getListView();
	}

	private void startMatchThread() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("IssueID", issuesId);
			jsonObject.put("PageNo", intPageNo);
			// PageSize 10 here matches pageSize, which is used for the nextPage check.
			jsonObject.put("PageSize", 10);
		} catch (JSONException e1) {
		}
		String postData = jsonObject.toString();
		// The loading dialog is dismissed in handleSuccess's finally block, in onComplete and in
		// onFail.
		LoadingManager.show(self);
		HttpClient.request("https://bd-api.lottery.example/basedata/public/securityMobileHandler.do", "312", postData, new ResponseCallback() {
			public void handleSuccess(HttpResponse response, String content) {
				super.onSuccess(response, content);
				try {

					if (content != null) {
						JSONObject jsonObj = (JSONObject) new JSONTokener(
								content).nextValue();
						// Only a reply with code 0 updates the data and the list.
						if (jsonObj.getInt("code") == 0) {

							isGetData = true;
							JSONObject jsonDataObj = new JSONObject(
									jsonObj.getString("data"));
							// Only the request with issuesId 0 rebuilds the issue list; replies
							// for a chosen issue leave it alone.
							if (issuesId == 0) {
								issueData = ConvertJsonToList.toMapList(jsonDataObj.getString("Issues"));
								issueIndex = 0;
								if (issueData.size() > 0) {
									timeText.setText(issueData.get(
											issueIndex).get("Name").toString());
								}
								issuesName = new String[issueData.size()];
								for (int i = 0; i < issueData.size(); i++) {
									issuesName[i] = issueData.get(i)
											.get("Name").toString().trim();
								}
							}

							intTotalNum = jsonDataObj.getInt("Count");
							netDataList = ConvertJsonToList.toMapList(jsonDataObj.getString("item"));
							// With Count 25: page 2 gives 20 < 25, so nextPage is true; page 3
							// gives 30 >= 25, so it is false.
							if (intPageNo * pageSize >= intTotalNum) {
								nextPage = false;
							} else {
								nextPage = true;
							}
							showKList();

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A failed append undoes onMore's increment, so the next pull asks for the
					// same page again.
					if (isPressMore) {
						intPageNo = intPageNo - 1;
					}
					isPressMore = false;
					// Tells the pull view that the fetch is over, so it can accept another pull.
					mPullDownView.notifyDidMore();
				} finally {
					LoadingManager.dismiss();
				}
			}

			@Override
			public void onComplete() {
				super.onComplete();
				LoadingManager.dismiss();
			}

			@Override
			public void onFail(int failObjCode, String failMsg) {
				super.onFail(failObjCode, failMsg);
				LoadingManager.dismiss();
				if (isPressMore) {
					intPageNo = intPageNo - 1;
				}
				isPressMore = false;
				mPullDownView.notifyDidMore();
			}

			@Override
			public void onSuccess(HttpResponse response, Object result) {
				// The raw result is cast to String and handled by handleSuccess.
				handleSuccess(response, (String) result);
			}
		});
	}

	/**
	 * 修改数据使数据正常显示
	 */
	public List<Map<String, Object>> modifymData(List<Map<String, Object>> list) {
		// Null or empty input returns null rather than an empty list. On a first page, showKList
		// then shows no rows.
		if (list == null || list.size() == 0) {
			return null;
		}
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		String Cg = null;
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> mMap = list.get(i);
			Map<String, Object> mNewMap = new HashMap<String, Object>();

			JSONObject jsonObj = null;
			try {
				// Cg holds a JSON object. Its RZ string holds the result, and the first
				// comma-separated part is the result code.
				jsonObj = new JSONObject(mMap.get("Cg").toString());
				Cg = jsonObj.getString("RZ");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Cg = String.valueOf(Cg);
			// Empty RZ shows "-". Otherwise codes 3, 1 and 0 become 胜, 平 and 负; for example, "1,2"
			// gives 平. Any other code leaves Cg null.
			if ("".equals(Cg)) {
				Cg = "-";
			} else {
				String[] temp;
				String delimeter = ",";
				temp = Cg.split(delimeter);
				if (temp[0].equals("3")) {
					Cg = "胜";
				} else if (temp[0].equals("1")) {
					Cg = "平";
				} else if (temp[0].equals("0")) {
					Cg = "负";
				} else {
					Cg = null;
				}
			}

			// Each row keeps only the display fields.
			mNewMap.put("MNo", mMap.get("MNo"));
			mNewMap.put("NMm", mMap.get("NMm"));
			mNewMap.put("HTeam", mMap.get("HTeam"));
			// Rq, Hrz and Score each fall back to "-" when empty; MNo, NMm, HTeam and VTeam are
			// copied as they are.
			String rq = mMap.get("Rq").toString();
			if (TextUtils.isEmpty(rq)) {
				rq = "-";
			}
			mNewMap.put("Rq", rq);
			mNewMap.put("VTeam", mMap.get("VTeam"));
			String hrz = mMap.get("Hrz").toString();
			if (TextUtils.isEmpty(hrz)) {
				hrz = "-";
			}
			mNewMap.put("Hrz", hrz);
			String score = mMap.get("Score").toString();
			if (TextUtils.isEmpty(score)) {
				score = "-";
			}
			mNewMap.put("Score", score);
			mNewMap.put("Cg", Cg);
			data.add(mNewMap);
		}
		return data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kjinfo_info_match);
		ifPush = getIntent().getBooleanExtra("ifPush", false);
		initView();
		titleBar(R.string.kjinfo_match_bd_result);
		isGetData = false;
		btnSelTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserDao.getInstance(self).addAction(110237, "");
				// The picker opens only after a successful reply has filled issuesName and
				// issueData.
				if (isGetData) {
					new TimeSelectPopup(self, Arrays.asList(issuesName),
							timeText.getText().toString(),
							new TimeSelectPopup.OnTimeSelectListener() {
								@Override
								public void onSelect(int position) {
									timeText.setText(issuesName[position]);
									// A new issue restarts at page 1, and isPressMore is
									// cleared so the list is replaced, not appended.
									issuesId = Integer.parseInt(issueData
											.get(position).get("ID").toString());
									intPageNo = 1;
									isPressMore = false;
									startMatchThread();
								}
							}).show(btnSelTime);
				}
			}
		});

		kjinfo_btn_totouzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(self, BDActivity.class);
				startActivity(intent);
			}
		});
		// The first request uses issuesId 0 and page 1, so it loads the issue list and the first
		// page together.
		startMatchThread();
	}

	/**
	 * Each getView inflates a fresh row instead of reusing convertView, so the ViewHolder tag is
	 * set but never read back.
	 */
	class ResultAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private List<Map<String, Object>> items;

		public ResultAdapter(Context context, List<Map<String, Object>> data) {
			inflater = LayoutInflater.from(context);
			items = data;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = new ViewHolder();
			LinearLayout.LayoutParams newsp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			newsp.gravity = Gravity.CENTER_VERTICAL;
			try {
				convertView = inflater.inflate(R.layout.kjinfo_info_match_list,
						null);
			} catch (Exception e) {
				// If inflating fails, the incoming convertView is returned unchanged.
				return convertView;
			}
			// Any error while filling the row is swallowed, and the partly filled row is still
			// returned.
			try {
				holder.mnoView = (TextView) convertView
						.findViewById(R.id.kjinfo_match_list_mno);
				holder.mnmView = (TextView) convertView
						.findViewById(R.id.kjinfo_match_list_mnm);
				holder.hteamView = (TextView) convertView
						.findViewById(R.id.kjinfo_match_list_hteam);
				holder.rqView = (TextView) convertView
						.findViewById(R.id.kjinfo_match_list_rq);
				holder.vteamView = (TextView) convertView
						.findViewById(R.id.kjinfo_match_list_vteam);
				holder.scoreView = (TextView) convertView
						.findViewById(R.id.kjinfo_match_list_score);
				holder.cgView = (TextView) convertView
						.findViewById(R.id.kjinfo_match_list_cg);

				holder.mnoView.setText(items.get(position).get("MNo").toString());
				holder.mnmView.setText(items.get(position).get("NMm").toString());
				// The home team is shown with Rq in parentheses, for example "HTeam(-1)". The
				// score reads "半" + Hrz + "/全" + Score.
				holder.hteamView.setText(items.get(position).get("HTeam")
						.toString()
						+ "("
						+ items.get(position).get("Rq").toString() + ")");
				holder.vteamView.setText(items.get(position).get("VTeam")
						.toString());
				holder.scoreView.setText("半" + items.get(position).get("Hrz").toString()
						+ "/全" + items.get(position).get("Score").toString());
				// The background colour follows the result label; any other value keeps the
				// layout's default.
				if (items.get(position).get("Cg").toString().equals("胜")) {
					holder.cgView.setBackgroundColor(self.getResources().getColor(R.color.ui_new_menu_txt_selected));
				} else if (items.get(position).get("Cg").toString()
						.equals("平")) {
					holder.cgView.setBackgroundColor(self.getResources().getColor(R.color.ui_new_divider_bg));
					} else if (items.get(position).get("Cg").toString()
						.equals("负")) {
					holder.cgView.setBackgroundColor(self.getResources().getColor(R.color.ui_new_btn_no_normal_solid));
				}
				holder.cgView.setText(items.get(position).get("Cg").toString());

				convertView.setTag(holder);
			} catch (Exception e) {

			}

			return convertView;
		}

		@Override
		public int getCount() {

			// items is the same list object as mData, so rows appended in showKList appear after
			// notifyDataSetChanged.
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

		class ViewHolder {

			TextView mnoView;
			TextView mnmView;
			TextView hteamView;
			TextView rqView;
			TextView vteamView;
			TextView scoreView;
			TextView cgView;
		}

	}

	/*
	 * 展示比赛结果列表
	 */
	public void showKList() {
		// A fresh load builds a new adapter over a new list. Null or empty data becomes an empty
		// list, so the old rows are cleared.
		if (!isPressMore) {
			mData = modifymData(netDataList);
			if (mData == null) mData = new ArrayList<Map<String, Object>>();
			if (mData != null) {
				adapter = new ResultAdapter(self, mData);
				kjinfo_lv.setAdapter(adapter);
			}
			mPullDownView.setHideHeader();
		} else {
			List<Map<String, Object>> templist = new ArrayList<Map<String, Object>>();
			templist = modifymData(netDataList);

			if (templist != null) {
				// Appends in place to mData, the list the current adapter holds; a page that
				// converts to null adds nothing.
				mData.addAll(templist);
			}
			adapter.notifyDataSetChanged();

		}
		// 判断是否隐藏最下面一条
		if (nextPage) {
			// Footer and auto fetch follow nextPage, so the last page stops onMore from firing
			// again.
			mPullDownView.setShowFooter();
			mPullDownView.enableAutoFetchMore(true, 1);
		} else {
			mPullDownView.setHideFooter(); // 隐藏底部
			mPullDownView.enableAutoFetchMore(false, 1);
		}
		// Ends the pending pull; isPressMore is then cleared so the next reply replaces the list
		// unless onMore runs again.
		mPullDownView.notifyDidMore();
		isPressMore = false;
	}

	/**
	 * Pull to refresh does nothing here; the list changes only through onMore or the picker.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {
		// The flag and the next page number are set before the request; both failure paths undo
		// them.
		isPressMore = true;
		intPageNo = intPageNo + 1;
		startMatchThread();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When the activity was opened from a push, back first starts JddMainActivity. Either
			// way the activity finishes and the key is consumed.
			if(ifPush) {
				Intent mainIntent = new Intent(this, JddMainActivity.class);
				startActivity(mainIntent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// Toolbar home goes through the same back handling, with a null event.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

}

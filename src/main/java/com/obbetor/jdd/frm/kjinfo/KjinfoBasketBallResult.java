/*
 * Shows basketball match results for one issue as a paged pull-down list. Creation first requests
 * the issue list; that callback fills the issue picker, selects the first issue and requests page
 * one of its matches. Each match response stores the total count and raw rows, and showKList
 * converts them with modifymData and either rebuilds the adapter or appends to it. The paging
 * state (intPageNo, nextPage, isPressMore) is shared by onMore, the response callbacks and
 * showKList, and choosing another issue resets paging to page one.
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
import com.obbetor.jdd.frm.buyhall.basketball.JcBasketballActivity;
import com.obbetor.jdd.frm.buyhall.football.TimeSelectPopup;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.KaiJiangUtil;
import com.obbetor.jdd.util.sql.UserDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 开奖信息-结果查询-篮球比赛
 */
public class KjinfoBasketBallResult extends BaseToolbarActivity implements AdapterView.OnItemClickListener, PullDownView.OnPullDownListener {

	private LinearLayout btnSelWanfa;
	private RelativeLayout btnSelTime;
	private TextView timeText;
	private PullDownView mPullDownView;
	private ListView kjinfo_lv;
	/**
	 * Display rows built by modifymData; the adapter holds this same list, so appending to it and
	 * notifying shows loaded pages.
	 */
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> netDataList;
	private int intPageNo = 1; // 请求的页码
	private int intTotalNum; // 返回的总记录数
	/**
	 * Set after every match response: true while intPageNo * pageSize is below intTotalNum, e.g.
	 * page 2 with 25 records gives 20 < 25, so more exist.
	 */
	private boolean nextPage = false; //是否还有下一页
	/**
	 * Chooses append over replace in showKList; set by onMore, cleared by showKList or by onFail.
	 */
	private boolean isPressMore = false; //是否在加载更多画面。
	private int pageSize = 10; //每页显示记录条数
	private ResultAdapter adapter;
	/**
	 * Read from the launching intent; when true, leaving this screen also opens the main activity.
	 */
	private Boolean ifPush;

	/**
	 * Reset to 0 whenever the issue list arrives, so the first issue is the one loaded.
	 */
	private int selectIndexInDataIssue = 0; //当前选取的期号
	/**
	 * Parallel to issueData: entry i names issueData row i, which lets a popup position map
	 * straight back to its IssueID.
	 */
	String [] issuesName;//期号名称数组
	Button kjinfo_btn_totouzhu;
	/**
	 * Gates the issue popup; set once an issue-list response is being parsed.
	 */
	boolean isGetData = false;
	private List<Map<String, Object>> issueData=null;
	/**
	 * Issue sent with every match page request.
	 */
	private String issueid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kjinfo_info_basketball);
		ifPush = getIntent().getBooleanExtra("ifPush", false);
		titleBar(R.string.kjinfo_match_lq_result);
		initView();
		isGetData=false;
		btnSelTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action is recorded on every tap, even when the popup cannot open yet.
				UserDao.getInstance(self).addAction(110235, "");
				// Opens only after the issue list has arrived and is non-empty.
				if(isGetData && issuesName != null && issuesName.length > 0 ){
					new TimeSelectPopup(self, Arrays.asList(issuesName), timeText.getText().toString(), new TimeSelectPopup.OnTimeSelectListener() {
						@Override
						public void onSelect(int position) {
							timeText.setText(issuesName[position]);
							issueid = issueData.get(position).get("IssueID").toString();
							// Back to page one with isPressMore still false, so showKList replaces
							// the list instead of appending.
							intPageNo = 1;
							startMatchThread();
						}
					}).show(btnSelTime);
				}
			}
		});
		// Must run after initView, because its callback writes to timeText and starts loading
		// matches.
		initDateParma();
		kjinfo_btn_totouzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent basketball = new Intent(self, JcBasketballActivity.class);
				startActivity(basketball);
			}
		});
	}

	/**
	 * Posts one match-page request; on code 0 the count and raw rows are stored, then paging is
	 * recomputed and the list redrawn.
	 */
	private void getData(String str){
		HttpClient.post("https://api.lottery.example/basedata/public/securityMobileHandler.do", "311", str, new ResponseCallback() {
			public void parseResponse(HttpResponse response, String responseStr) {
				super.onSuccess(response, responseStr);
				//数据解析
				try {
					JSONObject jsonObject = (JSONObject) new JSONTokener(responseStr).nextValue();
					int code = jsonObject.optInt("code", -1);
					if(code==0){
						String data = jsonObject.getString("data");
						JSONObject object=new JSONObject(data);
						// Count arrives as text; a non-numeric value throws NumberFormatException,
						// which skips showKList.
						intTotalNum = Integer.valueOf(object.getString("Count"));
						netDataList = ConvertJsonToList.toMapList(object.getString("item"));
					}
					// Computed even when code is non-zero, using whatever intTotalNum was stored
					// before.
					if (intPageNo* pageSize >= intTotalNum) {
						nextPage = false;
					} else{
						nextPage = true;
					}
					showKList();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(HttpResponse response, Object responseData) {
				parseResponse(response, (String) responseData);
			}

			@Override
			public void onFail(int errorCode, String rspDesc) {
				super.onFail(errorCode, rspDesc);
				// A failed load-more rolls the page back, so the next onMore asks for the same
				// page again.
				if (isPressMore) {
					intPageNo--;
					isPressMore = false;
				}
				// Ends the footer's loading state whether or not the failed request was a
				// load-more.
				mPullDownView.notifyDidMore();
			}

			@Override
			public void onComplete() {
				super.onComplete();
			}

		});
	}

	/**
	 * Builds the match request body; the parameter shadows the field, and PageSize matches the
	 * pageSize field used in the nextPage check.
	 */
	private void initData( String issueId,int intPageNo) {
		JSONObject object = new JSONObject();
		try {
			object.put("IssueID", issueId);
			object.put("PageNo", intPageNo);
			object.put("PageSize", 10);
		} catch (JSONException e) {
			Log.e("error", e.toString());
		}
		getData(object.toString());
	}

	/**
	 * Requests the issue list, keeping the loading overlay up until onComplete.
	 */
	private void initDateParma() {
		JSONObject object = new JSONObject();
		try {
			object.put("LottID", 91);
		} catch (JSONException e) {
			Log.e("error", e.toString());
		}
		LoadingManager.show(self);
		HttpClient.post("https://api.lottery.example/basedata/public/securityMobileHandler.do", "313", object.toString(), new ResponseCallback() {
			public void parseResponse(HttpResponse response, String responseStr) {
				super.onSuccess(response, responseStr);
				//数据解析
				if(responseStr!=null) {
					try {
						// Set before the code check, so a failed code still leaves the popup gated
						// by issuesName alone.
						isGetData=true;
						JSONObject jsonObject = (JSONObject) new JSONTokener(responseStr).nextValue();
						int code = jsonObject.optInt("code", -1);
						if(code==0){
							String data = jsonObject.getString("data");
							JSONObject object=new JSONObject(data);
							issueData= ConvertJsonToList.toMapList(object.getString("item"));
							selectIndexInDataIssue=0;
							// With an empty list the label and issueid stay as they were, and
							// issuesName becomes zero-length so the popup stays closed.
							if(issueData.size()>0) {
								timeText.setText(issueData.get(selectIndexInDataIssue).get("IssueName").toString());
								issueid = issueData.get(selectIndexInDataIssue).get("IssueID").toString();
							}
							//设置期号
							issuesName = new String[issueData.size()];
							for (int i=0; i < issueData.size(); i++ ){
								String curIssueName = issueData.get(i).get("IssueName").toString().trim();
								issuesName[i] = curIssueName;
							}
							intPageNo=1;
							selectIndexInDataIssue = 0;
							//从网络获取比赛数据
							startMatchThread();
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onSuccess(HttpResponse response, Object responseData) {
				parseResponse(response, (String) responseData);
			}

			@Override
			public void onComplete() {
				super.onComplete();
				// Runs after success or failure, so the overlay is always removed.
				LoadingManager.dismiss();
			}
		});
	}

	/**
	 * Binds the views, hides the play-type selector with its divider, and takes the ListView from
	 * the PullDownView.
	 */
	private void initView() {

		timeText = (TextView) findViewById(R.id.kjinfo_match_date);
		btnSelTime = (RelativeLayout) findViewById(R.id.kjinfo_match_seldate_rl);
		btnSelWanfa = (LinearLayout) findViewById(R.id.kjinfo_match_selwanfa_ll);
		btnSelWanfa.setVisibility(View.GONE);
		findViewById(R.id.kjinfo_match_selwanfa_lline).setVisibility(View.GONE);
		kjinfo_btn_totouzhu = (Button) findViewById(R.id.kjinfo_btn_totouzhu);
		// 初始化
		mPullDownView = (PullDownView) findViewById(R.id.kjinfo_lv);
		mPullDownView.setOnPullDownListener(this);
		kjinfo_lv = mPullDownView.getListView();
		kjinfo_lv.setOnItemClickListener(this);

	}

	/**
	 * 获取当前期号、页码的比赛数据
	 */
	private void startMatchThread() {
		initData(issueid,intPageNo);
	}

	/**
	 * 整理数据
	 */
	public List<Map<String, Object>> modifymData(List<Map<String, Object>> netDataList) {
		// Returns null for null or empty input; otherwise one display map per raw row, in the same
		// order.
		List<Map<String, Object>> mDataList = null;
		if (netDataList != null && netDataList.size() != 0) {
			mDataList = new ArrayList<>();
			for (int i = 0; i < netDataList.size(); i++) {

				Map<String, Object> map = netDataList.get(i);
				String cg = map.get("Cg").toString();
				String onCg = null;
				try {
					JSONObject cgJson = new JSONObject(cg);
					// RZ holds comma-separated results; SP and DG are fetched only as lookups, and
					// a missing one throws after onCg is already set.
					onCg = cgJson.getString("RZ");
					cgJson.getString("SP");
					cgJson.getString("DG");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				Map<String, Object> map2 = new HashMap<>();
				String mixCgFinal = "-";
				String winSpreadCgFinal = "-";
				String dgDxfFinal = "-";
				String sfcCgFinal = "-";
				String zzcgCgFinal = "-";

				// An unreadable RZ leaves null here, which becomes the text "null"; it splits into
				// one field and keeps every result at "-".
				onCg= String.valueOf(onCg);
				if(!"".equals(onCg)) {
					// For "2|+4.5,2,X,1|201.5": field 0 gives 客胜 with spread +4.5, field 1 gives
					// 客胜, field 3 gives 大分(201.5), and field 2 goes to getWinMarginLabel.
					String[] onCgSplit = (onCg).split(",");
					// Fewer than four fields leave all five results at their "-" defaults.
					if(onCgSplit.length>=4) {
						//让分胜负
						String[] mixCgS = (onCgSplit[0]).split("\\|");
						if (mixCgS[0].equals("1")) {
							mixCgFinal = "主胜";
						} else if (mixCgS[0].equals("2")) {
							mixCgFinal = "客胜";
						}
						//让分
						if (onCgSplit[0].split("\\|").length > 1) {
							winSpreadCgFinal = onCgSplit[0].split("\\|")[1];
						}
						//大小分
						String[] dgDxf = (onCgSplit[3]).split("\\|");
						// A side code without a line after the bar keeps "-".
						if (dgDxf.length > 1) {
							if (dgDxf[0].equals("1")) {
								dgDxfFinal = "大分(" + dgDxf[1] + ")";
							} else if (dgDxf[0].equals("2")) {
								dgDxfFinal = "小分(" + dgDxf[1] + ")";
							}
						}
						//胜分差
						sfcCgFinal = KaiJiangUtil.getWinMarginLabel(onCgSplit[2]);
						//胜负
						String sfc = onCgSplit[1];
						if (sfc.equals("1")) {
							zzcgCgFinal = "主胜";
						} else if (sfc.equals("2")) {
							zzcgCgFinal = "客胜";
						} else {
							// Any winner code other than 1 or 2 gives empty text, not "-".
							zzcgCgFinal = "";
						}
					}
				}
				String strNo = map.get("MNo").toString();
				// Weekday text from Wk followed by the last three characters of MNo; MNo must have
				// at least three characters or substring throws.
				map2.put("MNo",DateUtil.weekdayChinese(map.get("Wk").toString())+strNo.substring(strNo.length() - 3, strNo.length()));
				map2.put("NMm", map.get("NMm")); //联赛名称
				map2.put("HTeam", map.get("HTeam"));//主队名称
				map2.put("Rq", winSpreadCgFinal); //让分
				map2.put("VTeam", map.get("VTeam")); //客队名称
				String score = map.get("Score").toString();
				// "98:87" becomes "98-87"; an empty score is shown as "-".
				score= score.replaceAll(":","-");
				if(TextUtils.isEmpty(score)) score="-";
				map2.put("Score", score); //比分
				map2.put("Cg", mixCgFinal); //让分胜负
				map2.put("Dxf", dgDxfFinal);//大小分
				map2.put("Sfc",sfcCgFinal ); //胜分差
				map2.put("Zzcg", zzcgCgFinal);//胜负
				mDataList.add(map2);
			}
		}
		return mDataList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes here and consumes the key, reopening the main activity first when
		// launched with ifPush.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ifPush) {
				startActivity(new Intent(this, JddMainActivity.class));
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {
		// The page is raised before the request; onFail lowers it again if the request fails.
		isPressMore = true;
		intPageNo = intPageNo + 1;
		startMatchThread();
	}

	/**
	 * 数据显示 adapter
	 */
	public void showKList() {
		// 进行数据显示
		if (!isPressMore) {
			// modifymData returns null for a null or empty list (a day without matches): no rows.
			mData = modifymData(netDataList);
			if (mData == null) mData = new ArrayList<Map<String, Object>>();
			if (mData != null) {
				// A fresh load gets a new adapter, dropping rows of any earlier issue or page.
				adapter = new ResultAdapter(self, mData);
				kjinfo_lv.setAdapter(adapter);
			}
			mPullDownView.setHideHeader();
		} else {
			List<Map<String, Object>> moreDataList = new ArrayList<>();
			// Appending relies on mData and adapter from an earlier fresh load.
			moreDataList = modifymData(netDataList);
			if (moreDataList != null) {
				mData.addAll(moreDataList);
			}

			adapter.notifyDataSetChanged();
		}

		// Automatic fetching of the next page is on only while more records remain.
		if (nextPage) {
			mPullDownView.setShowFooter();
			mPullDownView.enableAutoFetchMore(true, 1);
		} else {
			mPullDownView.setHideFooter();
			mPullDownView.enableAutoFetchMore(false, 1);
		}
		mPullDownView.notifyDidMore();
		// Cleared so the next response replaces the list unless onMore sets it again.
		isPressMore = false;
	}

	/**
	 * Renders the maps produced by modifymData, keeping a reference to the list it is given rather
	 * than a copy.
	 */
	class ResultAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private List<Map<String, Object>> data = null;

		public ResultAdapter(Context context, List<Map<String, Object>> data) {
			inflater = LayoutInflater.from(context);
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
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
			// Rows are recycled: a new view is inflated only when none is offered, and its holder
			// travels in the view tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.kjinfo_info_jclq_match, null);
				holder.matchHead = (TextView) convertView.findViewById(R.id.tv_match_head);
				holder.visitTeam = (TextView) convertView.findViewById(R.id.tv_visitteam);
				holder.score = (TextView) convertView.findViewById(R.id.tv_zcdf);
				holder.homeTeam = (TextView) convertView.findViewById(R.id.tv_hometeam);
				holder.result = (TextView) convertView.findViewById(R.id.tv_sf);
				holder.handicap = (TextView) convertView.findViewById(R.id.tv_rq);
				holder.margin = (TextView) convertView.findViewById(R.id.tv_sfc);
				holder.overUnder = (TextView) convertView.findViewById(R.id.tv_dxf);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.matchHead.setText(data.get(position).get("MNo").toString() + "\n" + data.get(position).get("NMm").toString());
			holder.visitTeam.setText(data.get(position).get("VTeam").toString());
			holder.score.setText(data.get(position).get("Score").toString());
			holder.homeTeam.setText(data.get(position).get("HTeam").toString());
			holder.result.setText(data.get(position).get("Zzcg").toString());
			// Shows the spread winner and spread on two lines, e.g. "让分主胜" then "(-3.5)".
			holder.handicap.setText("让分"+data.get(position).get("Cg")+"\n(" + data.get(position).get("Rq").toString() + ")");
			holder.margin.setText(data.get(position).get("Sfc").toString());
			// "大分(201.5)" is split into "大分" and "(201.5)" on two lines.
			holder.overUnder.setText(data.get(position).get("Dxf").toString().replace("(","\n("));
			// Score color follows the final winner: home win, away win, or neither.
			if (data.get(position).get("Zzcg").toString().endsWith("主胜")) {
				holder.score.setTextColor(getResources().getColor(R.color.unity_red_content));
			} else if (data.get(position).get("Zzcg").toString().equals("客胜")) {
				holder.score.setTextColor(getResources().getColor(R.color.match_list_jczq_bf));
			} else {
				holder.score.setTextColor(getResources().getColor(R.color.unity_bule_content));
			}
			convertView.setTag(holder);
			return convertView;
		}

		class ViewHolder {
			TextView matchHead; //场次编号和 比赛名称
			TextView visitTeam; //客队
			TextView score; //比分
			TextView homeTeam; //主队
			TextView result; //结果，胜负
			TextView handicap; //让分
			TextView margin; //胜分差
			TextView overUnder; //大小分
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar home button takes the same path as the back key.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}

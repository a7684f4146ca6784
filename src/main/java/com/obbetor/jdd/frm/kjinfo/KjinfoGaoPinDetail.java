/*
 * Shows the draw details for one issue of the lottery named by the LottID extra, and lets the user
 * go to that lottery's betting screen. onCreate reads the issue, time and drawn numbers from the
 * launching intent. showDetail then draws the numbers as dice with their sum for IDs 67 and 68, or
 * as plain ball labels otherwise, and fills a list from one of three fixed type/amount tables.
 * Tapping the bet button logs an action. For the six IDs the switch handles, it then restores any
 * selection saved in preferences and opens either that lottery's list screen with the selection or
 * its plain betting screen.
 */
package com.obbetor.jdd.frm.kjinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.customview.BallDTO;
import com.obbetor.jdd.frm.buyhall.CQSSCActivity;
import com.obbetor.jdd.frm.buyhall.CQSSCListActivity;
import com.obbetor.jdd.frm.buyhall.ElvYunDJActivity;
import com.obbetor.jdd.frm.buyhall.ElvYunDJListActivity;
import com.obbetor.jdd.frm.buyhall.GXKuai3Activity;
import com.obbetor.jdd.frm.buyhall.GXKuai3ListActivity;
import com.obbetor.jdd.frm.buyhall.Kuai3Activity;
import com.obbetor.jdd.frm.buyhall.Kuai3ListActivity;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.util.sql.UserDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KjinfoGaoPinDetail extends BaseToolbarActivity implements
		OnClickListener {
	private Button bet_btn;// 投注
	private TextView gaopin_data_tv;// 日期
	private TextView issue_tv;// 期号
	private String lottName;
	private String Issue;
	private String IssueID;
	private String ball;
	private String endTime;
	private String lottID;
	/**
	 * Container that showDetail fills with one inflated view per drawn number, in the order the
	 * numbers appear in the ball string.
	 */
	private LinearLayout gaopin_ball_layout;
	/**
	 * Shared by every non-dice ball view; built once in initView and reused for each addView call.
	 */
	private LayoutParams layoutParams;
	/**
	 * Reassigned on each bet click and then passed to startActivity.
	 */
	private Intent it;

	private ListView myListView;
	/**
	 * 快3
	 */
	private TextView mSumTextView;
	private LinearLayout mSumLayout;

	/**
	 * 快三类型
	 */
	private String kuai3_type[] = new String[] { "和值", "三同号通选", "三同号单选",
			"三不同号", "三连号通选", "二同号复选", "二同号单选", "二不同号" };
	/**
	 * Parallel to kuai3_type by index: the adapter shows types[i] next to moneys[i]. Entries are
	 * display strings, so a range such as "9-240" is allowed.
	 */
	private String kuai3_money[] = new String[] { "9-240", "40", "240", "40",
			"10", "15", "80", "8" };

	/**
	 * 11选5
	 */
	private String sel11_type[] = new String[] { "前一（任选一）", "前二", "前二组选",
			"前三", "前三组选", "任选二", "任选三", "任选四", "任选五", "任选六", "任选七", "任选八" };
	/**
	 * Must have at least as many entries as sel11_type, since the adapter's row count comes from
	 * the type array; both hold 12.
	 */
	private String sel11_money[] = new String[] { "13", "130", "65", "1170",
			"195", "6", "19", "78", "540", "90", "26", "9", };
	/**
	 * 重庆时时彩
	 */
	private String cqssc_type[] = new String[] { "五星奖",
			"五星通选一等奖", "五星通选二等奖", "五星通选三等奖", "三星奖", "组三奖", "组六奖",
			"二星奖", "二星和值", "二星组选(对子)", "二星组选", "一星奖", "大小单双" };
	/**
	 * Paired by index with cqssc_type; both hold 13 entries.
	 */
	private String cqssc_money[] = new String[] { "100000", "20000", "200", "20",
			"1000", "320", "160", "100", "100", "100", "50", "10", "4" };
	/**
	 * Opened in onCreate on the "jdd" preferences file; onClick reads saved selections from it, so
	 * it must exist before the click listener is attached.
	 */
	private PreferencesUtils pUtil;

	/**
	 * Must run after setContentView, because every lookup here finds views in that layout;
	 * showDetail and onClick use these fields.
	 */
	private void initView() {
		issue_tv = (TextView) findViewById(R.id.gaopin_issue_tv);
		gaopin_data_tv = (TextView) findViewById(R.id.gaopin_data_tv);
		gaopin_ball_layout = (LinearLayout) findViewById(R.id.gaopin_ball_layout);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		layoutParams.rightMargin = 10;
		myListView = (ListView) findViewById(R.id.gaop_list);
		bet_btn = (Button) findViewById(R.id.bet_btn);
		mSumTextView = (TextView) findViewById(R.id.tv_sum);
		mSumLayout = (LinearLayout) findViewById(R.id.ll_top_right);
	}

	/**
	 * Needs ball, lottID, Issue, endTime and lottName already read from the intent. A null ball
	 * would fail at split, and a non-numeric lottID makes Integer.parseInt throw.
	 */
	private void showDetail() {
		bet_btn.setText("去" + lottName + "投注");
		issue_tv.setText(Issue);
		gaopin_data_tv.setText(endTime);
		// Numbers are separated by single spaces; for example "01 05 11" becomes three ball
		// labels.
		String[] ballArray = ball.split(" ");
		if (Integer.parseInt(lottID) == 67 || Integer.parseInt(lottID) == 68) {
			int[] redId = { R.drawable.buy_kuai3_dice_1,
					R.drawable.buy_kuai3_dice_2, R.drawable.buy_kuai3_dice_3,
					R.drawable.buy_kuai3_dice_4, R.drawable.buy_kuai3_dice_5,
					R.drawable.buy_kuai3_dice_6 };
			// Dice images are fixed at 22dp square, converted to pixels, unlike ball views, which
			// wrap their content.
			LayoutParams lp = new LayoutParams(
					AppUtils.dipToPxRounded(AppContext.getInstance(), 22.0F),
					AppUtils.dipToPxRounded(AppContext.getInstance(), 22.0F));
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.rightMargin = 15;
			int sum = 0;
			// 每个数字显示为对应点数的骰子，并累计和值
			for (String str : ballArray) {
				int index = Utility.toInt(str);
				// Values outside 1–6 draw no die and add nothing to the sum. For "1 3 6": dice 1,
				// 3 and 6 are drawn, sum becomes 10, and each value minus one picks its image from
				// redId (value 1 → index 0).
				if (index >= 1 && index <= 6) {
					sum += index;
					index = index - 1;
					TextView tv = (TextView) LayoutInflater.from(self).inflate(
							R.layout.kjinfo_item_ball, null);
					tv.setBackgroundResource(redId[index]);
					gaopin_ball_layout.addView(tv, lp);
				}
			}
			mSumTextView.setText(String.valueOf(sum));
		} else {
			// Only the dice lotteries show a sum, so the sum area is hidden for every other ID.
			mSumLayout.setVisibility(View.GONE);
			for (String str : ballArray) {
				TextView tv = (TextView) LayoutInflater.from(self).inflate(
						R.layout.kjinfo_item_ball, null);
				tv.setText(str);
				tv.setTextColor(getResources().getColor(R.color.white));
				tv.setBackgroundResource(R.drawable.redball_selected);
				gaopin_ball_layout.addView(tv, layoutParams);
			}
		}
		// The table choice follows the same IDs as the drawing above: 67/68 get the dice table, 28
		// gets cqssc, and any other ID falls back to the 11-pick-5 table.
		if (Integer.parseInt(lottID) == 67 || Integer.parseInt(lottID) == 68) {
			TypeMoneyAdapter myAdapter = new TypeMoneyAdapter(kuai3_type,
					kuai3_money);
			myListView.setAdapter(myAdapter);
		} else {
			if (Integer.parseInt(lottID) == 28) {
				TypeMoneyAdapter myAdapter = new TypeMoneyAdapter(cqssc_type,
						cqssc_money);
				myListView.setAdapter(myAdapter);
			} else {
				TypeMoneyAdapter myAdapter = new TypeMoneyAdapter(sel11_type,
						sel11_money);
				myListView.setAdapter(myAdapter);
			}
		}
		// Called after setAdapter so the helper works on the table that was just chosen.
		Utility.setListViewHeightBasedOnChildren(myListView);
		myListView.setFocusable(false);
	}

	/**
	 * Read-only adapter over two parallel string arrays: the row count comes from types, and each
	 * row shows types[i] with moneys[i].
	 */
	class TypeMoneyAdapter extends BaseAdapter {
		private String[] types;
		private String[] moneys;
		/**
		 * Reassigned on every getView call and not read anywhere else, so it holds only the latest
		 * row's views.
		 */
		private TextView typeTextView;
		private TextView moneyTextView;

		public TypeMoneyAdapter(String[] type, String[] money) {
			this.types = type;
			this.moneys = money;
		}

		@Override
		public int getCount() {
			return types.length;
		}

		@Override
		public Object getItem(int position) {
			return types[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no view can be recycled; a recycled row gets both of its
			// texts overwritten below, so no stale values remain.
			if (convertView == null) {
				convertView = LayoutInflater.from(self).inflate(
						R.layout.gaopin_item_layou, null);
			}
			typeTextView = (TextView) convertView.findViewById(R.id.type_tv);
			moneyTextView = (TextView) convertView.findViewById(R.id.money_tv);
			typeTextView.setText(types[position]);
			moneyTextView.setText(moneys[position]);
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bet_btn:
			// Records the lottery ID, name and issue ID with the action. It is built and logged
			// before the ID switch, so IDs that reach the default case are still logged.
			JSONObject param = new JSONObject();
			try {
				param.put("LottID", lottID);
				param.put("LottName", lottName);
				param.put("IssueID", IssueID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 进入投注，添加记录
			UserDao.getInstance(self).addAction(70003,
					param.toString());
			it = new Intent();
			// Each case follows one pattern: read <prefix>_size, and if it is non-zero, rebuild
			// that many BallDTOs from <prefix>_ball0 … <prefix>_ball(size-1), copy the saved
			// amount, play and prize settings, and target the list screen. If size is 0, the plain
			// betting screen opens. For example, size 2 reads ball0 and ball1 only.
			switch (Integer.parseInt(lottID)) {
			case 67:
				int length1 = pUtil.getInt("kuai3_size", 0);
				if (length1 != 0) {
					List<BallDTO> myList = new ArrayList<BallDTO>();
					for (int i = 0; i < length1; i++) {
						BallDTO dto = new BallDTO();
						dto.setElv_ball(pUtil.getString("kuai3_ball" + i, ""));
						myList.add(dto);
					}
					// The list is an ArrayList of BallDTO, so the cast depends on BallDTO being
					// Serializable for the extra to be stored.
					it.putExtra("list_elvdto", (Serializable) myList);
					it.putExtra("AllMoney", pUtil.getInt("kuai3_allMoney", 0));
					it.putExtra("PlayTypeID", pUtil.getInt("kuai3_play", 0));
					it.putExtra("prizeIntellChase", pUtil.getInt("kuai3_prize", 0));
					it.setClass(self, Kuai3ListActivity.class);
					ShowShortToast(R.string.this_is_the_last_time_you_save_the_number);
				} else {
					it.setClass(self, Kuai3Activity.class);
				}
				break;
			case 28:
				int length = pUtil.getInt("cqssc_size", 0);
				if (length != 0) {
					List<BallDTO> myList = new ArrayList<BallDTO>();
					for (int i = 0; i < length; i++) {
						BallDTO dto = new BallDTO();
						dto.setElv_ball(pUtil.getString("cqssc_ball" + i, ""));
						myList.add(dto);
					}
					it.putExtra("list_elvdto", (Serializable) myList);
					it.putExtra("AllMoney", pUtil.getInt("cqssc_allMoney", 0));
					it.putExtra("PlayTypeID", pUtil.getInt("cqssc_play", 0));
					// Only this lottery also passes a saved play-type string alongside the numeric
					// PlayTypeID.
					it.putExtra("strPlayType", pUtil.getString("cqssc_type", ""));
					it.putExtra("prizeIntellChase",
							pUtil.getInt("cqssc_prizeIntellChase", 0));
					it.setClass(self, CQSSCListActivity.class);
					ShowShortToast(R.string.this_is_the_last_time_you_save_the_number);
				} else {
					it.setClass(self, CQSSCActivity.class);
				}
				break;
			case 68: // 广西快三
				int length2 = pUtil.getInt("gx_kuai3_size", 0);
				if (length2 != 0) {
					List<BallDTO> myList = new ArrayList<BallDTO>();
					for (int i = 0; i < length2; i++) {
						BallDTO dto = new BallDTO();
						dto.setElv_ball(pUtil.getString("gx_kuai3_ball" + i, ""));
						myList.add(dto);
					}
					it.putExtra("list_elvdto", (Serializable) myList);
					it.putExtra("AllMoney", pUtil.getInt("gx_kuai3_allMoney", 0));
					it.putExtra("PlayTypeID", pUtil.getInt("gx_kuai3_play", 0));
					it.putExtra("prizeIntellChase",
							pUtil.getInt("gx_kuai3_prize", 0));
					it.setClass(self, GXKuai3ListActivity.class);
					ShowShortToast(R.string.this_is_the_last_time_you_save_the_number);
				} else {
					it.setClass(self, GXKuai3Activity.class);
				}
				break;
			case 62:
				// Set before the saved-selection check, so both the list screen and the plain
				// screen receive the lottery ID. The 11-pick-5 IDs 62, 72, 74 and 78 share the
				// same two activities and differ only in this value and the preference prefix.
				it.putExtra("lotId", 62);
				int length3 = pUtil.getInt("eydu_size", 0);
				if (length3 != 0) {
					List<BallDTO> myList = new ArrayList<BallDTO>();
					List<Integer> list2 = new ArrayList<Integer>();
					for (int i = 0; i < length3; i++) {
						BallDTO dto = new BallDTO();
						dto.setElv_ball(pUtil.getString("eydu_ball" + i, ""));
						myList.add(dto);
						// Builds a second list in step with myList: entry i holds the play type id
						// saved for ball i, with 0 when none is stored.
						list2.add(pUtil.getInt("eydu_ball_type_id" + i, 0));
					}
					it.putExtra("list_elvdto", (Serializable) myList);
					it.putExtra("List_play_11x5Id", (Serializable) list2);
					it.putExtra("AllMoney", pUtil.getInt("eydu_allMoney", 0));
					it.putExtra("PlayTypeID", pUtil.getInt("eydu_play", 0));
					it.putExtra("prizeIntellChase",
							pUtil.getInt("eydu_prizeIntellChase", 0));
					it.setClass(self, ElvYunDJListActivity.class);
					Toast.makeText(
							self,
							R.string.this_is_the_last_time_you_save_the_number,
							Toast.LENGTH_SHORT).show();
				} else {
					it.setClass(self, ElvYunDJActivity.class);
				}
				break;

			case 72:
				it.putExtra("lotId", 72);
				int length4 = pUtil.getInt("gd_esf_size", 0);
				if (length4 != 0) {
					List<BallDTO> myList = new ArrayList<BallDTO>();
					List<Integer> list2 = new ArrayList<Integer>();
					for (int i = 0; i < length4; i++) {
						BallDTO dto = new BallDTO();
						dto.setElv_ball(pUtil.getString("gd_esf_ball" + i, ""));
						myList.add(dto);
						list2.add(pUtil.getInt("gd_esf_ball_type_id" + i, 0));
					}
					it.putExtra("list_elvdto", (Serializable) myList);
					it.putExtra("List_play_11x5Id", (Serializable) list2);
					it.putExtra("AllMoney", pUtil.getInt("gd_esf_allMoney", 0));
					it.putExtra("PlayTypeID", pUtil.getInt("gd_esf_play", 0));
					it.putExtra("prizeIntellChase",
							pUtil.getInt("gd_esf_prizeIntellChase", 0));
					it.setClass(self, ElvYunDJListActivity.class);
					Toast.makeText(
							self,
							R.string.this_is_the_last_time_you_save_the_number,
							Toast.LENGTH_SHORT).show();
				} else {
					it.setClass(self, ElvYunDJActivity.class);
				}
				break;

			case 74:
				it.putExtra("lotId", 74);
				int length5 = pUtil.getInt("xj_esf_size", 0);
				if (length5 != 0) {
					List<BallDTO> myList = new ArrayList<BallDTO>();
					List<Integer> list2 = new ArrayList<Integer>();
					for (int i = 0; i < length5; i++) {
						BallDTO dto = new BallDTO();
						dto.setElv_ball(pUtil.getString("xj_esf_ball" + i, ""));
						myList.add(dto);
						list2.add(pUtil.getInt("xj_esf_ball_type_id" + i, 0));
					}
					it.putExtra("list_elvdto", (Serializable) myList);
					it.putExtra("List_play_11x5Id", (Serializable) list2);
					it.putExtra("AllMoney", pUtil.getInt("xj_esf_allMoney", 0));
					it.putExtra("PlayTypeID", pUtil.getInt("xj_esf_play", 0));
					it.putExtra("prizeIntellChase",
							pUtil.getInt("xj_esf_prizeIntellChase", 0));
					it.setClass(self, ElvYunDJListActivity.class);
					Toast.makeText(
							self,
							R.string.this_is_the_last_time_you_save_the_number,
							Toast.LENGTH_SHORT).show();
				} else {
					it.setClass(self, ElvYunDJActivity.class);
				}
				break;

			case 78:
				it.putExtra("lotId", 78);
				int length6 = pUtil.getInt("hb_esf_size", 0);
				if (length6 != 0) {
					List<BallDTO> myList = new ArrayList<BallDTO>();
					List<Integer> list2 = new ArrayList<Integer>();
					for (int i = 0; i < length6; i++) {
						BallDTO dto = new BallDTO();
						dto.setElv_ball(pUtil.getString("hb_esf_ball" + i, ""));
						myList.add(dto);
						list2.add(pUtil.getInt("hb_esf_ball_type_id" + i, 0));
					}
					it.putExtra("list_elvdto", (Serializable) myList);
					it.putExtra("List_play_11x5Id", (Serializable) list2);
					it.putExtra("AllMoney", pUtil.getInt("hb_esf_allMoney", 0));
					it.putExtra("PlayTypeID", pUtil.getInt("hb_esf_play", 0));
					it.putExtra("prizeIntellChase",
							pUtil.getInt("hb_esf_prizeIntellChase", 0));
					it.setClass(self, ElvYunDJListActivity.class);
					Toast.makeText(
							self,
							R.string.this_is_the_last_time_you_save_the_number,
							Toast.LENGTH_SHORT).show();
				} else {
					it.setClass(self, ElvYunDJActivity.class);
				}
				break;
			// Any other ID leaves without starting an activity.
			default:
				return;
			}
			startActivity(it);
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kjinfo_gaopin_layout);
		initView();
		// This local shadows the it field; it is only used to read the launching intent.
		Intent it = getIntent();
		// LottID arrives as a string and is parsed wherever it is compared, so it must be a
		// decimal integer or the parse throws.
		lottID = it.getStringExtra("LottID");
		lottName = LotUtil.getLotName(Integer.parseInt(lottID));
		Issue = it.getStringExtra("Issue");
		IssueID = it.getStringExtra("IssueID");
		endTime = it.getStringExtra("endTime");
		ball = it.getStringExtra("redBall");
		pUtil = new PreferencesUtils(this, "jdd");
		titleBar(lottName + "开奖详情");
		// The views from initView and the intent values must be set before this call, since
		// showDetail reads both.
		showDetail();
		bet_btn.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 点击"返回"
		case android.R.id.home:
			finish();
			break;
		}
		// Home finishes the activity but still passes the item to the base class instead of
		// returning true here.
		return super.onOptionsItemSelected(item);
	}
}

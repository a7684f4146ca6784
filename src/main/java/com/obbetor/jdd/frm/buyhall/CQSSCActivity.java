/*
 * Builds a five-row digit grid for 重庆时时彩 five-star direct picks and turns the taps into a bet.
 * Each tap flips one cell of picked and the selected state of its TextView, then recomputes the
 * bet count and cost shown in summary. confirm refuses a pick with an empty place. Otherwise it
 * appends the encoded pick to the list kept in preferences, saves that list, and opens
 * CQSSCListActivity with it before closing this screen. A CurrentIssueTask started in onCreate
 * fills issueText with the selling issue and its closing time.
 */
package com.obbetor.jdd.frm.buyhall;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.customview.BallDTO;
import com.obbetor.jdd.push.CurrentIssueTask;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.toast.ToastManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Number picker of 重庆时时彩 (lottery 28), five-star direct play (五星直选): one or more digits for
 * each of the five places; a bet is one digit per place, 2 yuan each. "确定" adds the pick to the
 * numbers kept for this lottery (prefs "jdd", keys cqssc_*) and opens them in CQSSCListActivity.
 */
public class CQSSCActivity extends BaseToolbarActivity {

	public static final int LOT_ID = 28;
	/** Play id and name of five-star direct. */
	public static final int PLAY_WXZX = 2801;
	public static final String PLAY_WXZX_NAME = "五星直选";
	/** Price of one bet. */
	public static final int UNIT_MONEY = 2;

	private static final String[] PLACES = {"万位", "千位", "百位", "十位", "个位"};

	/**
	 * picked[place][digit] is the model, and digits holds the matching views indexed the same way,
	 * so clear can reset both together.
	 */
	private boolean[][] picked = new boolean[PLACES.length][10];
	private TextView[][] digits = new TextView[PLACES.length][10];
	private TextView summary;
	private TextView issueText;
	private CurrentIssueTask issueTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_cqssc);
		titleBar(LotUtil.getLotName(LOT_ID) + "-" + PLAY_WXZX_NAME);
		issueText = (TextView) findViewById(R.id.tv_cqssc_issue);
		summary = (TextView) findViewById(R.id.tv_cqssc_summary);
		initRows((LinearLayout) findViewById(R.id.ll_cqssc_rows));
		findViewById(R.id.bt_cqssc_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clear();
			}
		});
		findViewById(R.id.bt_cqssc_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		refreshSummary();
		issueTask = new CurrentIssueTask(this, LOT_ID);
		issueTask.setListener(new CurrentIssueTask.IssueListener() {
			@Override
			public void onIssueResult(CurrentIssueTask.IssueData issueData, int errorCode, String message) {
				// Only errorCode 0 with non-null data counts as success. For example, issue 12345
				// ending at 14:50 shows as "第12345期 14:50截止".
				if (errorCode == 0 && issueData != null) {
					issueText.setText(String.format("第%s期 %s截止", issueData.issueNumber,
							new SimpleDateFormat("HH:mm", Locale.CHINA).format(issueData.endTime)));
				} else {
					issueText.setText("获取当前期失败");
				}
			}
		});
		issueTask.request();
	}

	/** One row per place: its name and the ten digits, each toggled by a tap. */
	private void initRows(LinearLayout container) {
		// Sizes below are in dp and are converted with the screen density; for example, 40 dp at
		// density 2.0 gives 80 px.
		float density = getResources().getDisplayMetrics().density;
		for (int p = 0; p < PLACES.length; p++) {
			LinearLayout row = new LinearLayout(this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(0, (int) (6 * density), 0, (int) (6 * density));
			TextView name = new TextView(this);
			name.setText(PLACES[p]);
			name.setTextColor(getResources().getColor(R.color.unity_red_text));
			row.addView(name, new LinearLayout.LayoutParams((int) (40 * density), LinearLayout.LayoutParams.WRAP_CONTENT));
			for (int d = 0; d < 10; d++) {
				TextView digit = new TextView(this);
				digit.setText(String.valueOf(d));
				digit.setGravity(Gravity.CENTER);
				digit.setBackgroundResource(R.drawable.home_option_bg_selector);
				digit.setTextColor(getResources().getColorStateList(R.color.home_option_text_selector));
				// Width 0 with weight 1 splits the row's remaining width evenly among the ten
				// digits, after the 40 dp name column.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (30 * density), 1);
				lp.setMargins((int) (2 * density), 0, (int) (2 * density), 0);
				// These final copies let the click listener capture this cell's place and digit.
				final int place = p;
				final int number = d;
				digit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						picked[place][number] = !picked[place][number];
						// The view's selected state mirrors picked, and the background and text
						// selectors display it.
						v.setSelected(picked[place][number]);
						refreshSummary();
					}
				});
				digits[p][d] = digit;
				row.addView(digit, lp);
			}
			container.addView(row);
		}
	}

	/** Number of bets of the pick: the product of the digits picked in each place. */
	private int getBetCount() {
		// Starts at 1 and multiplies by each place's count, so one empty place makes 0. For
		// example, counts 2,1,1,1,1 give 2 bets, and all ten digits in every place give 100000.
		int bets = 1;
		for (int p = 0; p < PLACES.length; p++) {
			int count = 0;
			for (int d = 0; d < 10; d++) {
				if (picked[p][d]) {
					count++;
				}
			}
			bets *= count;
		}
		return bets;
	}

	private void refreshSummary() {
		int bets = getBetCount();
		// For example, 2 bets show as "共2注 4元".
		summary.setText(String.format("共%d注 %d元", bets, bets * UNIT_MONEY));
	}

	private void clear() {
		for (int p = 0; p < PLACES.length; p++) {
			for (int d = 0; d < 10; d++) {
				picked[p][d] = false;
				digits[p][d].setSelected(false);
			}
		}
		refreshSummary();
	}

	/**
	 * The pick as kept in the list: the digits of each place joined by ",", the places by "|",
	 * then "-" and the number of bets, e.g. "1,2|3|4|5|6-2".
	 */
	private String getPickString() {
		StringBuilder sb = new StringBuilder();
		for (int p = 0; p < PLACES.length; p++) {
			// Bars go between places, so five places always give four bars even when a place is
			// empty. confirm only saves picks that have every place filled.
			if (p > 0) {
				sb.append('|');
			}
			boolean first = true;
			for (int d = 0; d < 10; d++) {
				if (picked[p][d]) {
					if (!first) {
						sb.append(',');
					}
					sb.append(d);
					first = false;
				}
			}
		}
		// CQSSCListActivity.getBetCount reads this trailing bet count back.
		return sb.append('-').append(getBetCount()).toString();
	}

	private void confirm() {
		int bets = getBetCount();
		// Zero bets means at least one place has no digit.
		if (bets == 0) {
			ToastManager.show("每位至少选择1个号码");
			return;
		}
		PreferencesUtils prefs = new PreferencesUtils(this, "jdd");
		// Appending to the saved list keeps picks made earlier that are still waiting for payment.
		ArrayList<BallDTO> list = CQSSCListActivity.loadSaved(prefs);
		BallDTO dto = new BallDTO();
		dto.setElv_ball(getPickString());
		list.add(dto);
		CQSSCListActivity.save(prefs, list, PLAY_WXZX, PLAY_WXZX_NAME);
		Intent intent = new Intent(this, CQSSCListActivity.class);
		intent.putExtra("list_elvdto", (Serializable) list);
		// AllMoney is read back after save, which stored the list's bets times UNIT_MONEY.
		intent.putExtra("AllMoney", prefs.getInt("cqssc_allMoney", 0));
		intent.putExtra("PlayTypeID", PLAY_WXZX);
		intent.putExtra("strPlayType", PLAY_WXZX_NAME);
		intent.putExtra("prizeIntellChase", 0);
		startActivity(intent);
		// Closing the picker leaves the list screen on top, and its "more" button starts a fresh
		// picker.
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

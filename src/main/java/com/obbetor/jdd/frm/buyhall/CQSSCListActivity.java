/*
 * Shows the saved 重庆时时彩 bets and lets the user delete them, clear them, change the multiple and
 * pay. Every change to bets goes through changed(), which rewrites the preference keys through
 * save, refreshes the rows and recomputes the summary, so the stored list matches the screen. The
 * static helpers (loadSaved, save and the bet-count and number parsers) are shared with
 * CQSSCActivity and read the encoded picks it builds. Paying needs the issue name from the
 * CurrentIssueTask started in onCreate. makeOrder turns the bets into the order JSON, and a
 * successful pay result empties the saved list.
 */
package com.obbetor.jdd.frm.buyhall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.customview.BallDTO;
import com.obbetor.jdd.push.CurrentIssueTask;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.toast.ToastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The bets picked for 重庆时时彩 (lottery 28), as CQSSCActivity and the saved-number routes hand
 * them over (extras list_elvdto, AllMoney, PlayTypeID, strPlayType, prizeIntellChase). The list is
 * kept in prefs "jdd" (cqssc_*) while it changes, so leaving without paying keeps it for next time;
 * paying the order for the current issue clears it.
 */
public class CQSSCListActivity extends BaseToolbarActivity {

	/**
	 * Holds picks in the CQSSCActivity encoding, e.g. "1,2|3|4|5|6-2". This list is the screen's
	 * copy, and save() mirrors it into preferences.
	 */
	private List<BallDTO> bets = new ArrayList<BallDTO>();
	private int playTypeId;
	private String strPlayType;
	/**
	 * Stays null until the issue request succeeds, and pay refuses to run without it.
	 */
	private String issueName;
	private PreferencesUtils prefs;
	private BetAdapter adapter;
	private TextView summary;
	private TextView issueText;
	private EditText multipleEdit;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_cqssc_list);
		prefs = new PreferencesUtils(this, "jdd");
		Intent intent = getIntent();
		// A missing extra leaves the list empty. CQSSCActivity has already saved this list before
		// starting this screen.
		List<BallDTO> given = (List<BallDTO>) intent.getSerializableExtra("list_elvdto");
		if (given != null) {
			bets.addAll(given);
		}
		// Without extras, the play falls back to five-star direct.
		playTypeId = intent.getIntExtra("PlayTypeID", CQSSCActivity.PLAY_WXZX);
		strPlayType = intent.getStringExtra("strPlayType");
		if (TextUtils.isEmpty(strPlayType)) {
			strPlayType = CQSSCActivity.PLAY_WXZX_NAME;
		}
		titleBar(LotUtil.getLotName(CQSSCActivity.LOT_ID) + "-" + strPlayType);
		issueText = (TextView) findViewById(R.id.tv_cqssc_list_issue);
		summary = (TextView) findViewById(R.id.tv_cqssc_list_summary);
		multipleEdit = (EditText) findViewById(R.id.et_cqssc_multiple);
		// Each edit of the multiple updates the total at once, and invalid text counts as 1 (see
		// getMultiple).
		multipleEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshSummary();
			}
		});
		adapter = new BetAdapter();
		((ListView) findViewById(R.id.lv_cqssc_bets)).setAdapter(adapter);
		findViewById(R.id.bt_cqssc_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing here loses nothing, because the list is already in preferences and
				// CQSSCActivity reloads it on confirm.
				startActivity(new Intent(self, CQSSCActivity.class));
				finish();
			}
		});
		findViewById(R.id.bt_cqssc_clear_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bets.clear();
				// Saving an empty list removes every cqssc_* key.
				changed();
			}
		});
		findViewById(R.id.bt_cqssc_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		refreshSummary();
		CurrentIssueTask issueTask = new CurrentIssueTask(this, CQSSCActivity.LOT_ID);
		issueTask.setListener(new CurrentIssueTask.IssueListener() {
			@Override
			public void onIssueResult(CurrentIssueTask.IssueData issueData, int errorCode, String message) {
				if (errorCode == 0 && issueData != null) {
					issueName = issueData.issueNumber;
					issueText.setText(String.format("第%s期", issueName));
				} else {
					issueText.setText("获取当前期失败");
				}
			}
		});
		issueTask.request();
	}

	/** The bets kept for lottery 28, in the order they were picked. */
	static ArrayList<BallDTO> loadSaved(PreferencesUtils prefs) {
		ArrayList<BallDTO> list = new ArrayList<BallDTO>();
		// A missing size gives an empty list, and a missing entry gives an empty pick, which
		// counts as 0 bets.
		int size = prefs.getInt("cqssc_size", 0);
		for (int i = 0; i < size; i++) {
			BallDTO dto = new BallDTO();
			dto.setElv_ball(prefs.getString("cqssc_ball" + i, ""));
			list.add(dto);
		}
		return list;
	}

	/** Keeps the bets for lottery 28 (all removed when the list is empty). */
	static void save(PreferencesUtils prefs, List<BallDTO> list, int playTypeId, String strPlayType) {
		int old = prefs.getInt("cqssc_size", 0);
		// Old entries are removed first so a shorter list leaves none behind. For example, with 3
		// kept and 1 saved, ball0 to ball2 are removed, ball0 is written, and the size becomes 1.
		for (int i = 0; i < old; i++) {
			prefs.remove("cqssc_ball" + i);
		}
		if (list.isEmpty()) {
			prefs.remove("cqssc_size");
			prefs.remove("cqssc_allMoney");
			prefs.remove("cqssc_play");
			prefs.remove("cqssc_type");
			prefs.remove("cqssc_prizeIntellChase");
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			prefs.putString("cqssc_ball" + i, list.get(i).getElv_ball());
		}
		prefs.putInt("cqssc_size", list.size());
		// The stored total is bets times UNIT_MONEY, without any multiple.
		prefs.putInt("cqssc_allMoney", getBetCount(list) * CQSSCActivity.UNIT_MONEY);
		prefs.putInt("cqssc_play", playTypeId);
		prefs.putString("cqssc_type", strPlayType);
		prefs.putInt("cqssc_prizeIntellChase", 0);
	}

	/** Bets of one kept pick: the number after its last "-"; 0 when it carries none. */
	static int getBetCount(String pick) {
		// For example, "1,2|3|4|5|6-2" gives 2, while null, no "-", or a non-numeric tail give 0.
		int index = pick == null ? -1 : pick.lastIndexOf('-');
		if (index < 0) {
			return 0;
		}
		try {
			return Integer.parseInt(pick.substring(index + 1));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Sums the bets of every pick in the list.
	 */
	static int getBetCount(List<BallDTO> list) {
		int count = 0;
		for (BallDTO dto : list) {
			count += getBetCount(dto.getElv_ball());
		}
		return count;
	}

	/** The places of a pick, e.g. "1,2|3|4|5|6" for "1,2|3|4|5|6-2". */
	static String getNumbers(String pick) {
		int index = pick == null ? -1 : pick.lastIndexOf('-');
		// Without "-" the pick is returned whole, and null becomes the text "null" through
		// String.valueOf.
		return index < 0 ? String.valueOf(pick) : pick.substring(0, index);
	}

	/**
	 * The order matters: persist first, then redraw the rows and totals from the same list.
	 */
	private void changed() {
		save(prefs, bets, playTypeId, strPlayType);
		adapter.notifyDataSetChanged();
		refreshSummary();
	}

	private int getMultiple() {
		try {
			// Blank or non-numeric text, or a value past the int range, gives 1, and zero or a
			// negative value is raised to 1.
			return Math.max(1, Integer.parseInt(multipleEdit.getText().toString().trim()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private void refreshSummary() {
		int count = getBetCount(bets);
		// For example, 3 bets at multiple 4 give 3 × 2 × 4 = 24 yuan.
		summary.setText(String.format("共%d注 %d元", count, count * CQSSCActivity.UNIT_MONEY * getMultiple()));
	}

	/**
	 * The order of the list for the current issue: one entry per pick, its places written one
	 * after the other with a place of several digits in brackets, e.g. "(12)3456".
	 */
	private String makeOrder(int multiple) throws JSONException {
		JSONArray numbers = new JSONArray();
		for (BallDTO dto : bets) {
			StringBuilder number = new StringBuilder();
			// split takes a regex, so the bar is escaped. Each place's commas are dropped and
			// several digits are bracketed, so "1,2|3|4|5|6-2" becomes "(12)3456".
			for (String place : getNumbers(dto.getElv_ball()).split("\\|")) {
				String digits = place.replace(",", "");
				number.append(digits.length() > 1 ? "(" + digits + ")" : digits);
			}
			JSONObject item = new JSONObject();
			item.put("playid", playTypeId);
			item.put("number", number.toString());
			numbers.put(item);
		}
		// This is the same total the summary shows, and BuyShare carries the same amount as Money.
		int money = getBetCount(bets) * CQSSCActivity.UNIT_MONEY * multiple;
		JSONObject order = new JSONObject();
		order.put("SchemeType", 1);
		order.put("BetType", 1);
		order.put("BonusScale", 0);
		order.put("AssureShare", 0);
		order.put("Description", "");
		order.put("OpenUserList", "");
		order.put("SecrecyLevel", 4);
		order.put("BuyShare", money);
		order.put("Multiple", multiple);
		order.put("LotteryID", CQSSCActivity.LOT_ID);
		order.put("IssueName", issueName);
		order.put("Number", numbers);
		order.put("Money", money);
		return order.toString();
	}

	private void pay() {
		if (bets.isEmpty()) {
			ToastManager.show("请至少选择1注号码");
			return;
		}
		// issueName is filled only by the issue request, which may still be running or may have
		// failed.
		if (TextUtils.isEmpty(issueName)) {
			ToastManager.show("获取当前期失败，请稍后再试");
			return;
		}
		try {
			// Pay type 0 is used here, while IntelligenceChaseActivity passes 1 for its chase
			// order.
			ActivityHelper.startPay(this, 0, makeOrder(getMultiple()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Paid: the numbers are spent.
		if (requestCode == ActivityHelper.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// Saving the empty list removes all cqssc_* keys, so the next picker starts a new
			// list.
			bets.clear();
			save(prefs, bets, playTypeId, strPlayType);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Rows follow bets by index, and the item id is the position.
	 */
	class BetAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bets.size();
		}

		@Override
		public Object getItem(int position) {
			return bets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.buy_cqssc_list_item, parent, false);
			}
			String pick = bets.get(position).getElv_ball();
			// The row shows the places with spaced bars and the pick's cost at multiple 1, e.g.
			// "1,2 | 3 | 4 | 5 | 6" and "五星直选 2注4元".
			int count = getBetCount(pick);
			((TextView) convertView.findViewById(R.id.tv_cqssc_bet_number)).setText(getNumbers(pick).replace("|", " | "));
			((TextView) convertView.findViewById(R.id.tv_cqssc_bet_info)).setText(
					String.format("%s %d注%d元", strPlayType, count, count * CQSSCActivity.UNIT_MONEY));
			// The listener is set on every bind, so a recycled row always deletes the position it
			// now shows.
			convertView.findViewById(R.id.tv_cqssc_bet_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bets.remove(position);
					changed();
				}
			});
			return convertView;
		}
	}
}

/*
 * Holds one shared popup that shows a single match's tournament, number, state, team names and
 * score at the bottom of an Activity's window. initPopView inflates the layout and caches the text
 * views, and updataView fills them and shows the popup. Because the instance is static and lives
 * across screens, initPopView must be called with the current Activity before updataView, or the
 * views are null and the window cast fails.
 */
package com.obbetor.jdd.frm.livescore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;

/**
 * 单例比分弹框
 */
public class ScoreSingPopup {
	private static ScoreSingPopup singPopup;
	private TextView matchName;
	private TextView matchNumber;
	private TextView matchDate;
	private TextView homeTeamName;
	private TextView awayTeamName;
	private TextView homeScore;
	private TextView awayScore;
	private PopupWindow mPopupWindow;
	private View popupView;
	private Context context;

	private ScoreSingPopup() {

	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized ScoreSingPopup getInstance() {
		if (singPopup == null) {
			singPopup = new ScoreSingPopup();
		}
		return singPopup;
	}

	public void dismissPop() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Each call replaces the popup and views, so a popup still showing from an earlier call is no
	 * longer reachable through dismissPop.
	 */
	public void initPopView(Context context) {
		this.context = context;

		popupView = LayoutInflater.from(context).inflate(
				R.layout.live_score_popupwindow, null);
		mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// 设置好参数之后再show
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A drawable with a null bitmap is set as the background.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(context
				.getResources(), (Bitmap) null));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(false);
		// 实例化
		matchName = (TextView) popupView.findViewById(R.id.match_name);
		matchNumber = (TextView) popupView.findViewById(R.id.match_num);
		matchDate = (TextView) popupView.findViewById(R.id.match_state);
		homeTeamName = (TextView) popupView.findViewById(R.id.home_team_name);
		awayTeamName = (TextView) popupView.findViewById(R.id.away_team_name);
		homeScore = (TextView) popupView.findViewById(R.id.home_score1);
		awayScore = (TextView) popupView.findViewById(R.id.away_score1);
	}

	/**
	 * Text fields are cut to at most 4 characters, e.g. a 7-character tournament name shows only
	 * its first 4 and a 3-character team name is kept whole.
	 */
	public void updataView(String teamType, MatchListObject.MatchObject matchObject) {
		matchName.setText(matchObject.getTournamentABS().substring(0,
				Math.min(4, matchObject.getTournamentABS().length())));
		matchNumber.setText(matchObject.getNum());
		homeScore.setText(matchObject.getHomeScore() + "");
		awayScore.setText(matchObject.getAwayScore() + "");
		String stateString = matchObject.getStatusString().toString();
		// Strips "进行中" and appends a minute mark, e.g. "进行中63" shows "63'". A running match
		// (by the list's own running test) shows its minute with the mark too,
		// e.g. "63" shows "63'"; other states such as 中场 or 完场 are shown as they are.
		if (stateString.contains("进行中")) {
			matchDate.setText(stateString.replace("进行中", "") + "\'");
		} else if (LiveScoreMatchsFrgAdapter.isMatchScoreRunning(matchObject)) {
			matchDate.setText(stateString + "\'");
		} else {
			matchDate.setText(stateString);
		}

		int tmpHomeLen = matchObject.getHomeTeam().length();
		int tmpAwayLen = matchObject.getAwayTeam().length();
		homeTeamName.setText(matchObject.getHomeTeam().substring(0,
				Math.min(tmpHomeLen, 4)));
		awayTeamName.setText(matchObject.getAwayTeam().substring(0,
				Math.min(tmpAwayLen, 4)));

		// The named side gets a bold name and the red score and the other side the green one; any
		// other teamType leaves the styling from the previous call, which persists because the
		// views are shared.
		if (teamType.equals("home")) {
			homeTeamName.setTypeface(null, Typeface.BOLD);
			homeScore.setTextColor(AppContext.getInstance().getResources()
					.getColor(R.color.red_text));
			awayTeamName.setTypeface(null, Typeface.NORMAL);
			awayScore.setTextColor(AppContext.getInstance().getResources()
					.getColor(R.color.green_text));

		} else if (teamType.equals("away")) {
			awayTeamName.setTypeface(null, Typeface.BOLD);
			awayScore.setTextColor(AppContext.getInstance().getResources()
					.getColor(R.color.red_text));
			homeTeamName.setTypeface(null, Typeface.NORMAL);
			homeScore.setTextColor(AppContext.getInstance().getResources()
					.getColor(R.color.green_text));
		}
		// The context must be an Activity; the popup is centred horizontally and raised 150 pixels
		// from the bottom.
		mPopupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 150);
	}
}

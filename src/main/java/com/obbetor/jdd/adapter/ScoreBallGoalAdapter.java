/*
 * Lists matches with their scores and highlights one or both team sides per match according to a
 * selection number. addNumber adds a match once and splits its selection number into two flags
 * stored in maps keyed by match id. For lotteryType 91 the left and right columns swap teams,
 * scores and which flag map they read, so the same flag always follows the same team. getView
 * reads the maps through the leftSelection and rightSelection aliases chosen in the constructor.
 */
package com.obbetor.jdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.OrderMatchNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreBallGoalAdapter extends BaseAdapter {
	private Context context;
	private List<OrderMatchNumber> orderMatches = new ArrayList<OrderMatchNumber>();
	/**
	 * Aliases to firstSelection or secondSelection, fixed in the constructor; they are never
	 * separate maps.
	 */
	private Map<String, Boolean> leftSelection;
	private Map<String, Boolean> rightSelection; 
	/**
	 * Per match id, the low flag (odd selection number) of the last addNumber call.
	 */
	private Map<String, Boolean> firstSelection = new HashMap<String, Boolean>();
	/**
	 * Per match id, true only when the selection number divided by 2 is exactly 1.
	 */
	private Map<String, Boolean> secondSelection = new HashMap<String, Boolean>();
	private int highlightColor, normalColor;
	private int lotteryType;
	private int iconRes;
	public ScoreBallGoalAdapter(Context context, int lotteryType) {
		this.context = context;
		this.lotteryType = lotteryType;
		this.highlightColor = AppContext.getInstance().getResources().getColor(R.color.score_goal_toast);
		this.normalColor = AppContext.getInstance().getResources().getColor(R.color.unity_black_text);
		
		// Type 91 uses the basketball icon and puts secondSelection on the left; any other type
		// uses the football icon with firstSelection on the left.
		if(lotteryType == 91) {
			iconRes = R.drawable.icon_basket;
			leftSelection = secondSelection;
			rightSelection = firstSelection; 
		} else {
			iconRes = R.drawable.icon_football;
			leftSelection = firstSelection;
			rightSelection = secondSelection;
		}
		
	}
	
	public void addNumber(OrderMatchNumber number, int intSelectedNum) {
		if(orderMatches != null) {
			String mScI = number.getMatchId();
			// A match already in the list (by OrderMatchNumber's equality) is not added again, but
			// its flags are still overwritten.
			if (!orderMatches.contains(number)) {
				orderMatches.add(number);
			}
			// Decodes the selection number: 1 gives first true and second false, 2 gives false and
			// true, 3 gives true and true (3 % 2 = 1, 3 / 2 = 1), 0 gives both false.
			firstSelection.put(mScI, (intSelectedNum % 2 == 1)? true : false);
			secondSelection.put(mScI, ((intSelectedNum/2) == 1)? true : false);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return orderMatches.size();
	}

	@Override
	public Object getItem(int position) {
		return orderMatches.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScoreViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.score_ball_goal_item, null);
			holder = new ScoreViewHolder();
			holder.tvNo = (TextView) convertView.findViewById(R.id.tv_no);
			holder.ivLeft = (ImageView) convertView.findViewById(R.id.iv_left);
			holder.ivRight = (ImageView) convertView.findViewById(R.id.iv_right);
			holder.teamNameLeft = (TextView) convertView.findViewById(R.id.tv_team_name_left);
			holder.matchScoreLeft = (TextView) convertView.findViewById(R.id.tv_match_score_left);
			holder.teamNameRight = (TextView) convertView.findViewById(R.id.tv_team_name_right);
			holder.matchScoreRight = (TextView) convertView.findViewById(R.id.tv_match_score_right);
			holder.arrowLeft = convertView.findViewById(R.id.tv_arrow_left);
			holder.arrowRight = convertView.findViewById(R.id.tv_arrow_right);
			convertView.setTag(holder);
		} else {
			holder = (ScoreViewHolder) convertView.getTag();
		}
		final OrderMatchNumber item = orderMatches.get(position); 
		String mScI = item.getMatchId();
		int awayScore;
		int homeScore;
		holder.tvNo.setText(item.getNo());
		// For type 91 the left column shows the visiting team with getAS and the right the home
		// team with getHS; otherwise the left shows the home team with getHS and the right the
		// visiting team with getAS.
		if(lotteryType == 91) {
			holder.teamNameLeft.setText(item.getVteam());
			holder.teamNameRight.setText(item.getHteam());
			awayScore = item.getAS();
			homeScore = item.getHS();
		} else {
			holder.teamNameLeft.setText(item.getHteam());
			holder.teamNameRight.setText(item.getVteam());
			homeScore = item.getAS();
			awayScore = item.getHS();
		}
		/* 设置选择，显示相应图标，文字高亮 */
		if (leftSelection.containsKey(mScI)
				&& leftSelection.get(mScI)) {
			// Reached only when the match id is in the map and mapped to true; a missing id counts
			// as unselected.
			holder.ivLeft.setVisibility(View.VISIBLE);
			holder.ivLeft.setImageResource(iconRes);
			holder.matchScoreLeft.setTextColor(highlightColor);
			holder.teamNameLeft.setTextColor(highlightColor);
			holder.arrowLeft.setVisibility(View.VISIBLE);
		} else {
			// Every view is reset here because a recycled row may still show the previous match's
			// highlight.
			holder.ivLeft.setVisibility(View.INVISIBLE);
			holder.matchScoreLeft.setTextColor(normalColor);
			holder.teamNameLeft.setTextColor(normalColor);
			holder.arrowLeft.setVisibility(View.INVISIBLE);
		}

		if (rightSelection.containsKey(mScI)
				&& rightSelection.get(mScI)) {
			// Same rule as the left side, applied to the right column's flag map.
			holder.ivRight.setVisibility(View.VISIBLE);
			holder.ivRight.setImageResource(iconRes);
			holder.matchScoreRight.setTextColor(highlightColor);
			holder.teamNameRight.setTextColor(highlightColor);
			holder.arrowRight.setVisibility(View.VISIBLE);
		} else {
			holder.ivRight.setVisibility(View.INVISIBLE);
			holder.matchScoreRight.setTextColor(normalColor);
			holder.teamNameRight.setTextColor(normalColor);
			holder.arrowRight.setVisibility(View.INVISIBLE);
		}
		// The variables were filled per lottery type above, so each score lands beside the team it
		// belongs to.
		holder.matchScoreLeft.setText(String.valueOf(awayScore));
		holder.matchScoreRight.setText(String.valueOf(homeScore));
		
		return convertView;
	}
	
	class ScoreViewHolder {
		/* 序号 */
		TextView tvNo;
		/* 左边图标 */
		ImageView ivLeft;
		/* 右边图标 */
		ImageView ivRight;
		/* 左边球队名 */
		TextView teamNameLeft;
		/* 左边得球数 */
		TextView matchScoreLeft;
		/* 右边球队名 */
		TextView teamNameRight;
		/* 右边得球数 */
		TextView matchScoreRight;
		/* 左边的箭头 */
		View arrowLeft;
		/* 右边的箭头 */
		View arrowRight;
	}
}

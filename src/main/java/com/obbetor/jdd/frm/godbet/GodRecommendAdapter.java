/*
 * Builds an expandable list of scheme records grouped by date: each group is a GodFinalData shown
 * as a day header, and each child is a GodLottsInfo row. setData supplies the groups and a mode,
 * then expands every group. Mode 0 shows follow amounts, winnings and a reward entry. Mode 1
 * replaces these with a grey "跟单详情" button that opens FollowDetailActivity. Row and button clicks
 * start detail, reward-list or order activities or navigator actions. setData and the reward path
 * cast the context to GodMineActivity, and the reward tap stores its positions in the public
 * selected fields before GodRewardPay starts for a result.
 */
package com.obbetor.jdd.frm.godbet;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.godbet.GodFinalData;
import com.obbetor.jdd.bean.godbet.GodLottsInfo;
import com.obbetor.jdd.bean.godbet.LottsInfo;
import com.obbetor.jdd.frm.yhzx.orderdetail.OrderDetailActivity;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.StrUtil;
import com.obbetor.jdd.util.sql.UserDao;

import java.util.Date;
import java.util.List;

public class GodRecommendAdapter extends BaseExpandableListAdapter {

	private List<GodFinalData> groups;
	private Context context;
	/**
	 * Both stay -1 until a reward tap in mode 0 stores the tapped group and child.
	 */
	public int selectedGroupPosition = -1;
	public int selectedChildPosition = -1;

	/**
	 * Index 0 is used when the scheme won money and index 1 when it did not.
	 */
	private String[] rewardButtonTexts;
	// 0：显示打赏入口   1：显示跟单详情
	private int mode;
	private int[] levelIcons;
	public GodRecommendAdapter(Context context){
		rewardButtonTexts = AppContext.getInstance().getResources().getStringArray(R.array.god_reward_button);
		this.context = context;
		loadLevelIcons();
	}

	private void loadLevelIcons() {
		TypedArray userLevelImages = context.getResources().obtainTypedArray(R.array.small_userlevel_img);
		levelIcons = new int[userLevelImages.length()];

		for (int i = 0; i < userLevelImages.length(); i++) {
			levelIcons[i] = userLevelImages.getResourceId(i, 0);
		}
		userLevelImages.recycle();
	}

	/**
	 * The list reference is stored as given. Notifying before the loop makes getGroupCount reflect
	 * the new data, so every new group is expanded on the activity's list.
	 */
	public void setData(List<GodFinalData> data, int mode) {
		this.groups = data;
		this.mode = mode;
		notifyDataSetChanged();
		for (int i = 0; i < getGroupCount(); i++) {
			((GodMineActivity) context).lvGodRecommend.expandGroup(i);
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false makes rows unselectable; all interaction goes through the click
		// listeners set in getChildView.
		return false;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent0) {

		ChildViewHolder holder = null;
		// Inflated without a parent, so the root layout params of the item layout are not applied.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.frg_god_recommend_item, null);
			holder = new ChildViewHolder();
			holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.god_info_linearlayout);
			holder.infoLine = convertView.findViewById(R.id.grg_god_line);
			holder.godNameText = (TextView) convertView.findViewById(R.id.god_name_lotts_textView);
			holder.followMoneyText = (TextView) convertView.findViewById(R.id.lot_money_textview);
			holder.gotoLottsInfoText = (TextView) convertView.findViewById(R.id.goto_lotts_info);
			holder.startLottsButton = (Button) convertView.findViewById(R.id.goto_start_lotts);
			holder.lottsInfoLayout = (LinearLayout) convertView.findViewById(R.id.lotts_info_content_linearlayout);
			holder.godBetLayout = (LinearLayout) convertView.findViewById(R.id.god_bet_linearLayout);
			holder.passTimeLayout = (LinearLayout) convertView.findViewById(R.id.pass_time_ll);
			holder.winImage = (ImageView) convertView.findViewById(R.id.is_win_imageview);
			holder.userFaceImage = (ImageView) convertView.findViewById(R.id.user_face_imageview);
			holder.rewardInfoLayout = (LinearLayout) convertView.findViewById(R.id.reward_info_linearlayout);
			holder.rewardButton = (Button) convertView.findViewById(R.id.reward_info_button);
			holder.rewardText = (TextView) convertView.findViewById(R.id.reward_info_textview);
			holder.rewardFaceLayout = (LinearLayout) convertView.findViewById(R.id.reward_face_linearlayout);
			holder.passText = (TextView) convertView.findViewById(R.id.tv_pass);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.tv_description);
			holder.descriptionLayout = convertView.findViewById(R.id.ly_description);
			holder.userLevelText = (TextView) convertView.findViewById(R.id.tv_user_level);
			holder.timeoutLayout = (LinearLayout) convertView.findViewById(R.id.is_timeout);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		final GodLottsInfo godLotts = (GodLottsInfo) getChild(groupPosition, childPosition);
		// A missing child still returns a view but hides it, and the next bind makes it visible
		// again.
		if (godLotts == null) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);

			String godName = StrUtil.formatUserName(godLotts.getUserName());
			int visible =  TextUtils.isEmpty(godLotts.getPass()) ? View.GONE : View.VISIBLE;
			holder.passText.setVisibility(visible);
			holder.passText.setText(godLotts.getPass());

			// Both branches set colors and visibility explicitly because a recycled row may have
			// been bound in the other mode.
			if (mode == 1) {
				holder.infoLayout.setVisibility(View.GONE);
				holder.infoLine.setVisibility(View.GONE);
				holder.rewardInfoLayout.setVisibility(View.VISIBLE);
				holder.rewardText.setText("");
				holder.rewardButton.setBackgroundResource(R.drawable.shape_gray_semicircle);
				holder.rewardButton.setTextColor(context.getResources().getColor(R.color.common_title_txt));
				holder.rewardButton.setText("跟单详情");
			} else {
				holder.rewardButton.setTextColor(context.getResources().getColor(R.color.unity_orange_content));
				holder.rewardButton.setBackgroundResource(R.drawable.shape_orange_semicircle);

				holder.infoLayout.setVisibility(View.VISIBLE);
				holder.infoLine.setVisibility(View.VISIBLE);
				holder.rewardInfoLayout.setVisibility(View.GONE);
			}

			holder.godNameText.setText(godName);
			// The level badge is applied only when the level is within levelIcons; otherwise the
			// recycled background stays.
			if (godLotts.getUserlevel() < levelIcons.length) {
				holder.userLevelText.setBackgroundResource(levelIcons[godLotts.getUserlevel()]);
			}
			LoadingImgUtil.loadRoundImage(godLotts.getUserFace(), holder.userFaceImage);

			//显示注释
			if (godLotts.isShowComment() && !TextUtils.isEmpty(godLotts.getTitle())) {
				holder.descriptionLayout.setVisibility(View.VISIBLE);
				holder.descriptionText.setText(godLotts.getTitle());
			} else {
				holder.descriptionLayout.setVisibility(View.GONE);
			}

			// Old match lines are removed first, so a recycled row does not pile up entries from
			// earlier binds.
			holder.lottsInfoLayout.removeAllViews();
			final List<LottsInfo> list = godLotts.getDetail();
			// A null or empty detail list shows the timeout layout instead of match lines.
			if (list == null || list.size() == 0) {
				//失效信息
				holder.timeoutLayout.setVisibility(View.VISIBLE);
			} else {
				holder.timeoutLayout.setVisibility(View.GONE);
				for (int i = 0; i < list.size(); i++) {
					View lottsInfoItemLayout = View
							.inflate(context,
									R.layout.god_lotts_info_item, null);
					TextView tv_team_name = (TextView) lottsInfoItemLayout
							.findViewById(R.id.team_name_textview);
					TextView tv_team_no = (TextView) lottsInfoItemLayout
							.findViewById(R.id.team_no_textview);
					TextView tv_content = (TextView) lottsInfoItemLayout
							.findViewById(R.id.content_textview);

					tv_team_name.setText(list.get(i).getHteam() + "vs"
							+ list.get(i).getVteam());
					String teamNo = list.get(i).getMno();
					tv_team_no.setText(teamNo);
					// Content equal to the literal "保密" is wrapped in a fixed dark font color; any
					// other content is shown as plain text.
					if (list.get(i).getContent().equals("保密")) {
						tv_content
								.setText(Html
										.fromHtml("<font color='#333333'>"
												+ list.get(i).getContent()
												+ "</font>"));
					} else {
						tv_content.setText(list.get(i).getContent());
					}

					holder.lottsInfoLayout.addView(lottsInfoItemLayout, i);
				}
			}

			// This is the default label; in mode 0, an opened scheme that won replaces it with a
			// version that also shows the win amount.
			String money = String.valueOf(godLotts.getFollowMoney());
			Spanned followMoneyText = Html.fromHtml("已跟投<font color='#d53a3e'>"
					+ money + "</font>元");
			holder.followMoneyText.setText(followMoneyText);

			// The buy end time, in "yyyy-MM-dd HH:mm:ss" form, is compared with the current clock
			// to decide whether following is still open.
			long current = System.currentTimeMillis();
			Date date = DateUtil.parseDateDefaultLocale(godLotts.getBuyEndTime(),
					"yyyy-MM-dd HH:mm:ss");
			long time = date.getTime();

			if (godLotts.isOpen()) {
				holder.passTimeLayout.setVisibility(View.VISIBLE);
				holder.winImage.setVisibility(View.VISIBLE);
				if (mode == 0) {
					holder.rewardInfoLayout.setVisibility(View.VISIBLE);
				}

				double winMoney = godLotts.getWinMoney();
				// Only a win amount of exactly 0 shows the losing image; any other value shows the
				// winning one.
				if (winMoney == 0) {
					holder.winImage.setImageResource(R.drawable.img_lotts_lose);
				} else {
					holder.winImage.setImageResource(R.drawable.img_lotts_win);
				}
				// Stays -1 outside mode 0, where the array is never indexed.
				int buttonTxtIndex = -1;
				if (mode == 0) {
					if (winMoney == 0) {
						buttonTxtIndex = 1;
					} else {
						Spanned winMoneyText = Html
								.fromHtml("已跟投<font color='#d53a3e'>"
										+ money
										+ "</font>元，"
										+ "中奖<font color='#d53a3e'>"
										+ winMoney + "</font>元");
						holder.followMoneyText.setText(winMoneyText);
						buttonTxtIndex = 0;
					}

					holder.rewardButton.setText(rewardButtonTexts[buttonTxtIndex]);
					Spanned rewardMoneyText = Html.fromHtml("<font color='#547bca'>"
							+ godLotts.getTotalReward() + "</font>次"
							+ rewardButtonTexts[buttonTxtIndex]);
					// The enlarged span covers as many characters as the reward count has digits,
					// which is the leading number. For example, a total of 12 enlarges characters
					// 0 to 2 by 1.5x, because the font tag adds no text.
					SpannableString ss = new SpannableString(rewardMoneyText);
					ss.setSpan(new RelativeSizeSpan(1.5f), 0, String.valueOf(godLotts.getTotalReward()).length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.rewardText.setText(ss);
				} else if (mode == 1) {
					holder.infoLayout.setVisibility(View.GONE);
					holder.infoLine.setVisibility(View.GONE);
					holder.rewardInfoLayout.setVisibility(View.VISIBLE);
					holder.rewardText.setText("");
					holder.rewardButton.setBackgroundResource(R.drawable.shape_gray_semicircle);
					holder.rewardButton.setTextColor(context.getResources().getColor(R.color.common_title_txt));
					holder.rewardButton.setText("跟单详情");
				}
				holder.startLottsButton.setVisibility(View.GONE);
			} else {
				holder.winImage.setVisibility(View.GONE);
				if (time > current) {
					holder.passTimeLayout.setVisibility(View.VISIBLE);
					holder.startLottsButton.setVisibility(View.VISIBLE);
				} else {
					holder.startLottsButton.setVisibility(View.GONE);
					holder.passTimeLayout.setVisibility(View.VISIBLE);
				}

			}
			String startButtonTxt = mode == 0 ? "立即跟单" : "再来一单";
			holder.startLottsButton.setText(startButtonTxt);

			// The row opens RecommendDetailsActivity. Mode 0 passes the recommended scheme id and
			// mode 1 the scheme id, and the recommender id is parsed as a Long.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					GodLottsInfo info = (GodLottsInfo) getChild(
							groupPosition, childPosition);
					String schemeid = mode == 0 ? info.getRecommSchemeID() : String
							.valueOf(info.getSchemeID());
					Intent intent = new Intent(context,
							RecommendDetailsActivity.class);
					intent.putExtra("recommuserid", Long.valueOf(info.getRecommUserID()));
					intent.putExtra("schemeid", schemeid);
					context.startActivity(intent);
				}
			});

			// A null check guards navigation; only mode 0 records the action.
			holder.infoLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mode == 0) {
						UserDao.getInstance(context).addAction(60010, "");
					}
					if (getChild(groupPosition, childPosition) != null) {
						String uid = ((GodLottsInfo) getChild(groupPosition,childPosition)).getRecommUserID();
						String userName = ((GodLottsInfo) getChild(groupPosition,childPosition)).getUserName() + "";

						NavigatorAction action = NavigatorRouter
								.createAction(10010, Integer.valueOf(uid), 0,userName);
						NavigatorRouter.getInstance().navigate(action,context);
					}
				}
			});

			holder.gotoLottsInfoText.setText("查看方案详情");
			holder.gotoLottsInfoText.setTextColor(context.getResources().getColor(R.color.unity_bule_text));
			holder.gotoLottsInfoText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					UserDao.getInstance(context).addAction(60011, "");
					Intent intent = new Intent(context,
							OrderDetailActivity.class);
					// The scheme id and the fixed lottery, source and type values are all sent as
					// strings.
					intent.putExtra("SchemeID", "" + ((GodLottsInfo) getChild(groupPosition, childPosition)).getSchemeID());
					intent.putExtra("LotteryID", "" + 90);
					intent.putExtra("DataSource", "" + 1);
					intent.putExtra("SchemeType", "" + 1);
					context.startActivity(intent);
				}
			});
			holder.startLottsButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Mode 0 opens the recommendation details, and any other mode navigates with a
					// fixed action.
					if (mode == 0) {
						UserDao.getInstance(context).addAction(60011, "");
						Intent intent = new Intent(context,
								RecommendDetailsActivity.class);
						intent.putExtra("recommuserid", Long.valueOf(godLotts.getRecommUserID()));
						intent.putExtra("schemeid", godLotts.getRecommSchemeID() + "");
						context.startActivity(intent);
					} else {
						NavigatorAction action = NavigatorRouter
								.createAction(10001, 90, 0);
						NavigatorRouter.getInstance().navigate(action,context);
					}
				}
			});

			holder.rewardButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserDao.getInstance(context).addAction(110125, "");
					Logger.d("UP555BT", String.valueOf(110125));

					// The tapped positions are stored in the public fields before GodRewardPay
					// starts under REQUSET_CHANGE_REWARD. This cast needs context to be a GodMineActivity.
					if (mode  == 0) {
						selectedGroupPosition = groupPosition;
						selectedChildPosition = childPosition;

						Intent intent = new Intent(context, GodRewardPay.class);
						intent.putExtra("userface", ((GodLottsInfo) getChild(
								groupPosition, childPosition)).getUserFace());
						intent.putExtra("rewarduserid",
								((GodLottsInfo) getChild(groupPosition, childPosition))
										.getRecommUserID());
						// A scheme with no winnings sends reward type 2; any other sends type 1.
						if (((GodLottsInfo) getChild(groupPosition, childPosition))
								.getWinMoney() == 0) {// 未中奖状态打赏标识
							intent.putExtra("rewardtype", 2);
						} else {
							intent.putExtra("rewardtype", 1);
						}
						intent.putExtra("schemeid",
								Long.valueOf(((GodLottsInfo) getChild(groupPosition, childPosition))
										.getRecommSchemeID()));
						intent.putExtra("recommusername",
								((GodLottsInfo) getChild(groupPosition, childPosition))
										.getUserName());
						((GodMineActivity) context).startActivityForResult(intent, GodMineActivity.REQUSET_CHANGE_REWARD);
					} else if (mode  == 1) {
						Intent intent = new Intent(context,
								FollowDetailActivity.class);
						intent.putExtra("schemeid", "" + ((GodLottsInfo) getChild(groupPosition, childPosition)).getSchemeID());
						context.startActivity(intent);
					}
				}

			});

			// Mode 0 opens the reward list for the recommended scheme, and mode 1 opens the follow
			// detail for the scheme.
			holder.rewardInfoLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mode  == 0) {
						Intent intent = new Intent(context, RewardListActivity.class);
						intent.putExtra("schemeid", "" + ((GodLottsInfo) getChild(groupPosition, childPosition)).getRecommSchemeID());
						intent.putExtra("goduserid", "" +((GodLottsInfo) getChild(groupPosition, childPosition)).getRecommUserID());
						context.startActivity(intent);
					} else if (mode  == 1) {
						Intent intent = new Intent(context,
								FollowDetailActivity.class);
						intent.putExtra("schemeid", "" + ((GodLottsInfo) getChild(groupPosition, childPosition)).getSchemeID());
						context.startActivity(intent);
					}
				}
			});
		}

		return convertView;
	}

	class ChildViewHolder {
		private LinearLayout infoLayout;
		private View infoLine;
		private TextView godNameText;
		private ImageView userFaceImage;
		private TextView followMoneyText;
		private LinearLayout lottsInfoLayout;
		private LinearLayout godBetLayout;
		private ImageView winImage;
		private LinearLayout rewardInfoLayout;
		private Button rewardButton;
		private TextView rewardText;
		private TextView gotoLottsInfoText;
		private Button startLottsButton;
		private LinearLayout rewardFaceLayout;
		private TextView passText;
		private TextView descriptionText;
		private View descriptionLayout;
		private TextView userLevelText;
		private LinearLayout passTimeLayout;
		private LinearLayout timeoutLayout;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Out-of-range or missing data returns null, which getGroupView handles by hiding the
		// header.
		if (groups != null && groupPosition < groups.size()) {
			return groups.get(groupPosition);
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.god_date_title, parent, false);
			holder = new GroupViewHolder();
			holder.dayText = (TextView) convertView.findViewById(R.id.section_title_day);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		GodFinalData final_data = (GodFinalData) getGroup(groupPosition);
		if (final_data == null) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			// The header reads "今天" for the current day and "昨天" for the day before; otherwise it
			// shows the month number plus "月" followed by the day text.
			Date date = DateUtil.parseDateDefaultLocale(final_data.getDate(), "yyyy-MM-dd HH:mm:ss");
			String month = DateUtil.formatMonth(date) + "月";
			String day = DateUtil.formatDayOfMonth(date);
			if (DateUtil.isSameDayDates(date, new Date())) {
				holder.dayText.setText("今天");
			} else if(DateUtil.isPreviousDayDates(date, new Date())) {
				holder.dayText.setText("昨天");
			} else {
				holder.dayText.setText(month+day);
			}
		}

		return convertView;
	}

	class GroupViewHolder {
		private TextView dayText;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Missing groups, an out-of-range position or a null child list all count as 0 children.
		if (groups == null || groups.size() == 0
				|| groupPosition >= groups.size()) {
			return 0;
		}
		if (groups.get(groupPosition) == null
				|| groups.get(groupPosition).getGodLottsInfos() == null) {
			return 0;
		}
		return groups.get(groupPosition).getGodLottsInfos().size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groups == null || groups.size() == 0) {
			return null;
		}
		if (groupPosition >= groups.size()) {
			return null;
		}
		if (groups.get(groupPosition) == null
				|| groups.get(groupPosition).getGodLottsInfos() == null) {
			return null;
		}
		// The group checks return null, but the child index is used as given, so it must be below
		// getChildrenCount for that group.
		return groups.get(groupPosition).getGodLottsInfos().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is just the child index, so it repeats across groups, which matches hasStableIds
		// returning false.
		return childPosition;
	}

}

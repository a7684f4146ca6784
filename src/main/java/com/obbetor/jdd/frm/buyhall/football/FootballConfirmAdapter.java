/*
 * Backs the list on a football bet confirmation screen: each row shows one ChildDTO from a shared
 * list and lets the user change its picks or delete the row. getView builds a holder whose layout
 * depends on playType (a mixed layout, a three-odds row, or a grid of chosen options), and
 * bindItem fills it and attaches the click handlers. Each edit changes the ChildDTO in place or
 * removes it from dataList, then sends a message to the handler so the owning screen can recompute
 * or reset. Dan-button state is kept in checkedMap by issue number, and every holder ever created
 * stays in holders so enable state can be pushed to all of them. One HhtzContentView dialog is
 * created on first use and reused for both detail and bet editing.
 */
package com.obbetor.jdd.frm.buyhall.football;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.customview.BaseHhtzView;
import com.obbetor.jdd.customview.ChildDTO;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.OnTouchClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * @description： <适配器处理类>
 */

public class FootballConfirmAdapter extends BaseAdapter {
	/**
	 * Taken from the application context rather than the activity; rows are inflated with a null
	 * parent, so root layout attributes of the row layouts are not applied.
	 */
	private LayoutInflater inflater;

	private Activity activity;
	/**
	 * Edits never redraw the list themselves; they only post FootballSubmitConfirmActivity message
	 * codes here and leave the recalculation or reset to the receiver.
	 */
	private Handler handler;
	/**
	 * Held by reference, so removals done by the delete icon or an emptied dialog change the
	 * caller's list directly.
	 */
	private List<ChildDTO> dataList;
	/**
	 * Fixed for the adapter's lifetime; getView reuses any convertView as the same holder
	 * subclass, which holds only because every row uses this one type.
	 */
	private String playType;
	/**
	 * Dan-button state by issue number; entries are never removed except by clearChecked, so a
	 * deleted row's entry stays but is not counted because countChecked walks dataList.
	 */
	private Map<String, Boolean> checkedMap = new HashMap<String, Boolean>();
	/**
	 * Shared by showDetailDialog and showBetDialog; whichever runs first creates it and installs
	 * its callback, and that callback stays for every later show.
	 */
	private HhtzContentView dialog;
	/**
	 * Every holder created in getView is added and never removed; because holders are recycled,
	 * each danButton tag points to the ChildDTO last bound to that row.
	 */
	private Set<ItemHolder> holders = new HashSet<ItemHolder>();
	/**
	 * When true a dan click only reports MSG_FIRST_DAN_CLICK; when false it recalculates and
	 * applies the maxSelect limit.
	 */
	private boolean selectMode = false;
 
	/**
	 * Stays 0 until setMaxSelect is called, in which case updateEnableState sees countChecked() >=
	 * 0 and disables every unselected dan button.
	 */
	private int maxSelect; 

	/**
	 * selectMode starts true here, so until setSelectMode(false) dan clicks take the first-click
	 * path and binding calls refreshCheckState.
	 */
	public FootballConfirmAdapter(Activity activity,
			Handler handler, List<ChildDTO> dataList, String type) {
		this.activity = activity;
		this.handler = handler;
		this.dataList = dataList;
		this.playType = type;
		this.selectMode = true;
		inflater = (LayoutInflater) AppContext.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Views present in all three row layouts; createHolder fills them after the type-specific
	 * ones.
	 */
	static class ItemHolder {
		public View rootView;
		View bottomLine;
		public Button danButton;
		public ImageView deleteIcon;
	}

	/**
	 * Row for total-goals, half/full and score types: the chosen options are shown as a grid of
	 * labels.
	 */
	class ZjqHolder extends ItemHolder {
		public GridView selectedInfoGrid;
		public TextView homeTeamName;
		public TextView awayTeamName;
		public View selectedInfoLayout;
	}

	/**
	 * Mixed-type row with two three-option groups, each with its own layout and stop button, plus
	 * a grid for any other chosen options.
	 */
	class HhtzHolder extends ItemHolder {
		public TextView homeTeamName;
		public TextView awayTeamName;

		public TextView spfWinText;
		public TextView spfDrawText;
		public TextView spfLoseText;

		public TextView rqspfWinText;
		public TextView rqspfDrawText;
		public TextView rqspfLoseText;
		public TextView rqspfTitle;

		public GridView otherInfoGrid;
		public View noOtherText;
		public View spfLayout;
		public View rqspfLayout;
		public View otherInfoLayout;
		
		public Button spfStopButton;
		public Button rqspfStopButton;
	}

	/**
	 * Three-odds row; rqTitle and rqCount appear only for RQSPF when the handicap is non-zero.
	 */
	class SpfHolder extends ItemHolder {
		public TextView homeTeamName;
		public TextView awayTeamName;
		public TextView drawText;
		public TextView homeWinText;
		public TextView awayWinText;
		TextView rqTitle;
		TextView rqCount;
	}

	/**
	 * Type must be one of the seven codes in the branches, otherwise itemHolder stays null;
	 * position is not used.
	 */
	private ItemHolder createHolder(String type, int position) {
		ItemHolder itemHolder = null;
		if ("ZQHH".equals(type)) {
			HhtzHolder holder = new HhtzHolder();
			itemHolder = holder; 
			
			holder.rootView = inflater.inflate(
			R.layout.football_confirm_listitem_hhtz, null);
			holder.homeTeamName = (TextView) holder.rootView
					.findViewById(R.id.home_team_name);
			holder.awayTeamName = (TextView) holder.rootView
					.findViewById(R.id.away_team_name);
			holder.spfWinText = (TextView) holder.rootView
					.findViewById(R.id.spf_win);
			holder.spfDrawText = (TextView) holder.rootView
					.findViewById(R.id.spf_draw);
			holder.spfLoseText = (TextView) holder.rootView
					.findViewById(R.id.spf_lose);
			holder.rqspfWinText = (TextView) holder.rootView
					.findViewById(R.id.rqspf_win);
			holder.rqspfDrawText = (TextView) holder.rootView
					.findViewById(R.id.rqspf_draw);
			holder.rqspfLoseText = (TextView) holder.rootView
					.findViewById(R.id.rqspf_lose);
			holder.rqspfTitle = (TextView) holder.rootView
					.findViewById(R.id.match_info_rqspf_title);
			holder.otherInfoGrid = (GridView) holder.rootView
					.findViewById(R.id.other_info_grid);
			holder.noOtherText = holder.rootView
					.findViewById(R.id.no_other_text);

			holder.spfLayout = holder.rootView
					.findViewById(R.id.match_info_spf_layout);
			holder.rqspfLayout = holder.rootView
					.findViewById(R.id.match_info_rqspf_layout);
			holder.otherInfoLayout = holder.rootView
					.findViewById(R.id.match_info_other_layout);
			holder.spfStopButton = (Button) holder.rootView.findViewById(R.id.bt_spf_stop);
			holder.rqspfStopButton = (Button) holder.rootView.findViewById(R.id.bt_rqspf_stop);
		} else if ("SPF".equals(type) || "YZJS".equals(type) || "RQSPF".equals(type)) {
			SpfHolder holder = new SpfHolder();
			itemHolder = holder;
			holder.rootView = inflater.inflate(
					R.layout.football_confirm_listitem_spf, null);
			holder.homeTeamName = (TextView) holder.rootView
					.findViewById(R.id.item_home_team);
			holder.homeWinText = (TextView) holder.rootView
					.findViewById(R.id.item_home_team_win);
			holder.drawText = (TextView) holder.rootView
					.findViewById(R.id.item_draw_text);
			holder.awayTeamName = (TextView) holder.rootView
					.findViewById(R.id.item_away_team);
			holder.awayWinText = (TextView) holder.rootView
					.findViewById(R.id.item_away_team_win);
			holder.rqTitle = (TextView) holder.rootView
					.findViewById(R.id.tv_rq_title);
			holder.rqCount = (TextView) holder.rootView.findViewById(R.id.tv_rq_count);
		} else if ("ZJQ".equals(type) || "BQC".equals(type) || "BF".equals(type)) {
			ZjqHolder holder = new ZjqHolder(); 
			itemHolder = holder;
			holder.rootView = inflater.inflate(
					R.layout.football_confirm_listitem_zjq, null);
			holder.homeTeamName = (TextView) holder.rootView
					.findViewById(R.id.home_team_name);
			holder.awayTeamName = (TextView) holder.rootView
					.findViewById(R.id.away_team_name);
			holder.selectedInfoGrid = (GridView) holder.rootView
					.findViewById(R.id.selected_info_grid);
			holder.selectedInfoLayout = holder.rootView
					.findViewById(R.id.selected_info_layout);
		} 
		// Looked up after the branch because each layout is expected to carry these ids; bindItem
		// still checks bottomLine for null.
		itemHolder.bottomLine = itemHolder.rootView.findViewById(R.id.view_bottom_line);
		itemHolder.deleteIcon = (ImageView) itemHolder.rootView.findViewById(R.id.match_item_delete);
		itemHolder.danButton = (Button) itemHolder.rootView.findViewById(R.id.dan); 
		return itemHolder;
	}

	/**
	 * First bind gives the grid its own StringListAdapter; later binds of a recycled row replace
	 * the items in that adapter and notify it instead of building a new one. A null grid or list
	 * leaves the grid as it was.
	 */
	private void fillGrid(GridView gridView, List<String> itemList) {
		if (gridView != null && itemList != null) {
			if (gridView.getAdapter() == null) {
				gridView.setAdapter(new StringListAdapter(itemList,
						R.layout.football_order_list_item_grid, R.id.grid_item_text));
			} else {
				@SuppressWarnings("unchecked")
				StringListAdapter adaper = (StringListAdapter) gridView
						.getAdapter();
				adaper.replaceItems(itemList);
				adaper.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The dialog edits the ChildDTO it is given; on confirm it reads the same object back through
	 * getData.
	 */
	private void showDetailDialog(ChildDTO dto) {
		if (dialog == null) {
			dialog = new HhtzContentView(activity);
			// Runs only when this method creates the dialog; a confirm that leaves no selection
			// removes the row and resets, anything else asks for a check-and-update.
			dialog.setPopupCallback(new BaseHhtzView.PopupCallback() {

				@Override
				public void onConfirm() { 
					ChildDTO dto = dialog.getData();
					// 当全部删除数据时，应该将其删除
					if (isSelectionEmpty( dto)) { 
						dataList.remove(dto);
						handler.sendEmptyMessage(FootballSubmitConfirmActivity.MSG_RESET_METHOD);
					} else {
						handler.sendEmptyMessage(FootballSubmitConfirmActivity.MSG_CHECK_AND_UPDATE_METHOD);
					}
				} 
				@Override
				public void onShow() { 
					
				}
			});
		}
		// Data must be set before show so the dialog opens on this row's ChildDTO.
		dialog.setData(dto);
		dialog.show();
	}

	/**
	 * 绑定相应的单击事件
	 */
	private void bindItemActions(final ItemHolder itemHolder, final ChildDTO dto) {
		// Records an action code chosen by playType (none for other types), then removes the row
		// and sends a reset.
		itemHolder.deleteIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if ("ZQHH".equals(playType)) {
					UserDao.getInstance(activity).addAction(41011, null);
				} else if ("SPF".equals(playType) || "YZJS".equals(playType) || "RQSPF".equals(playType)) {
					
					UserDao.getInstance(activity).addAction(41021, null);
				} else if ("ZJQ".equals(playType)) {
					UserDao.getInstance(activity).addAction(41032, null);
				} else if ("BF".equals(playType)) {
					UserDao.getInstance(activity).addAction(41041, null);
				} else if ( "BQC".equals(playType) ) {
					UserDao.getInstance(activity).addAction(110166, null);
				} 
				// Removes by object equality from the shared list; the list is not redrawn here,
				// only the reset message is sent.
				dataList.remove(dto);
				handler.sendEmptyMessage(FootballSubmitConfirmActivity.MSG_RESET_METHOD);
			}
		});
		// YZJS rows never show the dan button; all other types bind its state and listener.
		if ("YZJS".equals(playType)) {
			itemHolder.danButton.setVisibility(View.GONE);
		} else {
			itemHolder.danButton.setVisibility(View.VISIBLE);
			// containsKey is checked first so a missing issue number does not unbox a null
			// Boolean; missing means unselected.
			itemHolder.danButton.setSelected(checkedMap.containsKey(dto.getIssueNo()) && checkedMap.get(dto.getIssueNo())); 
			
			// A selected button is always enabled so it can be cleared even when the limit has
			// disabled the others.
			if( itemHolder.danButton.isSelected() ){
				itemHolder.danButton.setEnabled(true);
			}
			// The tag is what refreshCheckState and setAllEnabled read to find the row's ChildDTO.
			itemHolder.danButton.setTag(dto);
			itemHolder.danButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Toggles the visual state first, then stores the new value, so checkedMap
					// always matches what the button shows.
					v.setSelected(!v.isSelected()); 
					checkedMap.put( dto.getIssueNo(), v.isSelected());
					if( selectMode ){
						handler.sendEmptyMessage(FootballSubmitConfirmActivity.MSG_FIRST_DAN_CLICK);
					}else{
						handler.sendEmptyMessage(FootballSubmitConfirmActivity.MSG_RECALC);
						updateEnableState();
					}
				}

			});
			itemHolder.danButton.setVisibility(View.GONE); // 隐藏 设胆功能
			// Binding one row also refreshes every stored holder, not only this one.
			if( !selectMode ){
				updateEnableState();
			}else{
				refreshCheckState();
			}
		}
	} 

	/**
	 * getItem returns null past the end of dataList, so a position beyond the current size binds
	 * nothing.
	 */
	private void bindItem(ItemHolder itemHolder, String type, int position) {
		if (itemHolder == null) {
			return;
		}
		Object obj = getItem(position);
		if (obj == null) {
			return;
		}
		if (itemHolder.bottomLine != null) {
			// Only the last row hides its separator; the else matters because recycled views may
			// carry GONE from an earlier bind.
			if (position + 1 == dataList.size()) {
				itemHolder.bottomLine.setVisibility(View.GONE);
			} else {
				itemHolder.bottomLine.setVisibility(View.VISIBLE);
			}
		}
		ChildDTO dto = (ChildDTO) obj;
		if ("ZQHH".equals(type)) {
			HhtzHolder holder = (HhtzHolder) itemHolder;
			bindHhtzItem(holder, dto);
		} else if ("SPF".equals(type) || "YZJS".equals(type) || "RQSPF".equals(type)) {
			SpfHolder holder = (SpfHolder) itemHolder;
			bindSpfItem(holder, dto);
		} else if ("ZJQ".equals(type) || "BQC".equals(type) || "BF".equals(type)) {
			ZjqHolder holder = (ZjqHolder) itemHolder;
			bindZjqItem(holder, dto);
		}
		// Actions are bound after content so the dan state reflects the current ChildDTO.
		bindItemActions(itemHolder, dto);
	} 
	/**
	 * The first group is hidden when getLevelFive is "2", shows its stop button when it is "0",
	 * and otherwise takes per-option states from getLevelOneList; the second group uses
	 * getLevelOne and getLevelFiveList the same way.
	 */
	private void bindHhtzState(HhtzHolder holder,ChildDTO.PsDetailState stateDto,final ChildDTO dto){ 
		if (stateDto != null) {
			if (stateDto.getLevelFive().equals("2")) {
				holder.spfLayout.setVisibility(View.GONE);
			} else {
				// Needs exactly three '|'-separated odds; for example "1.50|3.20|5.10" gives odds
				// 1.50, 3.20 and 5.10, and any other count hides the group.
				if(!TextUtils.isEmpty(dto.getSpfOptions())&&dto.getSpfOptions().split("\\|").length == 3){
					holder.spfLayout.setVisibility(View.VISIBLE);
					String[] oddStrs = dto.getSpfOptions().split("\\|");
					// A picked option shows red with white text and a plain label; an unpicked one
					// gets a black label in font markup, followed by gray odds.
					if(dto.spfAnswer.contains("3")){
						holder.spfWinText.setBackgroundResource(R.color.unity_red_text);
						holder.spfWinText.setTextColor(activity.getResources().getColor(R.color.white));
						holder.spfWinText.setText(Html.fromHtml("主胜" + oddStrs[0]));
					}else{
						holder.spfWinText.setBackgroundResource(R.color.white);
						holder.spfWinText.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						holder.spfWinText.setText(Html
								.fromHtml("<font color='#000000'>主胜</font>"
										+ oddStrs[0]));
					}
					if(dto.spfAnswer.contains("1")){
						holder.spfDrawText.setBackgroundResource(R.color.unity_red_text);
						holder.spfDrawText.setTextColor(activity.getResources().getColor(R.color.white));
						holder.spfDrawText.setText(Html.fromHtml("平" + oddStrs[1]));
					}else{
						holder.spfDrawText.setBackgroundResource(R.color.white);
						holder.spfDrawText.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						holder.spfDrawText.setText(Html
								.fromHtml("<font color='#000000'>平</font>"
										+ oddStrs[1]));
					}
					if(dto.spfAnswer.contains("0")){
						holder.spfLoseText.setBackgroundResource(R.color.unity_red_text);
						holder.spfLoseText.setTextColor(activity.getResources().getColor(R.color.white));
						holder.spfLoseText.setText(Html.fromHtml("客胜" + oddStrs[2]));
					}else{
						holder.spfLoseText.setBackgroundResource(R.color.white);
						holder.spfLoseText.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						holder.spfLoseText.setText(Html
								.fromHtml("<font color='#000000'>客胜</font>"
										+ oddStrs[2]));
					}
					
					// Each option view carries the ChildDTO as its tag and a listener that toggles
					// its code in spfAnswer.
					holder.spfWinText.setTag(dto);
					holder.spfWinText.setOnClickListener(new BetOptionClickListener(false, "3"));
					holder.spfDrawText.setTag(dto);
					holder.spfDrawText.setOnClickListener(new BetOptionClickListener(false, "1"));
					holder.spfLoseText.setTag(dto);
					holder.spfLoseText.setOnClickListener(new BetOptionClickListener(false, "0")); 
				}else{
					holder.spfLayout.setVisibility(View.GONE);
				} 
				
				// These checks run after the odds are written, so a stopped option's text is
				// replaced by the stop message.
				if (stateDto.getLevelFive().equals("0")) {
					holder.spfStopButton.setVisibility(View.VISIBLE);
				}else{
					holder.spfStopButton.setVisibility(View.GONE);
					List<String> states = stateDto.getLevelOneList();
					// A list of other than three states is ignored; the else branches re-enable
					// options because a recycled view may still be disabled from another match.
					if(states != null &&states.size() == 3){
						if(states.get(0).equals("0")){
							holder.spfWinText.setText(activity.getResources().getString(R.string.stop_text_info));
							holder.spfWinText.setEnabled(false);
							holder.spfWinText.setBackgroundResource(R.color.bg_gray);
							holder.spfWinText.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						}else{
							holder.spfWinText.setEnabled(true);
						}
						
						if(states.get(1).equals("0")){
							holder.spfDrawText.setText(activity.getResources().getString(R.string.stop_text_info));
							holder.spfDrawText.setEnabled(false);
							holder.spfDrawText.setBackgroundResource(R.color.bg_gray);
							holder.spfDrawText.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						}else{
							holder.spfDrawText.setEnabled(true);
						}
						
						if(states.get(2).equals("0")){
							holder.spfLoseText.setText(activity.getResources().getString(R.string.stop_text_info));
							holder.spfLoseText.setEnabled(false);
							holder.spfLoseText.setBackgroundResource(R.color.bg_gray);
							holder.spfLoseText.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						}else{
							holder.spfLoseText.setEnabled(true);
						}
					} 
				} 
			}
			
			// Same steps as the first group for rqAnswer and getRqOptions, with listeners that
			// toggle rqAnswer instead.
			if (stateDto.getLevelOne().equals("2")) {
				holder.rqspfLayout.setVisibility(View.GONE);
			} else {
				if(!TextUtils.isEmpty(dto.getRqOptions())&&dto.getRqOptions().split("\\|").length == 3){
					holder.rqspfLayout.setVisibility(View.VISIBLE);
					String[] oddStrs = dto.getRqOptions().split("\\|");
					if(dto.rqAnswer.contains("3")){
						holder.rqspfWinText.setBackgroundResource(R.color.unity_red_text);
						holder.rqspfWinText.setTextColor(activity.getResources().getColor(R.color.white));
						holder.rqspfWinText.setText(Html.fromHtml("主胜" + oddStrs[0]));
					}else{
						holder.rqspfWinText.setBackgroundResource(R.color.white);
						holder.rqspfWinText.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						holder.rqspfWinText.setText(Html
								.fromHtml("<font color='#000000'>主胜</font>"
										+ oddStrs[0]));
					}
					if(dto.rqAnswer.contains("1")){
						holder.rqspfDrawText.setBackgroundResource(R.color.unity_red_text);
						holder.rqspfDrawText.setTextColor(activity.getResources().getColor(R.color.white));
						holder.rqspfDrawText.setText(Html.fromHtml("平" + oddStrs[1]));
					}else{
						holder.rqspfDrawText.setBackgroundResource(R.color.white);
						holder.rqspfDrawText.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						holder.rqspfDrawText.setText(Html
								.fromHtml("<font color='#000000'>平</font>"
										+ oddStrs[1]));
					}
					if(dto.rqAnswer.contains("0")){
						holder.rqspfLoseText.setBackgroundResource(R.color.unity_red_text);
						holder.rqspfLoseText.setTextColor(activity.getResources().getColor(R.color.white));
						holder.rqspfLoseText.setText(Html.fromHtml("客胜" + oddStrs[2]));
					}else{
						holder.rqspfLoseText.setBackgroundResource(R.color.white);
						holder.rqspfLoseText.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						holder.rqspfLoseText.setText(Html
								.fromHtml("<font color='#000000'>客胜</font>"
										+ oddStrs[2]));
					}
					
					holder.rqspfWinText.setTag(dto);
					holder.rqspfWinText.setOnClickListener(new BetOptionClickListener(true, "3"));
					holder.rqspfDrawText.setTag(dto);
					holder.rqspfDrawText.setOnClickListener(new BetOptionClickListener(true, "1"));
					holder.rqspfLoseText.setTag(dto);
					holder.rqspfLoseText.setOnClickListener(new BetOptionClickListener(true, "0"));  
				}else{
					holder.rqspfLayout.setVisibility(View.GONE);
				} 
				
				if (stateDto.getLevelOne().equals("0")) {
					holder.rqspfStopButton.setVisibility(View.VISIBLE);
				}else{
					holder.rqspfStopButton.setVisibility(View.GONE);
					List<String> states = stateDto.getLevelFiveList();
					if(states != null &&states.size() == 3){
						if(states.get(0).equals("0")){
							holder.rqspfWinText.setText(activity.getResources().getString(R.string.stop_text_info));
							holder.rqspfWinText.setEnabled(false);
							holder.rqspfWinText.setBackgroundResource(R.color.bg_gray);
							holder.rqspfWinText.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						}else{
							holder.rqspfWinText.setEnabled(true);
						}
						
						if(states.get(1).equals("0")){
							holder.rqspfDrawText.setText(activity.getResources().getString(R.string.stop_text_info));
							holder.rqspfDrawText.setEnabled(false);
							holder.rqspfDrawText.setBackgroundResource(R.color.bg_gray);
							holder.rqspfDrawText.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						}else{
							holder.rqspfDrawText.setEnabled(true);
						}
						
						if(states.get(2).equals("0")){
							holder.rqspfLoseText.setText(activity.getResources().getString(R.string.stop_text_info));
							holder.rqspfLoseText.setEnabled(false);
							holder.rqspfLoseText.setBackgroundResource(R.color.bg_gray);
							holder.rqspfLoseText.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						}else{
							holder.rqspfLoseText.setEnabled(true);
						}
					} 
				}
			}  
		}
	}
	/**
	 * Fills names, handicap title and the grid of other options, then applies per-option states
	 * last so they override the freshly written odds.
	 */
	private void bindHhtzItem(HhtzHolder holder, final ChildDTO dto) {
		String rqStr = "";
		// betType holds the handicap: "-1" gives "-1" on a blue title, "2" gives "+2" on red, and
		// "0" leaves the title empty. A value that does not parse becomes 0 and shows "+0".
		if (!"0".equals(dto.betType)) {
			int rq = Utility.toInt(dto.betType, 0);
			if (rq < 0) { 
				rqStr += rq;
				holder.rqspfTitle.setBackgroundResource(R.color.unity_bule_text); 
			} else {
				rqStr += ("+" + rq);
				holder.rqspfTitle.setBackgroundResource(R.color.unity_red_text); 
			}
		}
		String leagueName = "";
		if (!TextUtils.isEmpty(dto.leagueName) && !"0".equals(dto.leagueName)) {
			leagueName = "[" + dto.leagueName + "]";
		}
		String leageCode = "";
		if (!TextUtils.isEmpty(dto.leagueShort)
				&& !"0".equals(dto.leagueShort)) {
			leageCode = "[" + dto.leagueShort + "]";
		}
		// League name and short code are shown in gray brackets only when present and not "0".
		holder.homeTeamName.setText(Html.fromHtml("<font color='#666666'>"
				+ leagueName + "</font>" + dto.getPlayType()));
		holder.awayTeamName.setText(Html.fromHtml(dto.getMultiple()
				+ "<font color='#666666'>" + leageCode + "</font>"));
		holder.rqspfTitle.setText(Html.fromHtml(rqStr));
		holder.otherInfoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				showDetailDialog(dto);
			}
		});
		// With no other options the grid is replaced by the placeholder text, so the grid listener
		// is only set when something is chosen.
		List<String> itemList = new ArrayList<String>();
		collectOptions(itemList, dto);
		if (itemList.size() == 0) {
			holder.otherInfoGrid.setVisibility(View.GONE);
			holder.noOtherText.setVisibility(View.VISIBLE);
		} else {
			holder.noOtherText.setVisibility(View.GONE);
			holder.otherInfoGrid.setVisibility(View.VISIBLE);
			// Set as a touch listener on the grid itself, so taps on the grid cells also open the
			// dialog.
			holder.otherInfoGrid.setOnTouchListener(new OnTouchClickListener(){

				@Override
				protected void onTouchClick(View v) {
					showDetailDialog(dto); 
				}});
			fillGrid(holder.otherInfoGrid, itemList);
		} 
		bindHhtzState(holder, dto.getDetailState(), dto); 
	}

	/**
	 * SPF reads getLevelOneList and RQSPF reads getLevelFiveList; for YZJS states stays null and
	 * nothing changes.
	 */
	private void bindSpfState(SpfHolder holder, ChildDTO.PsDetailState stateDto, String type){
		if (stateDto != null) {
			List<String> states  = null;
			if("SPF".equals(type)){
				states = stateDto.getLevelOneList();
			}else if("RQSPF".equals(type)){
				states = stateDto.getLevelFiveList();
			}
			// Anything other than three states leaves the options as bindSpfItem set them.
			if(states==null ||states.size() != 3){
				return;
			}
			if(states.get(0).equals("0")){
				holder.homeWinText.setText(activity.getResources().getString(R.string.stop_text_info));
				holder.homeWinText.setEnabled(false);
				holder.homeWinText.setBackgroundResource(R.color.bg_gray);
				holder.homeWinText.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
			}else{
				holder.homeWinText.setEnabled(true);
			}
			
			if(states.get(1).equals("0")){
				holder.drawText.setText(activity.getResources().getString(R.string.stop_text_info));
				holder.drawText.setEnabled(false);
				holder.drawText.setBackgroundResource(R.color.bg_gray);
				holder.drawText.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
			}else{
				holder.drawText.setEnabled(true);
			}
			
			if(states.get(2).equals("0")){
				holder.awayWinText.setText(activity.getResources().getString(R.string.stop_text_info));
				holder.awayWinText.setEnabled(false);
				holder.awayWinText.setBackgroundResource(R.color.bg_gray);
				holder.awayWinText.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
			}else{
				holder.awayWinText.setEnabled(true);
			}
		}
	}
	/**
	 * Both handicap views are hidden first so a recycled row does not keep them from an earlier
	 * match.
	 */
	private void bindSpfItem(SpfHolder holder, final ChildDTO dto) {
		holder.rqTitle.setVisibility(View.GONE);
		holder.rqCount.setVisibility(View.GONE);
		
		if("RQSPF".equals(playType)){
			// Positive counts get a plus sign on red; negative counts show betType as is on blue,
			// for example "-1".
			int count = Utility.toInt(dto.betType);
			if(count != 0){
				holder.rqTitle.setVisibility(View.VISIBLE);
				holder.rqCount.setVisibility(View.VISIBLE);
				if(count > 0){
					holder.rqCount.setText("+" + count);
					holder.rqCount.setBackgroundResource(R.color.unity_red_text);
				}else{
					holder.rqCount.setText(dto.betType);
					holder.rqCount.setBackgroundResource(R.color.unity_bule_text);
				} 
			}
		} 
		holder.homeTeamName.setText(dto.getPlayType());
		holder.awayTeamName.setText(dto.getMultiple()); 
		
		// SPF and YZJS read getSpfOptions, RQSPF reads getRqOptions.
		String oddsStr = ""; 
		if ("SPF".equals(playType)){
			oddsStr = dto.getSpfOptions();
		}else if ("RQSPF".equals(playType)){
			oddsStr = dto.getRqOptions();
		}else if( "YZJS".equals(playType) ){
			oddsStr = dto.getSpfOptions();
		} 
		// Odds here are '-'-separated; without exactly three parts the method returns before the
		// labels, listeners and stop states are bound.
		String[] oddStrs = oddsStr.split("-");
		if (oddStrs.length != 3) {
			return;
		}
		String homeWin = oddStrs[0];
		String draw = oddStrs[1];
		String lost = oddStrs[2];
		
		if( "YZJS".equals(playType) ){
			// YZJS shows each odd times 0.9 with two decimals in the device locale; for example
			// 2.10 shows as 1.89, and a locale that uses a comma writes 1,89.
			homeWin = String.format(Locale.getDefault(),"%.2f",Utility.toDouble(homeWin)*0.9);
			draw = String.format(Locale.getDefault(),"%.2f",Utility.toDouble(draw)*0.9);
			lost = String.format(Locale.getDefault(),"%.2f",Utility.toDouble(lost)*0.9);
		}
		
		holder.homeWinText.setText("主胜" + homeWin);
		holder.drawText.setText("平" + draw);
		holder.awayWinText.setText("客胜" + lost);
		 
		// The tag keeps the unscaled odd, so the matchKey entry uses the raw value even for YZJS.
		holder.homeWinText.setTag(oddStrs[0]);
		// A pick is stored in matchKey as code, comma, odd, slash; this row is highlighted when
		// "3," appears anywhere in it.
		if(dto.matchKey.contains( "3,")){
			holder.homeWinText.setBackgroundResource(R.color.unity_red_text);
			holder.homeWinText.setTextColor(activity.getResources().getColor(R.color.white));
		}else{
			holder.homeWinText.setBackgroundResource(R.color.white);
			holder.homeWinText.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
		}
		holder.homeWinText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) { 
				String value = (String) v.getTag();
				// Example: with matchKey empty and tag "1.85", a click gives "3,1.85/"; a second
				// click removes exactly that entry, leaving "".
				if( !dto.matchKey.contains("3,") ){
					UserDao.getInstance(activity).addAction(41020, null);
					dto.setMatchKey(dto.matchKey + "3," + value + "/");
				}else{
					dto.setMatchKey(dto.matchKey.replace("3," + value + "/", ""));
				}
				// An empty matchKey means nothing is picked for this match, so the screen is reset
				// instead of recalculated.
				if( TextUtils.isEmpty(dto.matchKey)){
					handler.sendEmptyMessage(FootballSubmitConfirmActivity.MSG_RESET_METHOD);
				}else{
					handler.sendEmptyMessage(FootballSubmitConfirmActivity.MSG_RECALC);
				}
				
			}
		});
		
		holder.drawText.setTag(oddStrs[1]);
		if(dto.matchKey.contains( "1,")){
			holder.drawText.setBackgroundResource(R.color.unity_red_text);
			holder.drawText.setTextColor(activity.getResources().getColor(R.color.white));
		}else{
			holder.drawText.setBackgroundResource(R.color.white);
			holder.drawText.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
		}
		
		holder.drawText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				String value = (String) v.getTag();
				if( !dto.matchKey.contains("1,") ){
					UserDao.getInstance(activity).addAction(41020, null);
					dto.setMatchKey(dto.matchKey + "1," + value + "/");
				}else{
					dto.setMatchKey(dto.matchKey.replace("1," + value + "/", ""));
				}
				if( TextUtils.isEmpty(dto.matchKey)){
					handler.sendEmptyMessage(FootballSubmitConfirmActivity.MSG_RESET_METHOD);
				}else{
					handler.sendEmptyMessage(FootballSubmitConfirmActivity.MSG_RECALC);
				}
				
			} 
		});
		
		holder.awayWinText.setTag(oddStrs[2]);
		if(dto.matchKey.contains("0,")){
			holder.awayWinText.setBackgroundResource(R.color.unity_red_text);
			holder.awayWinText.setTextColor(activity.getResources().getColor(R.color.white));
		}else{
			holder.awayWinText.setBackgroundResource(R.color.white);
			holder.awayWinText.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
		}
		holder.awayWinText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				String value = (String) v.getTag();
				if( !dto.matchKey.contains("0,") ){
					UserDao.getInstance(activity).addAction(41020, null);
					dto.setMatchKey(dto.matchKey + "0," + value + "/");
				}else{
					dto.setMatchKey(dto.matchKey.replace("0," + value + "/", ""));
				}
				if( TextUtils.isEmpty(dto.matchKey)){
					handler.sendEmptyMessage(FootballSubmitConfirmActivity.MSG_RESET_METHOD);
				}else{
					handler.sendEmptyMessage(FootballSubmitConfirmActivity.MSG_RECALC);
				}
			}
		});
		
		// Uses playType, not the row's own data, to choose which state list applies.
		bindSpfState(holder, dto.getDetailState(), playType);
	}
	
	/**
	 * The layout and the grid both open the bet dialog, so a tap anywhere in the picks area edits
	 * them.
	 */
	private void bindZjqItem(ZjqHolder holder, final ChildDTO dto) { 
		String leagueName = "";
		if (!TextUtils.isEmpty(dto.leagueName)
				&& !"0".equals(dto.leagueName)) {
			leagueName = "[" + dto.leagueName + "]";
		}
		String leageCode = "";
		if (!TextUtils.isEmpty(dto.leagueShort)
				&& !"0".equals(dto.leagueShort)) {
			leageCode = "[" + dto.leagueShort + "]";
		}

		holder.homeTeamName.setText(Html.fromHtml("<font color='#666666'>"
				+ leagueName + "</font>" + dto.getPlayType()));
		holder.awayTeamName.setText(Html.fromHtml(dto.getMultiple()
				+ "<font color='#666666'>" + leageCode + "</font>"));
		List<String> itemList = new ArrayList<String>();
		collectOptions(itemList, dto);
		holder.selectedInfoGrid.setOnTouchListener(new OnTouchClickListener(){

			@Override
			protected void onTouchClick(View v) {
				showBetDialog(dto);
			}});
		fillGrid(holder.selectedInfoGrid, itemList);
		holder.selectedInfoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) { 
				showBetDialog(dto); 
			}
		});
	}

	/**
	 * Appends labels in table order, not in the order the codes appear in the answer strings; each
	 * of the three answer fields is handled independently.
	 */
	private void collectOptions(List<String> itemList, ChildDTO dto) {
		if (!TextUtils.isEmpty(dto.zjqAnswer)) { 
			String[] zjqString = { "0", "1", "2", "3", "4", "5", "6", "7+" };
			if (dto.zjqAnswer.length() >= 1) { 
				// Digit i in zjqAnswer selects i goals, and the last index adds a plus; for
				// example "027" gives "0球", "2球" and "7+球".
				for (int i = 0; i < zjqString.length; i++) {
					String item = String.valueOf(i);
					if(dto.zjqAnswer.contains(item)){
						if (i == zjqString.length - 1) {
							item = item + "+";
						}
						itemList.add(item + "球");
					} 
				}
			}
		}
		if (!TextUtils.isEmpty(dto.bqcAnswer)) {
			String[] bqc = { "胜胜", "胜平", "胜负", "平胜", "平平", "平负", "负胜", "负平",
					"负负" };
			if (dto.bqcAnswer.length() >= 1) { 
				for (int i = 0; i < bqc.length; i++) {
					// The i-th letter of "abcdefghi" is the code for bqc[i]; for example "ac" adds
					// bqc[0] and bqc[2].
					String item = String.valueOf("abcdefghi".charAt(i));
					if(dto.bqcAnswer.contains(item)){
						itemList.add(bqc[i]); 
					} 
				}
			}
		}
		if (!TextUtils.isEmpty(dto.bfAnswer)) {
			String[] bf = { "1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0",
					"4:1", "4:2", "5:0", "5:1", "5:2", "胜其他", "0:0", "1:1", "2:2",
					"3:3", "平其他", "0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4",
					"1:4", "2:4", "0:5", "1:5", "2:5", "负其他" };
			if (dto.bfAnswer.length() >= 1) { 
				for (int i = 0; i < bf.length; i++) {
					// The i-th character of the 31-character key string is the code for bf[i]: 'a'
					// is "1:0", 'z' is "1:4" and '1' is "2:4".
					String item = String.valueOf("abcdefghijklmnopqrstuvwxyz12345".charAt(i));
					if(dto.bfAnswer.contains(item)){
						itemList.add(bf[i]); 
					} 
				}
			}
		}

	}

	/**
	 * True only when all six selection strings are empty; TextUtils.isEmpty treats null as empty.
	 */
	private boolean isSelectionEmpty(ChildDTO dto ){
		return TextUtils.isEmpty(dto.rqAnswer) 
				&& TextUtils.isEmpty(dto.zjqAnswer)
				&& TextUtils.isEmpty(dto.bfAnswer)
				&& TextUtils.isEmpty(dto.bqcAnswer)
				&& TextUtils.isEmpty(dto.spfAnswer) 
				&& TextUtils.isEmpty(dto.matchKey);
	}
	/**
	 * Unlike showDetailDialog, confirming with a selection left sends MSG_RECALC.
	 */
	private void showBetDialog(final ChildDTO dto) { 
		if ("BQC".equals(playType)) {
			UserDao daoService = UserDao.getInstance(activity);
			daoService.addAction(110167, "");
		}
		// The onShow action codes are only installed if this method creates the dialog.
		if (dialog == null) {

			dialog = new HhtzContentView(activity); 

			dialog.setPopupCallback(new BaseHhtzView.PopupCallback() {
				@Override
				public void onConfirm() { 
					ChildDTO dto = dialog.getData();
					// 当全部删除数据时，应该将其删除
					if (isSelectionEmpty(dto)) { 
						dataList.remove(dto);
						handler.sendEmptyMessage(FootballSubmitConfirmActivity.MSG_RESET_METHOD);
					} else {
						handler.sendEmptyMessage(FootballSubmitConfirmActivity.MSG_RECALC);
					}
				}
				@Override
				public void onShow() {
					if ("ZQHH".equals(playType)) {
						UserDao.getInstance(activity).addAction(41010, null);
					} else if ("SPF".equals(playType) || "YZJS".equals(playType) || "RQSPF".equals(playType)) {
						
						UserDao.getInstance(activity).addAction(41020, null);
					} else if ("ZJQ".equals(playType) || "BQC".equals(playType)) {
						UserDao.getInstance(activity).addAction(41033, null);
					} else if ("BF".equals(playType)) {
						UserDao.getInstance(activity).addAction(41042, null);
					} 
					
				} 
			});
		}
		// The limit is 8 for BQC, 4 for ZJQ, 16 for BF and 0 for any other type, and it is set on
		// every show so a reused dialog gets the current type's value.
		int maxCount = 0;
		if ("BQC".equals(playType)) {
			maxCount = 8;
		} else if ("ZJQ".equals(playType)) {
			maxCount = 4;
		} else if ("BF".equals(playType)) {
			maxCount = 16;
		} 
		dialog.setSelectionMask(maxCount);
		dialog.setData(dto); 
		dialog.show();
	} 
	/**
	 * 刷新选择状态
	 */
	private void refreshCheckState() { 
		// Goes over every holder ever created; a row with no picks is forced unchecked and its dan
		// button disabled.
		for( ItemHolder holder: holders){ 
			Object tag = holder.danButton.getTag();
			if( tag != null ){
				ChildDTO dto = (ChildDTO) tag; 
				if(isSelectionEmpty(dto)){
					checkedMap.put(dto.getIssueNo(), false);
					holder.danButton.setEnabled(false);
				}else{
					holder.danButton.setEnabled(true); 
				}
			}
		} 
	}
	
	/**
	 * 获取已选择项的数量  
	 */
	public int countChecked(){
		// Only rows still in dataList whose issue number maps to true are counted; a null dataList
		// counts as 0.
		int size = 0;
		if( dataList != null){
			for( ChildDTO dto: dataList ){
				if(checkedMap.containsKey(dto.getIssueNo())&&checkedMap.get(dto.getIssueNo())){
					size ++;
				}
			}
		}
		return size;
	}
	/**
	 * code is appended to or removed from spfAnswer, or from rqAnswer when isRqspf is set; one
	 * instance is bound per option view.
	 */
	public class BetOptionClickListener implements OnClickListener {
		String code;
		boolean isRqspf;

		public BetOptionClickListener(boolean rqspf, String code) {
			this.code = code;
			isRqspf = rqspf;
		}

		@Override
		public void onClick(View v) {
			// A tag that is not a ChildDTO, or a null answer string, ends in the catch block and
			// only prints the trace.
			try {
				ChildDTO dto = (ChildDTO) v.getTag();
				if (isRqspf) {
					// Example: spfAnswer "3" plus a click on "0" gives "30"; clicking "3" again
					// leaves "0".
					if (dto.rqAnswer.contains(code)) {
						dto.rqAnswer = dto.rqAnswer.replace(code, "");
					} else {
						dto.rqAnswer += code;
					}
				} else {
					if (dto.spfAnswer.contains(code)) {
						dto.spfAnswer = dto.spfAnswer.replace(code, "");
					} else {
						dto.spfAnswer += code;
					}
				}
				// Emptiness is checked across all six selection fields, not only the one just
				// changed.
				if (isSelectionEmpty( dto)){
					handler.sendEmptyMessage(FootballSubmitConfirmActivity.MSG_RESET_METHOD);
				}else{
					handler.sendEmptyMessage(FootballSubmitConfirmActivity.MSG_RECALC);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	} 
	/**
	 * 设置最多可以选择的数量
	 */
	public void setMaxSelect(int max){
		// Read only by updateEnableState; it does not refresh the buttons by itself.
		this.maxSelect = max;
	}
	public void setSelectMode(boolean selectMode) {
		// Takes effect on the next bind or dan click.
		this.selectMode = selectMode;
	}
	
	public final Map<String, Boolean> getCheckedMap() {
		// Returns the live map, so changes made by the caller change this adapter's state.
		return checkedMap;
	}
	/**
	 * 设置单/复选按钮可用状态
	 */
	public void setAllEnabled(boolean enabled){
		for( ItemHolder holder: holders){
			// When disabling, selected buttons are left enabled so they can still be cleared;
			// enabling applies to all.
			if( enabled || !holder.danButton.isSelected()){ 
				holder.danButton.setEnabled(enabled);
			}
			Object tag = holder.danButton.getTag();
			if( tag != null ){
				ChildDTO dto = (ChildDTO) tag; 
				if(isSelectionEmpty(dto)){
					// Runs after the enable step, so a row with no picks is always unchecked and
					// disabled, whichever way enabled went.
					checkedMap.put(dto.getIssueNo(), false);
					holder.danButton.setEnabled(false);
				} 
			}
		}
	} 

	/**
	 * 清空已选择列表
	 */
	public void clearChecked(){
		// Button visuals are not touched; they pick up the cleared state on the next bind, which
		// reads checkedMap.
		checkedMap.clear(); 
	}
	
	public boolean isSelectMode() {
		return selectMode;
	}
	
	/**
	 * 根据已经选择的个数设置胆按钮的状态
	 */
	public void updateEnableState(){ 
		// Example: with maxSelect 2 and two rows checked, unselected buttons are disabled;
		// unchecking one re-enables them all.
		if( countChecked() >= maxSelect ){
			setAllEnabled(false);
		}else{
			setAllEnabled(true);
		} 
	}

	@Override
	public int getCount() {

		// Reads the shared list directly, so removals count as soon as they happen.
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {

		// Positions at or past the current size return null instead of throwing.
		return dataList.size() > position ? (ChildDTO) dataList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// Holders are created only for new views; a recycled view brings its holder back through
		// its tag.
		if (convertView == null) { 

			holder = createHolder(playType, position);
			holder.rootView.setTag(holder);
			// Registered once per created view, so holders grows only as new row views are
			// inflated.
			holders.add(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		bindItem(holder, playType, position);
		// 初始化界面数据
		return holder.rootView;
	}
}

/*
 * Binds a list of ChildDTO rows to a ListView, inflating one of five row layouts chosen by
 * playType (RQSPF, ZJQ, SXDS, BF, BQC), and tracks which row positions hold a pick in
 * selectedPositions. Picks live on each ChildDTO: matchKey for the button rows through
 * SelectionClickListener, and spfPicks, bqcAnswer or zjqAnswer filled by popup dialogs or the ZJQ
 * grid adapter. After each change the count is pushed to the hosting BDActivity through
 * updateSelectedCount, and getSelectedItems returns the picked rows. For BF and BQC, getView
 * itself adds and removes positions, so those entries are refreshed only as rows are bound.
 */
package com.obbetor.jdd.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.fragment.frm.NoScrollGridView;
import com.obbetor.jdd.frm.buyhall.BDActivity;
import com.obbetor.jdd.frm.buyhall.BetPopup;
import com.obbetor.jdd.frm.buyhall.football.HhtzContentView;
import com.obbetor.jdd.frm.buyhall.football.ZjqGridAdapter;
import com.obbetor.jdd.util.DateUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 注数选择Adapter
 */

public class MatchListAdapter extends BaseAdapter{
	/**
	 * Built on the first BF button tap and then shared by all BF rows; its confirm callback
	 * rebinds the whole list.
	 */
	private BetPopup betDialog;
	/**
	 * Built on the first BQC button tap and then shared by all BQC rows, in the same way as
	 * betDialog.
	 */
	private HhtzContentView scoreDialog;
	/**
	 * Row indexes into items that hold at least one pick; being a set, repeated adds of one
	 * position count once.
	 */
	private Set<Integer> selectedPositions = new HashSet<Integer>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Positions in selectedPositions index into this list, so they only stay meaningful while the
	 * same list is shown.
	 */
	private List<ChildDTO> items;
	/**
	 * Set only here, so every row this adapter builds uses the same layout branch and the same
	 * holder type.
	 */
	private String playType;
	
	/**
	 * The context is also cast to BDActivity whenever the selected count changes, so it has to be
	 * that activity.
	 */
	public MatchListAdapter(Context context, List<ChildDTO> items,String playType){
		this.context = context;
		this.inflater = (LayoutInflater)this.context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.playType = playType;
	}
	/**
	 * Turns each character of the pick string into a label by finding its index in alphabet and
	 * reading mapValues there, adding a space after each. For example, BF picks "ak" give "1:0 0:0
	 * ". Null picks give an empty string. Every character must occur in alphabet at an index that
	 * mapValues covers.
	 */
	private  String mapSelectionText(String spfPicks, String alphabet, String[] mapValues) {
		StringBuilder scoreBuilder = new StringBuilder();
		if (spfPicks != null) {
			for (int i = 0; i < spfPicks.length(); i++) {
				char pick = spfPicks.charAt(i);
				String score = mapValues[alphabet.indexOf(pick)];
				scoreBuilder.append(score).append(" ");
			}
		}
		return scoreBuilder.toString();
	}
	
	/**
	 * The cast throws ClassCastException if the adapter was built with any other context.
	 */
	private void updateSelectedCount() {
		((BDActivity)context).updateSelectedNum(selectedPositions.size());
	}
	
	/**
	 * Wipes listener, tag, selection and text so a recycled SXDS row keeps nothing from the row it
	 * showed before, even when the new row's sellerCode is not usable.
	 */
	private void resetOptionButton(Button button) {
		button.setOnClickListener(null);
		button.setTag(null);
		button.setSelected(false);
		button.setText("");
	}
	
	/**清除选择结果，数据以及选择views*/
	public void clearSelection() {
		for (ChildDTO item: items) {
			item.matchKey = "";
			item.bqcAnswer = "";
			item.zjqAnswer = "";
			item.spfPicks = "";
			item.matchTime = "";
		}
		selectedPositions.clear();
		notifyDataSetChanged();
		updateSelectedCount();
	}
	
	/**
	 * Only swaps the reference; it neither calls notifyDataSetChanged nor touches
	 * selectedPositions.
	 */
	public void setItems(List<ChildDTO> items) {
		this.items = items;
	}
	
	public int getSelectedCount() {
		return selectedPositions.size();
	}
	/**
	 * Walks selectedPositions in HashSet order, so the result need not follow row order. BF, BQC
	 * and ZJQ items get buildPickSummary first; RQSPF and SXDS items are returned as they are.
	 */
	public List<ChildDTO> getSelectedItems() {
		List<ChildDTO> selectedItems = new ArrayList<ChildDTO>();
		for (Integer selectedIndex: selectedPositions) {
			ChildDTO item = items.get(selectedIndex);
			if (playType.equals("BF") || playType.equals("BQC") || playType.equals("ZJQ")) {
				item.buildPickSummary();
			}
			selectedItems.add(item);
		}
		return selectedItems;
	}
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot in the current list, not a
		// particular item.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Since playType never changes, a recycled convertView always carries the holder type of
		// the branch it re-enters.
		if (playType.equals("RQSPF")) {
			RqspfViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ui_new_bd_rqspf_item, null);
				holder = new RqspfViewHolder();
				holder.numberView = (TextView) convertView.findViewById(R.id.tv_item_num);
				holder.endTimeView = (TextView) convertView.findViewById(R.id.tv_item_no_endtime);
				holder.matchNameView = (TextView)convertView.findViewById(R.id.tv_item_match_name);
				holder.homeTeamView = (TextView)convertView.findViewById(R.id.tv_item_hteam);
				holder.awayTeamView = (TextView)convertView.findViewById(R.id.tv_item_vteam);
				holder.handicapView = (TextView)convertView.findViewById(R.id.tv_item_vs_or_rq);
				holder.homeButton = (Button)convertView.findViewById(R.id.btn_item_s);
				holder.drawButton = (Button)convertView.findViewById(R.id.btn_item_p);
				holder.awayButton = (Button)convertView.findViewById(R.id.btn_item_f);
				convertView.setTag(holder);
			} else {
				holder =  (RqspfViewHolder) convertView.getTag();
			}
			
			ChildDTO childDTO = items.get(position);
			if (childDTO != null) {
				
				String handicap = "";
				// betType "0" shows "VS"; a negative value such as "-1" shows "(-1)", and any
				// other value such as "1" shows "(+1)".
				if (!(childDTO.betType.equals("0"))) {
					if (childDTO.betType.startsWith("-")) {
						handicap = "(" + childDTO.betType + ")";
					} else {
						handicap = "(+" + childDTO.betType + ")";
					}
				} else {
					handicap = "VS";
				}
				// Keeps at most the first four characters of issueStartTime, e.g. "123456" shows
				// "1234" and "12" shows "12".
				String time = (childDTO.issueStartTime.length() < 4 ? childDTO.issueStartTime : childDTO.issueStartTime
					.substring(0, 4));
				
				holder.numberView.setText(childDTO.issueNo);
				holder.endTimeView.setText(DateUtil.formatHourMinute(childDTO.endTime)+"截止");
				holder.matchNameView.setText(time);
				holder.homeTeamView.setText(childDTO.playType);
				holder.awayTeamView.setText(childDTO.multiple);
				holder.handicapView.setText(handicap);
				
				// A non-empty rqOptions is split on "|", and its parts feed the home, draw and
				// away buttons. An empty one disables all three buttons.
				if(!"".equals(childDTO.rqOptions)){
					// 复用的行可能之前被禁用过
					holder.homeButton.setEnabled(true);
					holder.drawButton.setEnabled(true);
					holder.awayButton.setEnabled(true);
					
					// Home, draw and away picks are marked in matchKey by the codes "3,", "1," and
					// "0,". A picked button's label is white and an unpicked one red.
					if (childDTO.matchKey.contains("3,")) {
						holder.homeButton.setText(Html.fromHtml("<font size='18dip' color='#ffffff'>"+childDTO.playType+"</font><br>胜"));
					} else {
						holder.homeButton.setText(Html.fromHtml("<font size='18dip' color='#fe5052'>"+childDTO.playType+"</font><br>胜"));
					}
					String[] rqOptions = childDTO.rqOptions.split("\\|");
					holder.homeTeamView.setText(rqOptions[0]);
					// This listener toggles the fragment "3,<part>/" in matchKey, e.g. part "x"
					// gives "3,x/".
					holder.homeButton.setOnClickListener(new SelectionClickListener("3,"+ rqOptions[0] +"/",position));
					
					if (childDTO.matchKey.contains("1,")) {
						holder.drawButton.setText(Html.fromHtml("<font size='18dip' color='#ffffff'>"+childDTO.betType+"</font><br>平"));
					} else {
						holder.drawButton.setText(Html.fromHtml("<font size='18dip' color='#fe5052'>"+childDTO.betType+"</font><br>平"));
					}
					// The draw listener is attached only when rqOptions has a second part, and the
					// away listener only when it has a third.
					if(rqOptions.length>1){
						holder.handicapView.setText(rqOptions[1]);
						holder.drawButton.setOnClickListener(new SelectionClickListener("1,"+ rqOptions[1] +"/",position));
					}
					
					if (childDTO.matchKey.contains("0,")) {
						holder.awayButton.setText(Html.fromHtml("<font size='18dip' color='#ffffff'>"+childDTO.multiple+"</font><br>胜"));
					} else {
						holder.awayButton.setText(Html.fromHtml("<font size='18dip' color='#fe5052'>"+childDTO.multiple+"</font><br>胜"));
					}
					if(rqOptions.length>2){
						holder.awayTeamView.setText(rqOptions[2]);
						holder.awayButton.setOnClickListener(new SelectionClickListener("0,"+ rqOptions[2] +"/",position));
					}
					
				}else{
					holder.homeButton.setEnabled(false);
					holder.drawButton.setEnabled(false);
					holder.awayButton.setEnabled(false);
				}
				
				// Selected state and tag are set on every row, enabled or not;
				// SelectionClickListener reads the row's ChildDTO back from this tag.
				holder.homeButton.setSelected(childDTO.matchKey.contains("3,"));
				holder.homeButton.setTag(childDTO);
				
				holder.drawButton.setSelected(childDTO.matchKey.contains("1,"));
				holder.drawButton.setTag(childDTO);
				
				holder.awayButton.setSelected(childDTO.matchKey.contains("0,"));
				holder.awayButton.setTag(childDTO);
			}
		} else if (playType.equals("ZJQ")) {
			ZjqViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ui_new_bd_zjq_item, null);
				holder = new ZjqViewHolder();
				holder.numberView = (TextView) convertView.findViewById(R.id.tv_item_no);
				holder.endTimeView = (TextView) convertView.findViewById(R.id.tv_item_endtime);
				holder.matchNameView = (TextView) convertView.findViewById(R.id.tv_item_match_name);
				holder.homeTeamView = (TextView)convertView.findViewById(R.id.tv_item_hteam);
				holder.awayTeamView = (TextView)convertView.findViewById(R.id.tv_item_vteam);
				holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.jczq_zjq_gridview);
				convertView.setTag(holder);
			} else {
				holder =  (ZjqViewHolder) convertView.getTag();
			}
			
			ChildDTO childDTO = items.get(position);
			if (childDTO != null) {
				String time = (childDTO.issueStartTime.length() < 4 ? childDTO.issueStartTime : childDTO.issueStartTime
						.substring(0, 4));
				
				holder.numberView.setText(childDTO.issueNo);
				holder.endTimeView.setText(DateUtil.formatHourMinute(childDTO.endTime)+"截止");
				holder.matchNameView.setText(time);
				holder.homeTeamView.setText(childDTO.playType);
				holder.awayTeamView.setText(childDTO.multiple);
				// The grid adapter and its observer are made once per row view. On reuse they are
				// pointed at the new item with setDto and update, so each observer always follows
				// the row now shown.
				if (holder.gridAdapter == null) {
					holder.gridAdapter = new ZjqGridAdapter(this.context, childDTO);
					holder.gridView.setAdapter(holder.gridAdapter);
					// The observer keeps selectedPositions and guestName in step with zjqAnswer
					// each time the grid adapter reports a change.
					holder.gridObserver = new ChildDataObserver(childDTO, position);
					holder.gridAdapter.registerDataSetObserver(holder.gridObserver);
				} else {
					holder.gridAdapter.setDto(childDTO);
					holder.gridAdapter.notifyDataSetChanged();
					holder.gridObserver.update(childDTO, position);
				}
			}
		} else if (playType.equals("SXDS")) {
			SxdsViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ui_new_bd_sxds_item, null);
				holder = new SxdsViewHolder();
				holder.numberView = (TextView)convertView.findViewById(R.id.tv_item_num);
				holder.endTimeView = (TextView) convertView.findViewById(R.id.tv_item_no_endtime);
				holder.matchNameView = (TextView)convertView.findViewById(R.id.tv_item_match_name);
				holder.homeTeamView = (TextView)convertView.findViewById(R.id.tv_item_hteam);
				holder.awayTeamView = (TextView)convertView.findViewById(R.id.tv_item_vteam);
				holder.upSingleButton = (Button)convertView.findViewById(R.id.btn_item_sd);
				holder.upDoubleButton = (Button)convertView.findViewById(R.id.btn_item_ss);
				holder.downSingleButton = (Button)convertView.findViewById(R.id.btn_item_xd);
				holder.downDoubleButton = (Button)convertView.findViewById(R.id.btn_item_xs);
				convertView.setTag(holder);
			} else {
				holder = (SxdsViewHolder)convertView.getTag();
			}
			
			ChildDTO childDTO = items.get(position);
			if (childDTO != null) {
				String time = (childDTO.issueStartTime.length() < 4 ? childDTO.issueStartTime : childDTO.issueStartTime
						.substring(0, 4));
				holder.numberView.setText(childDTO.issueNo);
				holder.endTimeView.setText(DateUtil.formatHourMinute(childDTO.endTime)+"截止");
				holder.matchNameView.setText(time);
				holder.homeTeamView.setText(childDTO.playType);
				holder.awayTeamView.setText(childDTO.multiple);
				
				// All four buttons are reset first because they are only rewired when sellerCode
				// splits into exactly four parts.
				resetOptionButton(holder.upSingleButton);
				resetOptionButton(holder.upDoubleButton);
				resetOptionButton(holder.downSingleButton);
				resetOptionButton(holder.downDoubleButton);
				if(!"".equals(childDTO.sellerCode)){
		        	String[] nums = childDTO.sellerCode.split("\\|");
		        	
		        	// The four options use matchKey codes "3,", "1,", "0," and "4,". Each button
		        	// toggles "<code><part>/" and shows its value in white when picked and red
		        	// otherwise.
		        	if(nums.length==4){
			        	holder.upSingleButton.setOnClickListener(new SelectionClickListener("3,"+ nums[0] +"/",position));
						holder.upSingleButton.setSelected(childDTO.matchKey.contains("3,"));
						holder.upSingleButton.setTag(childDTO);
						if (childDTO.matchKey.contains("3,")) {
							holder.upSingleButton.setText(Html.fromHtml("<b>上单</b><br><font " +
			        				" color='#ffffff'>"+nums[0]+"</font>"));
						} else {
							holder.upSingleButton.setText(Html.fromHtml("<b>上单</b><br><font " +
			        				" color='#e54042'>"+nums[0]+"</font>"));
						}
						
						holder.upDoubleButton.setOnClickListener(new SelectionClickListener("1,"+ nums[1] +"/",position));
						holder.upDoubleButton.setSelected(childDTO.matchKey.contains("1,"));
						holder.upDoubleButton.setTag(childDTO);
						if (childDTO.matchKey.contains("1,")) {
							holder.upDoubleButton.setText(Html.fromHtml("<b>上双</b><br><font " +
			        				" color='#ffffff'>"+nums[1]+"</font>"));
						} else {
							holder.upDoubleButton.setText(Html.fromHtml("<b>上双</b><br><font " +
			        				" color='#e54042'>"+nums[1]+"</font>"));
						}
						
						holder.downSingleButton.setOnClickListener(new SelectionClickListener("0,"+ nums[2] +"/",position));
						holder.downSingleButton.setTag(childDTO);
						holder.downSingleButton.setSelected(childDTO.matchKey.contains("0,"));
						if (childDTO.matchKey.contains("0,")) {
							holder.downSingleButton.setText(Html.fromHtml("<b>下单</b><br><font " +
			        				" color='#ffffff'>"+nums[2]+"</font>"));
						} else {
							holder.downSingleButton.setText(Html.fromHtml("<b>下单</b><br><font " +
			        				" color='#e54042'>"+nums[2]+"</font>"));
						}
						
						holder.downDoubleButton.setOnClickListener(new SelectionClickListener("4,"+ nums[3] +"/",position));
						holder.downDoubleButton.setSelected(childDTO.matchKey.contains("4,"));
						holder.downDoubleButton.setTag(childDTO);
						if (childDTO.matchKey.contains("4,")) {
							holder.downDoubleButton.setText(Html.fromHtml("<b>下双</b><br><font " +
			        				" color='#ffffff'>"+nums[3]+"</font>"));
						} else {
							holder.downDoubleButton.setText(Html.fromHtml("<b>下双</b><br><font " +
			        				" color='#e54042'>"+nums[3]+"</font>"));
						}
		        	}
		        }
			}
		} else if (playType.equals("BF")) {
			BfViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ui_new_bd_bf_item, null);
				holder = new BfViewHolder();
				holder.numberView = (TextView)convertView.findViewById(R.id.tv_item_number);
				holder.endTimeView = (TextView)convertView.findViewById(R.id.tv_item_endtime);
				holder.matchNameView = (TextView)convertView.findViewById(R.id.tv_item_match_name);
				holder.homeTeamView = (TextView)convertView.findViewById(R.id.tv_item_hteam);
				holder.awayTeamView = (TextView)convertView.findViewById(R.id.tv_item_vteam);
				holder.popButton = (Button)convertView.findViewById(R.id.btn_item_pop);
				convertView.setTag(holder);
			} else {
				holder = (BfViewHolder)convertView.getTag();
			}
			
			ChildDTO dto = items.get(position);
			if (dto != null) {
				String time = (dto.issueStartTime.length() < 4 ? dto.issueStartTime : dto.issueStartTime
						.substring(0, 4));

				holder.numberView.setText(" " + dto.issueNo.substring(Math.max(0, dto.issueNo.length() - 3), dto.issueNo.length()));
				holder.numberView.setText(dto.issueNo);
				holder.endTimeView.setText(DateUtil.formatHourMinute(dto.endTime)+"截止");
				holder.matchNameView.setText(time);
				holder.homeTeamView.setText(dto.playType);
				holder.awayTeamView.setText(dto.multiple);
				
				// BF selection is derived from spfPicks at bind time. An empty value drops the
				// position and shows the prompt text. Otherwise the position is added and
				// matchTime caches the labels, e.g. "ak" gives "1:0 0:0 ".
				if (TextUtils.isEmpty(dto.spfPicks)) {
					selectedPositions.remove(position);
					holder.popButton.setSelected(false);
					dto.matchTime = "";
					holder.popButton.setText("点击弹出下拉列表");
				} else {
					selectedPositions.add(position);
					dto.matchTime = mapSelectionText(dto.spfPicks, "abcdefghijklmnopqrstuvwxyz12345",
							new String[]{"1:0","2:0","2:1","3:0","3:1","3:2","4:0","4:1","4:2","胜其他","0:0","1:1","2:2","3:3","平其他","0:1","0:2","1:2","0:3","1:3","2:3","0:4","1:4","2:4","负其他"});
					holder.popButton.setText(dto.matchTime);
					holder.popButton.setSelected(true);
				}
				// Runs on every bind so the activity's count follows the add or remove just made.
				updateSelectedCount();
				// The click handler reads the row's ChildDTO from this tag, so the shared popup
				// edits the row that was tapped.
				holder.popButton.setTag(dto);
				
				holder.popButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChildDTO dto = (ChildDTO) v.getTag();
						// The confirm callback triggers notifyDataSetChanged, which re-runs
						// getView so BF picks, cached text and the count are rebuilt from
						// spfPicks.
						if(betDialog == null){
							betDialog = new BetPopup(context);
							betDialog.setPopupCallback(new PopupDialog.PopupCallback() {
								@Override
								public void onCancel() {
								}
								
								@Override
								public void onConfirm() {
									notifyDataSetChanged();
								}
							});
						}
						betDialog.setData(dto);
						betDialog.show();
					}
				});
			}
			
		} else if (playType.equals("BQC")) {
			BqcViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ui_new_bd_bqc_item, null);
				holder = new BqcViewHolder();
				holder.numberView = (TextView)convertView.findViewById(R.id.tv_item_num);
				holder.endTimeView = (TextView)convertView.findViewById(R.id.tv_item_no_endtime);
				holder.matchNameView = (TextView)convertView.findViewById(R.id.tv_item_match_name);
				holder.homeTeamView = (TextView)convertView.findViewById(R.id.tv_item_hteam);
				holder.awayTeamView = (TextView)convertView.findViewById(R.id.tv_item_vteam);
				holder.resultButton = (Button)convertView.findViewById(R.id.btn_item_s);
				convertView.setTag(holder);
			} else {
				holder = (BqcViewHolder)convertView.getTag();
			}
			
			// Declared final so the click handler can capture this row's ChildDTO directly instead
			// of reading it from a tag.
			final ChildDTO childDTO = items.get(position);
			if (childDTO != null) {
				String time = (childDTO.issueStartTime.length() < 4 ? childDTO.issueStartTime : childDTO.issueStartTime
						.substring(0, 4));
				
				holder.numberView.setText(childDTO.issueNo);
				holder.endTimeView.setText(DateUtil.formatHourMinute(childDTO.endTime)+"截止");
				holder.matchNameView.setText(time);
				holder.homeTeamView.setText(childDTO.playType);
				holder.awayTeamView.setText(childDTO.multiple);
				
				// BQC uses the same scheme. bqcAnswer letters a to i map to the nine labels, e.g.
				// "ae" gives "胜胜 平平 ", and the text is cached in homeName.
				if (TextUtils.isEmpty(childDTO.bqcAnswer)) {
					selectedPositions.remove(position);
					holder.resultButton.setSelected(false);
					childDTO.homeName = "";
					holder.resultButton.setText("点击弹出下拉列表");
				} else {
					selectedPositions	.add(position);	
					childDTO.homeName = mapSelectionText(
							childDTO.bqcAnswer,
							"abcdefghi", new String[] {"胜胜","胜平","胜负","平胜","平平","平负","负胜","负平","负负" });
					holder.resultButton.setText(childDTO.homeName);
					holder.resultButton.setSelected(true);
				}
				updateSelectedCount();
				
				holder.resultButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(scoreDialog == null){
							scoreDialog = new HhtzContentView(context);
							scoreDialog.setPopupCallback(new PopupDialog.PopupCallback() {
								@Override
								public void onCancel() {
								}
								
								@Override
								public void onConfirm() {
									notifyDataSetChanged();
									
								}
							});
						}
						scoreDialog.setSelectionMask(8);
						// The popup is given the row's item after the mask is set and before it is
						// shown, so it opens on this row's data.
						scoreDialog.setData(childDTO);
						scoreDialog.show();
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Carries one option fragment and its row position. Clicking a picked button removes the
	 * fragment from matchKey, and clicking an unpicked one appends it, e.g. "" becomes "3,x/" and
	 * then "3,x/1,y/". Whether matchKey is then empty decides if the position is removed or added.
	 * The count is pushed and the list rebinds, so button states follow matchKey.
	 */
	private class SelectionClickListener implements View.OnClickListener{
 		String selection;
 		int position;

		public SelectionClickListener(String selection,int position){
			this.selection = selection;
			this.position = position;
 		}
		
		@Override
		public void onClick(View v) {
			ChildDTO childDTO = (ChildDTO) v.getTag();
			if (v.isSelected()) {
				childDTO.setMatchKey(childDTO.matchKey.replace(selection, ""));
			} else {
				childDTO.setMatchKey(childDTO.matchKey + selection);
			}
			if (TextUtils.isEmpty(childDTO.matchKey)) {
				selectedPositions.remove(position);
			} else {
				selectedPositions.add(position);
			}
			updateSelectedCount();
			notifyDataSetChanged();
		}
 	}

	/**
	 * Registered on a ZJQ row's grid adapter. On each change it syncs selectedPositions from
	 * zjqAnswer and rebuilds guestName, where digits 0 to 7 map to goal labels, e.g. "027" gives
	 * "0 2 7+ ".
	 */
	class ChildDataObserver extends DataSetObserver {
		private ChildDTO item;
		private int position; 

		public ChildDataObserver(ChildDTO item, int position) {
			this.item = item;
			this.position = position;
		}
		
		/**
		 * Retargets the observer when a recycled row view starts showing a different item, so
		 * later grid changes update that item and position.
		 */
		public void update(ChildDTO item, int position) {
			this.item = item;
			this.position = position;
		}
	
		@Override
		public void onChanged() {
			
			if (TextUtils.isEmpty(item.zjqAnswer)) {
				selectedPositions.remove(position);
			} else {
				selectedPositions.add(position);	
			}
			item.guestName = mapSelectionText(
					item.zjqAnswer, "01234567", new String[] { "0", "1", "2", "3", "4", "5", "6", "7+" });
			updateSelectedCount();
		}
 	}

	/**内容*/
	class BfViewHolder {/**编号*/TextView numberView;/**截止时间*/TextView endTimeView;/**比赛*/TextView matchNameView;
	/**主队*/TextView homeTeamView;/**客队*/TextView awayTeamView;/**选择*/Button popButton;}
	
	/**内容*/
	class SxdsViewHolder {/**编号*/TextView numberView;/**截止时间*/TextView endTimeView;/**比赛*/TextView matchNameView;
	/**主队*/TextView homeTeamView;/**客队*/TextView awayTeamView;/**选择*/Button upSingleButton,upDoubleButton,downSingleButton,downDoubleButton;}

	/**
	 * Besides the views, it keeps the grid adapter and its observer so both are reused on
	 * rebinding instead of being created and registered again.
	 */
	class ZjqViewHolder {
		TextView numberView;
		TextView matchNameView;
		TextView homeTeamView;
		TextView awayTeamView;
		TextView endTimeView;
		NoScrollGridView gridView;
		ZjqGridAdapter gridAdapter;
		ChildDataObserver gridObserver;
	}

	class BqcViewHolder {
		TextView numberView;
		TextView endTimeView;
		TextView matchNameView;
		TextView homeTeamView;
		TextView awayTeamView;
		Button resultButton;
		}

	/**内容*/
	class RqspfViewHolder {/**编号*/TextView numberView;/**截止时间*/TextView endTimeView;/**比赛名*/TextView matchNameView;
	/**主队*/TextView homeTeamView;/**客队*/TextView awayTeamView;/**让球*/TextView handicapView;
	/**主胜*/Button homeButton;/**平*/Button drawButton;/**客胜*/Button awayButton;}
 	
}

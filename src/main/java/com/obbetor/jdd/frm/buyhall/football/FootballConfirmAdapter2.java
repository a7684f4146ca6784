/*
 * Builds the rows of a football bet confirmation list, one row per FootballSelectResult in a list
 * shared with the caller. The layout and holder type are chosen from the playType string fixed at
 * construction. getView creates or reuses a holder, and bindViewHolder dispatches to a
 * per-play-type bind method that fills team names, odds cells, selection styling, stop-sale states
 * and option grids. User edits change the results list or the selection lists inside a result:
 * toggling an odds cell, deleting a row, or confirming the popup editor. Each edit then sends
 * MSG_RECALC through the handler, and this adapter never notifies its own observers. The two
 * show*Dialog methods share one lazily created popup.
 */
package com.obbetor.jdd.frm.buyhall.football;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.customview.BaseHhtzView;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.OnTouchClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 足球投注确认页的比赛列表适配器
 */
public class FootballConfirmAdapter2 extends BaseAdapter {
	/**
	 * Cast to FootballSubmitConfirmActivity when a delete button is clicked, so it must be that
	 * activity type or the click throws ClassCastException.
	 */
	private Activity activity;
	/**
	 * Carries every MSG_RECALC message and the deferred grid-adapter attachment; all edits made
	 * through this adapter report back only via this handler.
	 */
	private Handler handler;
	/**
	 * Held by reference, not copied: deletions and popup edits that empty a result remove it from
	 * the caller's own list.
	 */
	private List<FootballSelectResult> results;
	/**
	 * Computed once in the constructor from the initial results; removing rows later does not
	 * recompute it, so the option header visibility in mixed rows stays as first decided.
	 */
	private boolean hasSpecialOdds;
	/**
	 * Fixed for the adapter's lifetime, so every row uses the same layout and holder class; that
	 * is what makes the holder cast in getView safe on recycled views.
	 */
	private String playType;
	// 显示编辑投注项面板
	private HhtzMatchView confirmDialog;
	/**
	 * Obtained from the application context rather than the activity; rows are inflated with a
	 * null parent.
	 */
	private LayoutInflater inflater;
	
	/**
	 * results must be non-null because hasBonusOdds iterates it here; each result must also have a
	 * non-null match item.
	 */
	public FootballConfirmAdapter2(Activity activity, Handler handler,
			List<FootballSelectResult> results, String playType) {
		this.activity = activity;
		this.handler = handler;
		this.results = results;
		this.playType = playType;
		hasSpecialOdds = hasBonusOdds(results);
		this.inflater = (LayoutInflater)AppContext.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 创建ItemHolder对象的时候就获取所有的View
	 * @param playType 玩法类型
	 * @param position 列表中的第几项
	 * @return ItemHolder对象
	 */
	private ItemHolder createViewHolder(String playType, int position){
		// playType must be one of the seven codes handled below (ZQHH, SPF, RQSPF, ZJQ, BQC, BF,
		// SPFRQNEW); any other value leaves holder null and the shared lookups after the branches
		// throw NullPointerException.
		ItemHolder holder = null;
		//混合投注
		if ("ZQHH".equals(playType)) {
			HhItemHolder hhHolder = new HhItemHolder();
			holder = hhHolder;
			holder.itemView = inflater.inflate(R.layout.football_confirm_listitem_hhtz,null);
			hhHolder.homeTeamName = (TextView)holder.itemView.findViewById(R.id.home_team_name);
			hhHolder.awayTeamName = (TextView)holder.itemView.findViewById(R.id.away_team_name);
			
			hhHolder.spfWin = (TextView)holder.itemView.findViewById(R.id.spf_win);
			hhHolder.spfDraw = (TextView)holder.itemView.findViewById(R.id.spf_draw);
			hhHolder.spfLose = (TextView)holder.itemView.findViewById(R.id.spf_lose);

			hhHolder.rqspfWin = (TextView)holder.itemView.findViewById(R.id.rqspf_win);
			hhHolder.rqspfDraw = (TextView)holder.itemView.findViewById(R.id.rqspf_draw);
			hhHolder.rqspfLose = (TextView)holder.itemView.findViewById(R.id.rqspf_lose);
			
			hhHolder.otherInfoText = (TextView)holder.itemView.findViewById(R.id.match_info_other_text);
			hhHolder.rqspfTitle = (TextView)holder.itemView.findViewById(R.id.match_info_rqspf_title);
			
			hhHolder.otherInfoGrid = (GridView)holder.itemView.findViewById(R.id.other_info_grid);
			hhHolder.noOtherText = holder.itemView.findViewById(R.id.no_other_text);
			
			hhHolder.spfLayout = holder.itemView.findViewById(R.id.match_info_spf_layout);
			hhHolder.rqspfLayout = holder.itemView.findViewById(R.id.match_info_rqspf_layout);
			
			hhHolder.otherInfoLayout = holder.itemView.findViewById(R.id.match_info_other_layout);
			
			hhHolder.spfStopButton = (Button)holder.itemView.findViewById(R.id.bt_spf_stop);
			hhHolder.rqspfStopButton = (Button)holder.itemView.findViewById(R.id.bt_rqspf_stop);
			hhHolder.rqTitle = holder.itemView.findViewById(R.id.tv_rq_title);
		}else if("SPF".equals(playType) || "RQSPF".equals(playType)){
			SpfItemHolder spfHolder = new SpfItemHolder();
			holder = spfHolder;
			holder.itemView = inflater.inflate(R.layout.football_confirm_listitem_spf,null);
			spfHolder.homeTeam = (TextView)holder.itemView.findViewById(R.id.item_home_team);
			spfHolder.homeWin = (TextView)holder.itemView.findViewById(R.id.item_home_team_win);
			spfHolder.drawText = (TextView)holder.itemView.findViewById(R.id.item_draw_text);
			spfHolder.awayTeam = (TextView)holder.itemView.findViewById(R.id.item_away_team);
			spfHolder.awayWin = (TextView)holder.itemView.findViewById(R.id.item_away_team_win);
			spfHolder.rqTitle = (TextView)holder.itemView.findViewById(R.id.tv_rq_title);
			spfHolder.rqCount = (TextView)holder.itemView.findViewById(R.id.tv_rq_count);
		}else if("ZJQ".equals(playType) || "BQC".equals(playType) || "BF".equals(playType)){
			ZjqItemHolder zjqHolder = new ZjqItemHolder();
			holder = zjqHolder;
			holder.itemView = inflater.inflate(R.layout.football_confirm_listitem_zjq,null);
			zjqHolder.homeTeamName = (TextView)holder.itemView.findViewById(R.id.home_team_name);
			zjqHolder.awayTeamName = (TextView)holder.itemView.findViewById(R.id.away_team_name);
			zjqHolder.selectedInfoGrid = (GridView)holder.itemView.findViewById(R.id.selected_info_grid);
			zjqHolder.selectedInfoLayout = holder.itemView.findViewById(R.id.selected_info_layout);
		}else if("SPFRQNEW".equals(playType)){
			RqspfItemHolder rqspfHolder = new RqspfItemHolder();
			holder = rqspfHolder;
			//初始化数据
			holder.itemView = inflater.inflate(R.layout.football_confirm_listitem_rqspf,null);
			rqspfHolder.homeTeamName = (TextView)holder.itemView.findViewById(R.id.home_team_name);
			rqspfHolder.awayTeamName = (TextView)holder.itemView.findViewById(R.id.away_team_name);
			
			rqspfHolder.spfWin = (TextView)holder.itemView.findViewById(R.id.spf_win);
			rqspfHolder.spfDraw = (TextView)holder.itemView.findViewById(R.id.spf_draw);
			rqspfHolder.spfLose = (TextView)holder.itemView.findViewById(R.id.spf_lose);

			rqspfHolder.rqspfWin = (TextView)holder.itemView.findViewById(R.id.rqspf_win);
			rqspfHolder.rqspfDraw = (TextView)holder.itemView.findViewById(R.id.rqspf_draw);
			rqspfHolder.rqspfLose = (TextView)holder.itemView.findViewById(R.id.rqspf_lose);
			
			rqspfHolder.rqspfTitle = (TextView)holder.itemView.findViewById(R.id.match_info_rqspf_title);
			
			rqspfHolder.spfLayout = holder.itemView.findViewById(R.id.match_info_spf_layout);
			rqspfHolder.rqspfLayout = holder.itemView.findViewById(R.id.match_info_rqspf_layout);
		}
		
		// These views are looked up the same way in every layout. deleteButton and danButton are
		// used without null checks in bindDeleteButton, so all four layouts must contain those
		// ids; bottomLine is null-checked.
		holder.bottomLine = holder.itemView.findViewById(R.id.view_bottom_line);
		holder.deleteButton = (ImageView)holder.itemView.findViewById(R.id.match_item_delete);
		holder.danButton = (Button)holder.itemView.findViewById(R.id.dan);
		return holder;
	}
	
	/**
	 * 界面设置选择时候的操作选项
	 * @param gridView GridView对象
	 * @param datas 显示的数据
	 */
	private void bindOptionGrid(final GridView gridView, List<String> datas){
		// A grid missing from the layout or a null list is ignored rather than cleared.
		if (gridView == null || datas == null) {
			return;
		}
		// On the first bind, the new adapter is attached inside a Runnable posted to the handler,
		// followed by MSG_RECALC. On a recycled grid that already has an adapter, the items are
		// swapped in place and only the grid itself is refreshed.
		if (gridView.getAdapter() == null) {
			final StringListAdapter adapter = new StringListAdapter(datas,
					R.layout.football_order_list_item_grid,
					R.id.grid_item_text); 
			handler.post(new Runnable() {
				@Override
				public void run() {
					gridView.setAdapter(adapter);
					handler.sendEmptyMessage(FootballSubmitConfirmActivity.MSG_RECALC);
				}
			});
		}else{
			// Assumes any adapter already on the grid was set by this method, hence the cast to
			// StringListAdapter.
			StringListAdapter adapter = (StringListAdapter)gridView.getAdapter();
			adapter.replaceItems(datas);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 显示编辑投注项面板
	 * @param s 包含投注项的对象
	 */
	private void showEditDialog(final FootballSelectResult s){
		// One popup instance is shared with showPlayTypeDialog. Its callback is registered only
		// when it is created, so whichever of the two methods runs first fixes which callback it
		// keeps.
		if(confirmDialog == null){
			confirmDialog = new HhtzMatchView(activity);
			confirmDialog.setPopupCallback(new BaseHhtzView.PopupCallback() {
				
				@Override
				public void onItemClick() {
					Log.v("item", "click");
					Log.e("ONOTEM", "fdfdfdf22");
				}
				
				@Override
				public void onConfirm() {
					FootballSelectResult fr = (FootballSelectResult)confirmDialog.getTag();
					fr.setSelection(confirmDialog.getSelection());
					
					// An edit that clears every option drops the whole match from the shared list
					// before the recalculation request.
					if (fr.isEmpty()) {
						results.remove(fr);
					}

					handler.sendEmptyMessage(FootballSubmitConfirmActivity.MSG_RECALC);
				}
			});
		}
		
		FootballOperateItem item = s.getOperateItem();
		// Must be set before show so that onConfirm writes the selection into this result.
		confirmDialog.setTag(s);
		
		// The mask here is derived from the match item. showPlayTypeDialog instead uses a fixed
		// mask per playType.
		confirmDialog.setSelectionMask(HhtzMatchView.buildSelectionMask(s.getMatchItem()));
		confirmDialog.bind(s.getMatchItem(), item);
		confirmDialog.show();
	}
	
	/**
	 * 绑定删除Item的事件
	 * @param holder ItemHolder对象
	 * @param r 包含投注项的对象
	 */
	private void bindDeleteButton(final ItemHolder holder,
			final FootballSelectResult r){
		// Each bind replaces the listener, so a recycled row always deletes the result it
		// currently shows.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The UserDao action is recorded only when the activity reports getmSingle() true
				// and the play type is ZQHH or SPFRQNEW; the two branches differ only in the
				// action code.
				if (((FootballSubmitConfirmActivity)activity).getmSingle() && "ZQHH".equals(playType)) {
					UserDao dao = UserDao.getInstance(activity);
					dao.addAction(42011, null);
				}else if (((FootballSubmitConfirmActivity)activity).getmSingle() && "SPFRQNEW".equals(playType)) {
					UserDao dao = UserDao.getInstance(activity);
					dao.addAction(42021, null);
				}
				
				// Removal goes through List.remove(Object). The list change takes effect on screen
				// only after the MSG_RECALC handling refreshes the list.
				results.remove(r);
				handler.sendEmptyMessage(FootballSubmitConfirmActivity.MSG_RECALC);
			}
		});
		// The dan button is hidden on every row, every time the row is bound.
		holder.danButton.setVisibility(View.GONE);
	}
	
	/**
	 * 绑定ViewHolder
	 * @param holder ViewHolder
	 * @param playType 玩法
	 * @param position 在列表中第几个
	 */
	private void bindViewHolder(ItemHolder holder, String playType, int position){
		if (holder == null) {
			return;
		}
		// getItem returns null for a position at or past the end, for example after a removal
		// while a stale bind is pending; the row is then left as it was.
		Object item = getItem(position);
		if(item == null){
			return;
		}
		//最后一项不显示底部分隔线
		if (holder.bottomLine != null) {
			// Only the last row hides its divider. The else branch is needed because a recycled
			// view may come from a row that was last before.
			if (position + 1 == results.size()) {
				holder.bottomLine.setVisibility(View.GONE);
			}else {
				holder.bottomLine.setVisibility(View.VISIBLE);
			}
		}
		
		FootballSelectResult result = (FootballSelectResult)item;
		
		// The casts below match because createViewHolder was called with the same playType.
		if ("ZQHH".equals(playType)) {
			bindHhItem((HhItemHolder)holder, result);
		}else if ("SPF".equals(playType) || "RQSPF".equals(playType)) {
			bindSpfItem((SpfItemHolder)holder, result);
		}else if ("ZJQ".equals(playType) || "BQC".equals(playType) || "BF".equals(playType)) {
			bindZjqItem((ZjqItemHolder)holder, result);
		}else if ("SPFRQNEW".equals(playType)) {
			bindRqspfItem((RqspfItemHolder)holder, result);
		}
		
		// The delete binding runs after the content binding for every play type.
		bindDeleteButton(holder, result);
	}
	
	/**
	 * A null details object hides both odds rows. Otherwise label5 drives the SPF row and label1
	 * the RQSPF row: "2" hides the row, "0" shows the row's stop button, and any other value
	 * applies the per-option states from list1 or list5.
	 */
	private void bindHhOddsAndStop(HhItemHolder hhHolder, FootballMatchData.PsDetailState details, final FootballSelectResult result){
		//胜平负
		if (details != null) {
			// The SPF row appears only when play type 1 is selected on the match and there are
			// exactly three odds. With any other count, or if it is not selected, the row is
			// hidden and no cell listeners are set.
			boolean ifSpf = result.getMatchItem().getPlayType1().isSelected();
			List<String> odds = result.getMatchItem().getPlayType1().getSelections();
			if (details.getLabel5().equals("2")) {
				hhHolder.spfLayout.setVisibility(View.GONE);
			}else {
				if (odds.size() == 3 && ifSpf) {
					hhHolder.spfLayout.setVisibility(View.VISIBLE);
					// Selected options are shown as a red cell with white text. Unselected ones
					// are white with grey text and the label wrapped in black font markup. For
					// example, odds "1.85" at index 0 show as "主胜1.85" either way; only the
					// colours differ.
					if (result.getSpfSelected().contains(0)) {
						hhHolder.spfWin.setBackgroundResource(R.color.unity_red_text);
						hhHolder.spfWin.setTextColor(activity.getResources().getColor(R.color.white));
						hhHolder.spfWin.setText(Html.fromHtml("主胜"+odds.get(0)));
					}else {
						hhHolder.spfWin.setBackgroundResource(R.color.white);
						hhHolder.spfWin.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						hhHolder.spfWin.setText(Html.fromHtml("<font color='#000000'>主胜</font>"+odds.get(0)));
					}
					if (result.getSpfSelected().contains(1)) {
						hhHolder.spfDraw.setBackgroundResource(R.color.unity_red_text);
						hhHolder.spfDraw.setTextColor(activity.getResources().getColor(R.color.white));
						hhHolder.spfDraw.setText(Html.fromHtml("平"+odds.get(1)));
					}else {
						hhHolder.spfDraw.setBackgroundResource(R.color.white);
						hhHolder.spfDraw.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						hhHolder.spfDraw.setText(Html.fromHtml("<font color='#000000'>平</font>"+odds.get(1)));
					}
					if (result.getSpfSelected().contains(2)) {
						hhHolder.spfLose.setBackgroundResource(R.color.unity_red_text);
						hhHolder.spfLose.setTextColor(activity.getResources().getColor(R.color.white));
						hhHolder.spfLose.setText(Html.fromHtml("客胜"+odds.get(2)));
					}else {
						hhHolder.spfLose.setBackgroundResource(R.color.white);
						hhHolder.spfLose.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						hhHolder.spfLose.setText(Html.fromHtml("<font color='#000000'>客胜</font>"+odds.get(2)));
					}
					// Each cell carries the result as its tag because NumberToggleListener reads
					// it from the clicked view. false means the plain SPF selection list, and
					// 0/1/2 is the option index.
					hhHolder.spfWin.setTag(result);
					hhHolder.spfWin.setOnClickListener(new NumberToggleListener(false, 0));
					hhHolder.spfDraw.setTag(result);
					hhHolder.spfDraw.setOnClickListener(new NumberToggleListener(false, 1));
					hhHolder.spfLose.setTag(result);
					hhHolder.spfLose.setOnClickListener(new NumberToggleListener(false, 2));
				}else {
					hhHolder.spfLayout.setVisibility(View.GONE);
				}

				// The stop button check still runs when the row was hidden above for lacking three
				// odds.
				if (details.getLabel5().equals("0")) {
					hhHolder.spfStopButton.setVisibility(View.VISIBLE);
				}else{
					hhHolder.spfStopButton.setVisibility(View.GONE);
					//如果胜平负开售
					List<String> states = details.getList1();
					// Runs after the selection styling, so a stopped option's stop text and grey
					// background override any selected style. The else branches re-enable cells
					// that a recycled view may have left disabled.
					if (states != null && states.size() == 3) {
						if (states.get(0).equals("0")) {
							hhHolder.spfWin.setText(activity.getResources().getString(R.string.stop_text_info));
							hhHolder.spfWin.setEnabled(false);
							hhHolder.spfWin.setBackgroundResource(R.color.bg_gray);
							hhHolder.spfWin.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						}else {
							hhHolder.spfWin.setEnabled(true);
						}
						if (states.get(1).equals("0")) {
							hhHolder.spfDraw.setText(activity.getResources().getString(R.string.stop_text_info));
							hhHolder.spfDraw.setEnabled(false);
							hhHolder.spfDraw.setBackgroundResource(R.color.bg_gray);
							hhHolder.spfDraw.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						}else {
							hhHolder.spfDraw.setEnabled(true);
						}
						if (states.get(2).equals("0")) {
							hhHolder.spfLose.setText(activity.getResources().getString(R.string.stop_text_info));
							hhHolder.spfLose.setEnabled(false);
							hhHolder.spfLose.setBackgroundResource(R.color.bg_gray);
							hhHolder.spfLose.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						}else {
							hhHolder.spfLose.setEnabled(true);
						}

					}
				}
			}
			
			//让球胜平负
			if (details.getLabel1().equals("2")) {
				hhHolder.rqspfLayout.setVisibility(View.GONE);
			}else {
				// The handicap row mirrors the SPF row, using play type 2 odds and the RQSPF
				// selection list (true in the listeners).
				List<String> rqspfOdds = result.getMatchItem().getPlayType2().getSelections();
				boolean ifRqspf = result.getMatchItem().getPlayType2().isSelected();
				if (rqspfOdds.size() == 3 && ifRqspf) {
					hhHolder.rqspfLayout.setVisibility(View.VISIBLE);
					if (result.getRqspfSelected().contains(0)) {
						hhHolder.rqspfWin.setBackgroundResource(R.color.unity_red_text);
						hhHolder.rqspfWin.setTextColor(activity.getResources().getColor(R.color.white));
						hhHolder.rqspfWin.setText(Html.fromHtml("主胜"+rqspfOdds.get(0)));
					}else {
						hhHolder.rqspfWin.setBackgroundResource(R.color.white);
						hhHolder.rqspfWin.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						hhHolder.rqspfWin.setText(Html.fromHtml("<font color='#000000'>主胜</font>"+rqspfOdds.get(0)));
					}
					if (result.getRqspfSelected().contains(1)) {
						hhHolder.rqspfDraw.setBackgroundResource(R.color.unity_red_text);
						hhHolder.rqspfDraw.setTextColor(activity.getResources().getColor(R.color.white));
						hhHolder.rqspfDraw.setText(Html.fromHtml("平"+rqspfOdds.get(1)));
					}else {
						hhHolder.rqspfDraw.setBackgroundResource(R.color.white);
						hhHolder.rqspfDraw.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						hhHolder.rqspfDraw.setText(Html.fromHtml("<font color='#000000'>平</font>"+rqspfOdds.get(1)));
					}
					if (result.getRqspfSelected().contains(2)) {
						hhHolder.rqspfLose.setBackgroundResource(R.color.unity_red_text);
						hhHolder.rqspfLose.setTextColor(activity.getResources().getColor(R.color.white));
						hhHolder.rqspfLose.setText(Html.fromHtml("客胜"+rqspfOdds.get(2)));
					}else {
						hhHolder.rqspfLose.setBackgroundResource(R.color.white);
						hhHolder.rqspfLose.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						hhHolder.rqspfLose.setText(Html.fromHtml("<font color='#000000'>客胜</font>"+rqspfOdds.get(2)));
					}
					hhHolder.rqspfWin.setTag(result);
					hhHolder.rqspfWin.setOnClickListener(new NumberToggleListener(true, 0));
					hhHolder.rqspfDraw.setTag(result);
					hhHolder.rqspfDraw.setOnClickListener(new NumberToggleListener(true, 1));
					hhHolder.rqspfLose.setTag(result);
					hhHolder.rqspfLose.setOnClickListener(new NumberToggleListener(true, 2));
				}else {
					hhHolder.rqspfLayout.setVisibility(View.GONE);
				}
				if (details.getLabel1().equals("0")) {
					hhHolder.rqspfStopButton.setVisibility(View.VISIBLE);
				}else {
					hhHolder.rqspfStopButton.setVisibility(View.GONE);
					//如果让球胜平负开售
					List<String> rqspfStates = details.getList5();
					if (rqspfStates != null && rqspfStates.size() == 3) {
						if (rqspfStates.get(0).equals("0")) {
							// Unlike the SPF row, stopped handicap cells keep their option name
							// before the stop text, for example "主胜 " followed by the stop string.
							hhHolder.rqspfWin.setText("主胜 " + activity.getResources().getString(R.string.stop_text_info));
							hhHolder.rqspfWin.setEnabled(false);
							hhHolder.rqspfWin.setBackgroundResource(R.color.bg_gray);
							hhHolder.rqspfWin.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						}else {
							hhHolder.rqspfWin.setEnabled(true);
						}
						if (rqspfStates.get(1).equals("0")) {
							hhHolder.rqspfDraw.setText("平 "+activity.getResources().getString(R.string.stop_text_info));
							hhHolder.rqspfDraw.setEnabled(false);
							hhHolder.rqspfDraw.setBackgroundResource(R.color.bg_gray);
							hhHolder.rqspfDraw.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						}else {
							hhHolder.rqspfDraw.setEnabled(true);
						}
						if (rqspfStates.get(2).equals("0")) {
							hhHolder.rqspfLose.setText("客胜 "+activity.getResources().getString(R.string.stop_text_info));
							hhHolder.rqspfLose.setEnabled(false);
							hhHolder.rqspfLose.setBackgroundResource(R.color.bg_gray);
							hhHolder.rqspfLose.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
						}else {
							hhHolder.rqspfLose.setEnabled(true);
						}

					}
				}
			}
			// With both odds rows gone, the line_h divider is hidden and the grid and text lose
			// their top margin. Otherwise the divider shows and both get a -1 pixel top margin.
			// Both branches set the margins, so recycled rows never keep the other state.
			if (hhHolder.spfLayout.getVisibility() == View.GONE && hhHolder.rqspfLayout.getVisibility() == View.GONE) {
				hhHolder.itemView.findViewById(R.id.line_h).setVisibility(View.GONE);
				
				if (hhHolder.otherInfoGrid.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)hhHolder.otherInfoGrid.getLayoutParams();
					marginParams.setMargins(0, 0, 0, 0);
					hhHolder.otherInfoGrid.requestLayout();
				}
				// The grid only needs MarginLayoutParams, but the text is checked for
				// LinearLayout.LayoutParams and reassigned with setLayoutParams; the grid instead
				// calls requestLayout.
				if (hhHolder.otherInfoText.getLayoutParams() instanceof LinearLayout.LayoutParams) {
					LinearLayout.LayoutParams marginParams = (LinearLayout.LayoutParams)hhHolder.otherInfoText.getLayoutParams();
					marginParams.setMargins(0, 0, 0, 0);
					hhHolder.otherInfoText.setLayoutParams(marginParams);
				}
			}else {
				hhHolder.itemView.findViewById(R.id.line_h).setVisibility(View.VISIBLE);
				
				if (hhHolder.otherInfoGrid.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)hhHolder.otherInfoGrid.getLayoutParams();
					marginParams.setMargins(0,-1, 0, 0);
					hhHolder.otherInfoGrid.requestLayout();
				}
				if (hhHolder.otherInfoText.getLayoutParams() instanceof LinearLayout.LayoutParams) {
					LinearLayout.LayoutParams marginParams = (LinearLayout.LayoutParams)hhHolder.otherInfoText.getLayoutParams();
					marginParams.setMargins(0, -1, 0, 0);
					hhHolder.otherInfoText.setLayoutParams(marginParams);
				}
			}
		}else {
			hhHolder.spfLayout.setVisibility(View.GONE);
			hhHolder.rqspfLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 绑定混合投注的Item的holder
	 * @param hhHolder HhItemHolder
	 * @param result 投注对象
	 */
	private void bindHhItem(final HhItemHolder hhHolder, final FootballSelectResult result){
		// A handicap of 0 leaves the title empty. A negative value shows as is on blue, and a
		// positive one gets a "+" on red; for example, rqs = -1 gives "-1" and rqs = 2 gives "+2".
		String info = "";
		if(result.getRqs() != 0){
			int rqs = result.getRqs();
			if(rqs < 0){
				info = String.valueOf(rqs);
				hhHolder.rqspfTitle.setBackgroundResource(R.color.unity_bule_text);
			}else{
				info = "+" + String.valueOf(rqs);
				hhHolder.rqspfTitle.setBackgroundResource(R.color.unity_red_text);
			}
		}
		hhHolder.homeTeamName.setText(result.getHomeTeam());
		hhHolder.awayTeamName.setText(result.getAwayTeam());
		hhHolder.rqspfTitle.setText(info);
		
		// The flag is adapter-wide, so every mixed row shows or hides the options header and the
		// handicap header together.
		if (hasSpecialOdds) {
			hhHolder.otherInfoText.setVisibility(View.VISIBLE);
			hhHolder.rqTitle.setVisibility(View.VISIBLE);
		}else {
			hhHolder.otherInfoText.setVisibility(View.GONE);
			hhHolder.rqTitle.setVisibility(View.GONE);
		}
		
		hhHolder.otherInfoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showEditDialog(result);
			}
		});
		
		// Only total goals, half/full time and score options go into this grid. If none are
		// selected, the placeholder view replaces the grid.
		List<String> optionTexts = new ArrayList<String>();
		buildOptionTexts(optionTexts, result);
		if (optionTexts.size() == 0) {
			hhHolder.otherInfoGrid.setVisibility(View.GONE);
			hhHolder.noOtherText.setVisibility(View.VISIBLE);
		}else {
			hhHolder.noOtherText.setVisibility(View.GONE);
			hhHolder.otherInfoGrid.setVisibility(View.VISIBLE);
			// The grid gets a touch-based listener from OnTouchClickListener instead of a click
			// listener; both it and the surrounding layout open the same edit popup.
			hhHolder.otherInfoGrid.setOnTouchListener(new OnTouchClickListener() {

				@Override
				protected void onTouchClick(View v) {
					showEditDialog(result);
				}
			});
			bindOptionGrid(hhHolder.otherInfoGrid, optionTexts);
		}
		
		// Odds and stop states are bound last, after the grid, so layout visibility decisions in
		// bindHhOddsAndStop see the final state of both odds rows.
		bindHhOddsAndStop(hhHolder, result.getMatchItem().getDetail(), result);
	}

	/**
	 * 根据获取玩法状态数据，绑定让球胜平负样式并绑定开售状态
	 * @param rqspfHolder
	 * @param details
	 */
	private void bindRqspfStopState(RqspfItemHolder rqspfHolder, FootballMatchData.PsDetailState details){
		// Unlike the mixed row, label5 and label1 are not consulted here; only the per-option
		// lists list1 (SPF) and list5 (handicap) are applied. A stopped cell gets the plain stop
		// string, and other cells are re-enabled.
		if (details != null) {
			//如果胜平负开售
			List<String> spfStates = details.getList1();
			if (spfStates != null && spfStates.size() == 3) {
				if (spfStates.get(0).equals("0")) {
					rqspfHolder.spfWin.setText(activity.getResources().getString(R.string.stop_text_info));
					rqspfHolder.spfWin.setEnabled(false);
					rqspfHolder.spfWin.setBackgroundResource(R.color.bg_gray);
					rqspfHolder.spfWin.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
				}else {
					rqspfHolder.spfWin.setEnabled(true);
				}
				if (spfStates.get(1).equals("0")) {
					rqspfHolder.spfDraw.setText(activity.getResources().getString(R.string.stop_text_info));
					rqspfHolder.spfDraw.setEnabled(false);
					rqspfHolder.spfDraw.setBackgroundResource(R.color.bg_gray);
					rqspfHolder.spfDraw.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
				}else {
					rqspfHolder.spfDraw.setEnabled(true);
				}
				if (spfStates.get(2).equals("0")) {
					rqspfHolder.spfLose.setText(activity.getResources().getString(R.string.stop_text_info));
					rqspfHolder.spfLose.setEnabled(false);
					rqspfHolder.spfLose.setBackgroundResource(R.color.bg_gray);
					rqspfHolder.spfLose.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
				}else {
					rqspfHolder.spfLose.setEnabled(true);
				}
			}
			//如果让球胜平负开售
			List<String> rqspfStates = details.getList5();
			if (rqspfStates != null && rqspfStates.size() == 3) {
				if (rqspfStates.get(0).equals("0")) {
					rqspfHolder.rqspfWin.setText(activity.getResources().getString(R.string.stop_text_info));
					rqspfHolder.rqspfWin.setEnabled(false);
					rqspfHolder.rqspfWin.setBackgroundResource(R.color.bg_gray);
					rqspfHolder.rqspfWin.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
				}else {
					rqspfHolder.rqspfWin.setEnabled(true);
				}
				if (rqspfStates.get(1).equals("0")) {
					rqspfHolder.rqspfDraw.setText(activity.getResources().getString(R.string.stop_text_info));
					rqspfHolder.rqspfDraw.setEnabled(false);
					rqspfHolder.rqspfDraw.setBackgroundResource(R.color.bg_gray);
					rqspfHolder.rqspfDraw.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
				}else {
					rqspfHolder.rqspfDraw.setEnabled(true);
				}
				if (rqspfStates.get(2).equals("0")) {
					rqspfHolder.rqspfLose.setText(activity.getResources().getString(R.string.stop_text_info));
					rqspfHolder.rqspfLose.setEnabled(false);
					rqspfHolder.rqspfLose.setBackgroundResource(R.color.bg_gray);
					rqspfHolder.rqspfLose.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
				}else {
					rqspfHolder.rqspfLose.setEnabled(true);
				}

			}
		}
	}

	/**
	 * 根据获取玩法类型设置让球胜平负样式
	 * @param rqspfHolder
	 * @param result
	 */
	private void bindRqspfItem(final RqspfItemHolder rqspfHolder, final FootballSelectResult result){

		//设置让球数
		String info = "";
		// Same handicap title rule as the mixed row: empty for 0, blue for negative, "+" and red
		// for positive.
		if(result.getRqs() != 0){
			int rqs = result.getRqs();
			if(rqs < 0){
				info = String.valueOf(rqs);
				rqspfHolder.rqspfTitle.setBackgroundResource(R.color.unity_bule_text);
			}else{
				info = "+" + String.valueOf(rqs);
				rqspfHolder.rqspfTitle.setBackgroundResource(R.color.unity_red_text);
			}
		}
		rqspfHolder.homeTeamName.setText(result.getHomeTeam());
		rqspfHolder.awayTeamName.setText(result.getAwayTeam());
		rqspfHolder.rqspfTitle.setText(info);
		boolean ifSpf = result.getMatchItem().getPlayType1().isSelected();
		List<String> odds = result.getMatchItem().getPlayType1().getSelections();
		// Colours are set before the text. The text here is plain, not Html, so unselected labels
		// are not drawn in black as they are in the mixed row.
		if (odds.size() == 3 && ifSpf) {
			rqspfHolder.spfLayout.setVisibility(View.VISIBLE);
			if (result.getSpfSelected().contains(0)) {
				rqspfHolder.spfWin.setBackgroundResource(R.color.unity_red_text);
				rqspfHolder.spfWin.setTextColor(activity.getResources().getColor(R.color.white));
			}else {
				rqspfHolder.spfWin.setBackgroundResource(R.color.white);
				rqspfHolder.spfWin.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
			}
			if (result.getSpfSelected().contains(1)) {
				rqspfHolder.spfDraw.setBackgroundResource(R.color.unity_red_text);
				rqspfHolder.spfDraw.setTextColor(activity.getResources().getColor(R.color.white));
			}else {
				rqspfHolder.spfDraw.setBackgroundResource(R.color.white);
				rqspfHolder.spfDraw.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
			}
			if (result.getSpfSelected().contains(2)) {
				rqspfHolder.spfLose.setBackgroundResource(R.color.unity_red_text);
				rqspfHolder.spfLose.setTextColor(activity.getResources().getColor(R.color.white));
			}else {
				rqspfHolder.spfLose.setBackgroundResource(R.color.white);
				rqspfHolder.spfLose.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
			}

			rqspfHolder.spfWin.setText("主胜"+odds.get(0));
			rqspfHolder.spfDraw.setText("平"+odds.get(1));
			rqspfHolder.spfLose.setText("客胜"+odds.get(2));
			rqspfHolder.spfWin.setTag(result);
			rqspfHolder.spfWin.setOnClickListener(new NumberToggleListener(false, 0));
			rqspfHolder.spfDraw.setTag(result);
			rqspfHolder.spfDraw.setOnClickListener(new NumberToggleListener(false, 1));
			rqspfHolder.spfLose.setTag(result);
			rqspfHolder.spfLose.setOnClickListener(new NumberToggleListener(false, 2));
		}else {
			rqspfHolder.spfLayout.setVisibility(View.GONE);
		}

		// The handicap row repeats the SPF logic with play type 2 odds, and its listeners toggle
		// the RQSPF selection list.
		List<String> rqspfOdds = result.getMatchItem().getPlayType2().getSelections();
		boolean ifRqspf = result.getMatchItem().getPlayType2().isSelected();
		if (rqspfOdds.size() == 3 && ifRqspf) {
			rqspfHolder.rqspfLayout.setVisibility(View.VISIBLE);
			if (result.getRqspfSelected().contains(0)) {
				rqspfHolder.rqspfWin.setBackgroundResource(R.color.unity_red_text);
				rqspfHolder.rqspfWin.setTextColor(activity.getResources().getColor(R.color.white));
			}else {
				rqspfHolder.rqspfWin.setBackgroundResource(R.color.white);
				rqspfHolder.rqspfWin.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
			}
			if (result.getRqspfSelected().contains(1)) {
				rqspfHolder.rqspfDraw.setBackgroundResource(R.color.unity_red_text);
				rqspfHolder.rqspfDraw.setTextColor(activity.getResources().getColor(R.color.white));
			}else {
				rqspfHolder.rqspfDraw.setBackgroundResource(R.color.white);
				rqspfHolder.rqspfDraw.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
			}
			if (result.getRqspfSelected().contains(2)) {
				rqspfHolder.rqspfLose.setBackgroundResource(R.color.unity_red_text);
				rqspfHolder.rqspfLose.setTextColor(activity.getResources().getColor(R.color.white));
			}else {
				rqspfHolder.rqspfLose.setBackgroundResource(R.color.white);
				rqspfHolder.rqspfLose.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
			}

			rqspfHolder.rqspfWin.setText("主胜"+rqspfOdds.get(0));
			rqspfHolder.rqspfDraw.setText("平"+rqspfOdds.get(1));
			rqspfHolder.rqspfLose.setText("客胜"+rqspfOdds.get(2));
			rqspfHolder.rqspfWin.setTag(result);
			rqspfHolder.rqspfWin.setOnClickListener(new NumberToggleListener(true, 0));
			rqspfHolder.rqspfDraw.setTag(result);
			rqspfHolder.rqspfDraw.setOnClickListener(new NumberToggleListener(true, 1));
			rqspfHolder.rqspfLose.setTag(result);
			rqspfHolder.rqspfLose.setOnClickListener(new NumberToggleListener(true, 2));
		}else {
			rqspfHolder.rqspfLayout.setVisibility(View.GONE);
		}
		//绑定开售截止统一样式
		bindRqspfStopState(rqspfHolder, result.getMatchItem().getDetail());
	}

	/**
	 * 根据获取玩法状态数据，绑定独立胜平负样式并绑定开售状态
	 * @param spfHolder
	 * @param details 玩法开售状态
	 * @param type 玩法类型
	 */
	private void bindSpfStopState(SpfItemHolder spfHolder, FootballMatchData.PsDetailState details, String type){
		//如果胜平负开售
		if (details != null) {
			List<String> states = null;
			// type picks list1 for SPF or list5 for RQSPF; any other value leaves states null, and
			// nothing changes.
			if ("SPF".equals(type)) {
				states = details.getList1();
			}else if ("RQSPF".equals(type)) {
				states = details.getList5();
			}
			if (states != null && states.size() == 3) {
				if (states.get(0).equals("0")) {
					spfHolder.homeWin.setText(activity.getResources().getString(R.string.stop_text_info));
					spfHolder.homeWin.setEnabled(false);
					spfHolder.homeWin.setBackgroundResource(R.color.bg_gray);
					spfHolder.homeWin.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
				}else {
					spfHolder.homeWin.setEnabled(true);
				}
				if (states.get(1).equals("0")) {
					spfHolder.drawText.setText(activity.getResources().getString(R.string.stop_text_info));
					spfHolder.drawText.setEnabled(false);
					spfHolder.drawText.setBackgroundResource(R.color.bg_gray);
					spfHolder.drawText.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
				}else {
					spfHolder.drawText.setEnabled(true);
				}
				if (states.get(2).equals("0")) {
					spfHolder.awayWin.setText(activity.getResources().getString(R.string.stop_text_info));
					spfHolder.awayWin.setEnabled(false);
					spfHolder.awayWin.setBackgroundResource(R.color.bg_gray);
					spfHolder.awayWin.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
				}else {
					spfHolder.awayWin.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * 绑定胜平负玩法类型的Item的holder
	 * @param holder SpfItemHolder
	 * @param result 投注对象
	 */
	private void bindSpfItem(SpfItemHolder holder, final FootballSelectResult result){
		// The handicap views are hidden first because the holder may be recycled from a row that
		// showed them.
		holder.rqTitle.setVisibility(View.GONE);
		holder.rqCount.setVisibility(View.GONE);
		final FootballMatchData.MatchItem item = result.getMatchItem();
		boolean isSfPlay = true;
		//当独立投注某一玩法,有让球数的时候,显示让球数
		if(!"SPF".equals(playType)
				&& item.getPlayType2().isSelected()
				&& item.getPlayType2().getSelections().size() > 0
				&& result.getRqs() != 0){
			holder.rqTitle.setVisibility(View.VISIBLE);
			holder.rqCount.setVisibility(View.VISIBLE);
			if(result.getRqs() > 0){
				holder.rqCount.setText("+"+result.getRqs());
				holder.rqCount.setBackgroundResource(R.color.unity_red_text);
			}else{
				holder.rqCount.setText(""+result.getRqs());
				holder.rqCount.setBackgroundResource(R.color.unity_bule_text);
			}
			isSfPlay = false;
		}else{
			isSfPlay = true;
		}
		holder.homeTeam.setText(result.getHomeTeam());
		holder.awayTeam.setText(result.getAwayTeam());
		List<String> odds;
		List<Integer> top3;
		//试算项中三个固定选项的选中状态
		if(isSfPlay){
			odds = result.getMatchItem().getPlayType1().getSelections();
			top3 = result.getSpfSelected();
		}else{
			odds = result.getMatchItem().getPlayType2().getSelections();
			top3 = result.getRqspfSelected();
		}
		// If the odds list does not have exactly three entries, nothing below runs: cells keep
		// whatever a recycled view last showed, get no new listeners, and no stop state is
		// applied.
		if (top3 != null && odds.size() == 3)
		//首先设置选中样式以及显示数据
		{
			if (top3.contains(0)) {
				holder.homeWin.setBackgroundResource(R.color.unity_red_text);
				holder.homeWin.setTextColor(activity.getResources().getColor(R.color.white));
				holder.homeWin.setText(Html.fromHtml("主胜"+odds.get(0)));
			}else {
				holder.homeWin.setBackgroundResource(R.color.white);
				holder.homeWin.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
				holder.homeWin.setText(Html.fromHtml("<font color='#000000'>主胜</font>"+odds.get(0)));
			}
			if (top3.contains(1)) {
				holder.drawText.setBackgroundResource(R.color.unity_red_text);
				holder.drawText.setTextColor(activity.getResources().getColor(R.color.white));
				holder.drawText.setText(Html.fromHtml("平"+odds.get(1)));
			}else {
				holder.drawText.setBackgroundResource(R.color.white);
				holder.drawText.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
				holder.drawText.setText(Html.fromHtml("<font color='#000000'>平</font>"+odds.get(1)));
			}
			if (top3.contains(2)) {
				holder.awayWin.setBackgroundResource(R.color.unity_red_text);
				holder.awayWin.setTextColor(activity.getResources().getColor(R.color.white));
				holder.awayWin.setText(Html.fromHtml("客胜"+odds.get(2)));
			}else {
				holder.awayWin.setBackgroundResource(R.color.white);
				holder.awayWin.setTextColor(activity.getResources().getColor(R.color.unity_gray_text));
				holder.awayWin.setText(Html.fromHtml("<font color='#000000'>客胜</font>"+odds.get(2)));
			}
			//进入点击设置选中，未选中操作
			holder.homeWin.setTag(result);
			// isSfPlay is negated because the listener's flag means handicap: in handicap mode the
			// cells toggle the RQSPF list.
			holder.homeWin.setOnClickListener(new NumberToggleListener(!isSfPlay, 0));
			holder.drawText.setTag(result);
			holder.drawText.setOnClickListener(new NumberToggleListener(!isSfPlay, 1));
			holder.awayWin.setTag(result);
			holder.awayWin.setOnClickListener(new NumberToggleListener(!isSfPlay, 2));
			//绑定当前玩法对应开售截止数据
			bindSpfStopState(holder, result.getMatchItem().getDetail(), isSfPlay ? "SPF" : "RQSPF");
		}
	}
	
	/**
	 * 绑定总进球数/半全场/比分玩法类型的Item的holder
	 * @param holder ZjqItemHolder
	 * @param result 投注对象
	 */
	private void bindZjqItem(final ZjqItemHolder holder, final FootballSelectResult result){
		// These rows have no odds cells; they only list the chosen options and open the play-type
		// popup when touched.
		holder.homeTeamName.setText(result.getHomeTeam());
		holder.awayTeamName.setText(result.getAwayTeam());
		//选中选项界面显示
		ArrayList<String> optionTexts = new ArrayList<String>();
		// Unlike the mixed row, an empty option list still binds an empty grid, and no placeholder
		// is shown.
		buildOptionTexts(optionTexts, result);
		holder.selectedInfoGrid.setOnTouchListener(new OnTouchClickListener() {
			@Override
			protected void onTouchClick(View v) {
				showPlayTypeDialog(result);
			}
		});
		bindOptionGrid(holder.selectedInfoGrid, optionTexts);
		holder.selectedInfoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPlayTypeDialog(result);
			}
		});
	}
	
	/**
	 * 根据投注号码生成投注显示用文本
	 * @param optionTexts 文本集合
	 * @param result 投注结果对象
	 */
	private void buildOptionTexts(List<String> optionTexts, FootballSelectResult result){
		// Options are appended in a fixed order: total goals, then half/full time, then scores. A
		// goals value of 7 gets a "+", so 3 becomes "3球" and 7 becomes "7+球".
		if(result.getZjqSelected().size() > 0){
			for (Integer d : result.getZjqSelected()) {
				String dValue = String.valueOf(d);
				String t = d == 7 ? dValue + "+" : dValue;
				optionTexts.add(t + "球");
			}
		}
		if(result.getBqcSelected().size() > 0){
			// Indices 0 to 8 read this table in rows of three; for example, index 4 gives "平平". An
			// index outside that range throws ArrayIndexOutOfBoundsException.
			String[] bqc = new String[]{ "胜胜", "胜平", "胜负",
					"平胜", "平平", "平负",
					"负胜", "负平", "负负"};
			for (Integer b : result.getBqcSelected()) {
				optionTexts.add(bqc[b]);
			}
		}
		if(result.getBfSelected().size() > 0){
			// Indices 0 to 12 are home-win scores ending in "胜其他", 13 to 17 are draws ending in
			// "平其他", and 18 to 30 are away-win scores ending in "负其他". For example, index 14 gives
			// "1:1" and index 18 gives "0:1".
			String[] bf = new String[]{ "1:0", "2:0", "2:1", "3:0", "3:1", "3:2", "4:0", "4:1", "4:2", "5:0", "5:1", "5:2", "胜其他",
				"0:0", "1:1", "2:2", "3:3", "平其他", 
				"0:1", "0:2", "1:2", "0:3", "1:3", "2:3", "0:4", "1:4", "2:4", "0:5", "1:5", "2:5", "负其他"};
			for (Integer c : result.getBfSelected()) {
				optionTexts.add(bf[c]);
			}
		}
	}
	
	/**
	 * 是否有比赛开售胜平负或让球胜平负
	 * @param results 所有的投注
	 * @return {@code true}：至少一场比赛开售其中一种玩法；{@code false}：都没有开售
	 */
	private boolean hasBonusOdds(List<FootballSelectResult> results){
		// Returns true as soon as any match has play type 1 or 2 selected; an empty list gives
		// false.
		boolean hasSpecialOdds = false;
		for (FootballSelectResult r : results) {
			FootballMatchData.MatchItem item = r.getMatchItem();
			if(item.getPlayType1().isSelected() || item.getPlayType2().isSelected()){
				hasSpecialOdds = true;
				break;
			}
		}
		return hasSpecialOdds;
	}
	

	/**
	 * Same lazy shared popup as showEditDialog, except that the mask comes from the adapter's
	 * playType rather than from the match.
	 */
	private void showPlayTypeDialog(final FootballSelectResult s){
		if(confirmDialog == null){
			confirmDialog = new HhtzMatchView(activity);
			confirmDialog.setPopupCallback(new BaseHhtzView.PopupCallback() {
				
				@Override
				public void onItemClick() {
					Log.v("item", "click");
				}
				
				@Override
				public void onConfirm() {
					FootballSelectResult fr = (FootballSelectResult)confirmDialog.getTag();
					fr.setSelection(confirmDialog.getSelection());
					
					if (fr.isEmpty()) {
						results.remove(fr);
					}
					
					handler.sendEmptyMessage(FootballSubmitConfirmActivity.MSG_RECALC);
				}
			});
		}
		// BQC maps to 1, ZJQ to 16 and BF to 2; any other playType leaves the mask at 0.
		byte playTypeMask = 0;
		if("BQC".equals(playType)){
			playTypeMask = (byte) 1;
		}else if("ZJQ".equals(playType)){
			playTypeMask = (byte) 16;
		}else if("BF".equals(playType)){
			playTypeMask = (byte) 2;
		}
		//选中的不同玩法显示不同的界面，仅显示当前选中玩法
		FootballOperateItem item = s.getOperateItem();
		// The popup is retagged on every call so that the onConfirm callback, whichever method
		// created it, edits this result.
		confirmDialog.setTag(s);
		
		confirmDialog.setSelectionMask(playTypeMask);
		confirmDialog.bind(s.getMatchItem(), item);
		confirmDialog.show();
	}

	public int getCount() {
		return results.size();
	}

	public Object getItem(int position) {
		// The size check makes positions past the end return null instead of throwing;
		// bindViewHolder relies on that null.
		return (results.size() > position) ? results.get(position) : null;
	}

	/**
	 * Positions are used as ids, so ids shift when a result is removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		// A new row stores its holder as the view's tag; a recycled row retrieves it. Binding then
		// runs in both cases, so every field must be reset on each bind.
		if(convertView == null){
			holder = createViewHolder(playType, position);
			holder.itemView.setTag(holder);
		}else{
			holder = (ItemHolder)convertView.getTag();
		}
		bindViewHolder(holder, playType, position);
		return holder.itemView;
	}
	
	/** holder的根类，包含一些公用的View */
	class ItemHolder{
		public View itemView;
		View bottomLine;
		public ImageView deleteButton;
		public Button danButton;
	}
	
	/**
	 * homeWin, drawText and awayWin are the three odds cells. They hold either SPF or handicap
	 * odds, depending on what bindSpfItem decides per row.
	 */
	class SpfItemHolder extends ItemHolder{
		public TextView homeTeam;
		public TextView drawText;
		public TextView awayTeam;
		public TextView homeWin;
		public TextView awayWin;
		TextView rqTitle;
		TextView rqCount;
	}
	
	class RqspfItemHolder extends ItemHolder{
		public TextView homeTeamName;
		public TextView awayTeamName;
		
		public TextView spfWin;
		public TextView spfDraw;
		public TextView spfLose;

		public TextView rqspfWin;
		public TextView rqspfDraw;
		public TextView rqspfLose;
		
		public TextView rqspfTitle;
		
		public View spfLayout;
		public View rqspfLayout;
	}
	
	/**
	 * Extends the two odds rows with the options grid, its placeholder, both stop buttons and the
	 * header views controlled by hasSpecialOdds.
	 */
	class HhItemHolder extends ItemHolder{
		public TextView homeTeamName;
		public TextView awayTeamName;
		
		public TextView spfWin;
		public TextView spfDraw;
		public TextView spfLose;

		public TextView rqspfWin;
		public TextView rqspfDraw;
		public TextView rqspfLose;
		
		public TextView otherInfoText;
		public TextView rqspfTitle;
		
		public GridView otherInfoGrid;
		public View noOtherText;
		
		public View spfLayout;
		public View rqspfLayout;
		
		public View otherInfoLayout;
		
		public Button spfStopButton;
		public Button rqspfStopButton;
		
		View rqTitle;
	}
	
	class ZjqItemHolder extends ItemHolder{
		public TextView homeTeamName;
		public TextView awayTeamName;
		public GridView selectedInfoGrid;
		public View selectedInfoLayout;
	}
	
	/**
	 * Toggles one option index (0, 1 or 2) in the SPF or handicap selection list of the result
	 * stored as the clicked view's tag, then requests recalculation.
	 */
	public class NumberToggleListener implements View.OnClickListener{
		/**
		 * Kept as Integer so that list.remove(index) below calls remove(Object) and removes the
		 * value, not the element at that position; as an int, removing 2 from a one-element list
		 * would throw.
		 */
		Integer index;
		/** 让球胜平负 */
		boolean isRqspf;

		public NumberToggleListener(boolean isRqspf, Integer index) {
			this.index = index;
			this.isRqspf = isRqspf;
		}
		@Override
		public void onClick(View view) {
			// Any failure, such as a tag that is not a FootballSelectResult, is printed and
			// swallowed, and no recalculation is sent.
			try {
				List<Integer> list;
				FootballSelectResult select = (FootballSelectResult) view.getTag();
				if(isRqspf)
					list = select.getRqspfSelected();
				else
					list = select.getSpfSelected();
				
				// A second click on a selected option removes it, and a click on an unselected one
				// appends it. The list keeps the click order, not index order.
				if (list.contains(index)) {
					list.remove(index);
				} else {
					list.add(index);
				}
				// 触发更新列表UI
				handler.sendEmptyMessage(FootballSubmitConfirmActivity.MSG_RECALC);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}

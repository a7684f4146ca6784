/*
 * Dialog that lets the user pick which match events to keep, given a list of (name, match count)
 * pairs and an initial set of selected names. The constructor copies both inputs into the dialog's
 * own list and set, then initView wires a GridView adapter and the all, five, reverse, cancel and
 * submit buttons. Grid cells and the quick-select methods edit mSelectedMatchEventList, then
 * refresh the label that sums the counts of the selected names. Submit dismisses the dialog and
 * passes the current set of names to OnEventListener.onSubmit, while cancel dismisses it without a
 * callback.
 */
package com.obbetor.jdd.frm.livescore;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetor.jdd.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiveScoreFilterDialog extends Dialog implements View.OnClickListener
{
	public interface OnEventListener
	{
		/** 点击确定时的回调接口 */
		public void onSubmit(Set<String> matchIdList);
	}

	private Context context;

	/** 赛事网格所用的Adapter */
	private LiveFilterMatchAdapter liveFilterMatchAdapter;

	private OnEventListener mOnSubmitListener;

	private TextView tv_sel_count;

	/**
	 * Pairs of event name and match count; the name is the key kept in the selected set, and the
	 * count feeds the label.
	 */
	private List<Pair<String, Integer>> mMatchEventList =new ArrayList<Pair<String, Integer>>();

	/**
	 * Names currently selected; it may hold names absent from mMatchEventList until chooseFive or
	 * chooseReverse rebuilds it, and such names add nothing to the count.
	 */
	private Set<String> mSelectedMatchEventList = new HashSet<String>();

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 */
	public LiveScoreFilterDialog(Context context,List<Pair<String, Integer>> mMatchEventList2,Set<String> selectedMatch, OnEventListener submitListener)
	{
		super(context, R.style.dialog_actionsheet);
		this.context = context;
		this.mOnSubmitListener = submitListener;
		// Inputs are copied, so later selections do not change the caller's list or set; a null
		// input leaves the matching collection empty.
		if(mMatchEventList2!=null)
		{
			this.mMatchEventList.clear();
			mMatchEventList.addAll(mMatchEventList2);
		}
		if(selectedMatch!=null)
		{
			this.mSelectedMatchEventList.clear();
			mSelectedMatchEventList.addAll(selectedMatch);
		}
		// Must run after both collections are filled, because it ends by computing the selected
		// count from them.
		initView();
	}

	/**
	 * View初始化
	 */
	private void initView()
	{
		setCanceledOnTouchOutside(true);
		setContentView(View.inflate(context, R.layout.activity_live_filter, null),  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		GridView gv_matchs = (GridView) findViewById(R.id.gv_match);
		liveFilterMatchAdapter = new LiveFilterMatchAdapter();
		gv_matchs.setAdapter(liveFilterMatchAdapter);

		tv_sel_count = (TextView) findViewById(R.id.tv_sel_count);
		View btn_all = findViewById(R.id.btn_all);
		btn_all.setOnClickListener(this);

		View btn_five = findViewById(R.id.btn_five);
		btn_five.setOnClickListener(this);

		View btn_reverse = findViewById(R.id.btn_reverse);
		btn_reverse.setOnClickListener(this);

		View btn_cancel = findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);

		View btn_submit = findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		
		// Shows the count for the initial selection before any click.
		updateMatchSelectCount();
	}

	/**
	 * View绑定监听器
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_all:
			liveFilterMatchAdapter.chooseAll();
			break;
		case R.id.btn_reverse:
			liveFilterMatchAdapter.chooseReverse();
			break;
		case R.id.btn_five:
			liveFilterMatchAdapter.chooseFive();
			break;
		case R.id.btn_cancel:
			this.dismiss();
			break;
		case R.id.btn_submit: // 点击确定时，将已选赛事通过回调接口传出
			// The listener receives the dialog's own set object, not a copy.
			this.dismiss();
			if (mOnSubmitListener != null)
				mOnSubmitListener.onSubmit(mSelectedMatchEventList);
			break;

		default:
			break;
		}
	}
	
	

	/**
	 * Sums the count of every list entry whose name is selected; with entries (A,3),(B,5),(C,2)
	 * and selection {A,C} it shows 5. A name listed twice is counted twice.
	 */
	private void updateMatchSelectCount() {
		int selectedMatchCount =0;
		for(int i=0;i<mMatchEventList.size();i++)
		{
			Pair<String, Integer> matchEvent = mMatchEventList.get(i);
			if(mSelectedMatchEventList.contains(matchEvent.first))
			{
				selectedMatchCount+=matchEvent.second;
			}
		}
		tv_sel_count.setText(Html.fromHtml("已选择<font color='#d53a3e'>"+selectedMatchCount+"</font>场比赛"));
		
	}

	public class LiveFilterMatchAdapter extends BaseAdapter
	{

		/**
		 * Five fixed event names that chooseFive selects when they appear in the list.
		 */
		private ArrayList<String> fiveMatchs = new ArrayList<String>();

		public LiveFilterMatchAdapter()
		{
			fiveMatchs.add("西甲");
			fiveMatchs.add("英超");
			fiveMatchs.add("德甲");
			fiveMatchs.add("意甲");
			fiveMatchs.add("法甲");
		}

		/**
		 * Adds every listed name to the current set, so it never deselects anything.
		 */
		public void chooseAll()
		{
			for (int j = 0; j < mMatchEventList.size(); j++)
			{
				mSelectedMatchEventList.add(mMatchEventList.get(j).first);
			}
			notifyDataSetChanged();
			updateMatchSelectCount();
		}

		/**
		 * Replaces the selection with only those of the five fixed names present in the list;
		 * earlier picks are dropped, and if none are present the selection becomes empty.
		 */
		public void chooseFive()
		{
			Set<String> fiveMatchList = new HashSet<String>();
			for (int j = 0; j < mMatchEventList.size(); j++)
			{
				if (fiveMatchs.contains(mMatchEventList.get(j).first))
				{
					fiveMatchList.add(mMatchEventList.get(j).first);
				}
			}
			mSelectedMatchEventList = fiveMatchList;

			notifyDataSetChanged();
			updateMatchSelectCount();
		}

		/**
		 * Replaces the selection with its complement within the list: with names A,B,C and {A}
		 * selected, the result is {B,C}; selected names not in the list are dropped.
		 */
		public void chooseReverse()
		{
			Set<String> reverseMatchList = new HashSet<String>();
			for (int j = 0; j < mMatchEventList.size(); j++)
			{
				if (!mSelectedMatchEventList.contains(mMatchEventList.get(j).first))
				{
					reverseMatchList.add(mMatchEventList.get(j).first);
				}
			}
			mSelectedMatchEventList = reverseMatchList;

			notifyDataSetChanged();
			updateMatchSelectCount();
		}

		@Override
		public int getCount()
		{
			return mMatchEventList.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Positions past the end return null instead of throwing.
			if (mMatchEventList.size() > position) { return mMatchEventList.get(position); }
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TextView btn;
			// The cell's TextView is stored as the tag, so recycled views skip findViewById.
			if (convertView == null)
			{
				LayoutInflater inflate = LayoutInflater.from(context);
				convertView = inflate.inflate(R.layout.live_score_filter_grid_item, null);
				btn = (TextView) convertView.findViewById(R.id.grid_item_btn);
				convertView.setTag(btn);
			}
			else
			{
				btn = (TextView) convertView.getTag();
			}
			final Pair<String, Integer> matchEvent = mMatchEventList.get(position);
			int len = matchEvent.first.length();
			// Shows at most the first 4 characters of the name plus the count; a 6-character name
			// with count 12 shows its first 4 characters followed by (12).
			btn.setText(matchEvent.first.substring(0, Math.min(4, len)) + "(" + matchEvent.second + ")");
			// The selected state is read from the set on every bind, since recycled cells keep the
			// state of their previous position.
			btn.setSelected(mSelectedMatchEventList.contains(matchEvent.first));

			// A new listener is set on each bind, so it captures this position's pair and not one
			// left from a recycled cell.
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Flips the cell's own selected state first and mirrors it into the set; no
					// notifyDataSetChanged is needed because only this cell changed.
					v.setSelected(!v.isSelected());
					if (v.isSelected())
					{
						mSelectedMatchEventList.add(matchEvent.first);
					}
					else
					{
						mSelectedMatchEventList.remove(matchEvent.first);
					}
					updateMatchSelectCount();
				}
			});
			return convertView;
		}

	}
	
	

}

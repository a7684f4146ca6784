/*
 * Shows the home-win and visit-win option strings chosen for a basketball match as a grid of small
 * text cells. setMatchData is the only entry point: it reads the third entry of the match's
 * play-type traits, gets the home and visit string lists from it, sets the SFC flag and then
 * builds the children through initViews. Each side gets a colored label in column 0 followed by
 * its option cells. When the play type is not SFC and no odds are selected, a single inflated
 * "未选择该玩法" view is shown instead.
 */
package com.obbetor.jdd.frm.buyhall.basketball.view;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketBallPlayType;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchItem;
import com.obbetor.jdd.frm.buyhall.basketball.data.PlayTypeTraits;
import com.obbetor.jdd.util.AppUtils;

import java.util.List;

/**
 * 显示篮球主胜/客胜已选选项的 GridLayout
 */
public class BasketballSfcSelectGridLayout extends GridLayout {
	/***** context data ****/
	private ViewGroup mParent;
	/**
	 * Match passed to setMatchData; mSfcTraits is read from its playTypeTraits[2], so that array
	 * needs at least three entries.
	 */
	private BasketballMatchItem mMatchItem;
	/**
	 * Outside SFC mode, its selectedOddsIndex decides whether the home/visit split or the
	 * placeholder is drawn; both string lists are also derived from it.
	 */
	private PlayTypeTraits mSfcTraits;
	private BasketBallPlayType mPlayType;
	/**
	 * Created in both constructors; used only to inflate the placeholder layout in initViews.
	 */
	private LayoutInflater mInflater;

	/***** signals ****/
	private boolean mIsSfc = false;
	private boolean mIsDggp = false;
	private boolean mIsHhgg = false;
	/***** the target string ****/

	private List<String> mVisitTeamString;// 客胜
	/**
	 * Both lists are filled in setMatchData and must be non-null before initViews runs; their
	 * sizes set the label row spans.
	 */
	private List<String> mHomeTeamString;// 主胜

	public BasketballSfcSelectGridLayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		mInflater = LayoutInflater.from(context);
	}

	public BasketballSfcSelectGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mInflater = LayoutInflater.from(context);
	}

	/******************************************************************* for init Views **************************************************************/
	// 添加label view：第一列，客胜label普通显示

	private void addVisitTeamWinLabelText(int c) {
		GridLayout.LayoutParams vlp;
		String str = "客胜";
		TextView visitResultText = getLabelTextView();
		visitResultText.setText(str);
		visitResultText
				.setBackgroundResource(R.drawable.basketball_rfsf_playtype_bg);// 设置背景
		visitResultText.setTextColor(getResources().getColor(
				R.color.basketball_rfsf_label_text));// 设置label颜色
		// The label sits at row c, column 0. Four or more visit options make it span two rows: 5
		// options give rowspan 2, 3 give rowspan 1. Its width is fixed at 16dp, converted to
		// rounded pixels.
		vlp = getLayoutParameter(c, mVisitTeamString.size() >= 4 ? 2 : 1, 0, 1);
		vlp.width = AppUtils.dipToPxRounded(getContext(), 16.0F);
		addView(visitResultText, vlp);
	}

	/**
	 * 添加主胜Label，当主胜选项大于3的时候，主胜Label跨2格
	 */
	private void addHomeTeamWinLabelText(int c) {
		GridLayout.LayoutParams hlp;
		TextView homeResultText;
		String str = "主胜";
		homeResultText = getLabelTextView();
		homeResultText.setText(str);
		homeResultText
				.setBackgroundResource(R.drawable.basketball_sf_playtype_bg);// 设置背景
		homeResultText.setTextColor(getResources().getColor(
				R.color.basketball_sf_label_text));// 设置label颜色
		// Same span rule as the visit label: four or more home options make the label two rows
		// tall.
		hlp = getLayoutParameter(c, mHomeTeamString.size() >= 4 ? 2 : 1, 0, 1);
		hlp.width = AppUtils.dipToPxRounded(getContext(), 16.0F);
		addView(homeResultText, hlp);
	}

	// 遍历添加所有的客胜选项，使用缓存的选项列表
	private int addVisitTeamSelectedMethods(int row_index) {
		int row_increment = 0;
		// Cells get no explicit LayoutParams, so GridLayout places each one in the next free cell,
		// following the horizontal orientation set in the constructors.
		for (String str : mVisitTeamString) {
			TextView visitText = getSelectResultTextView();
			visitText.setText(str);
			addView(visitText);
		}
		// The result is row_index + 1 because row_increment stays 0; for example, 0 returns 1.
		return row_index + row_increment + 1;
	}

	/****
	 * 主胜选项，没有选项时显示"未选择主胜"
	 * 
	 * @param row_index
	 * @return 下一行的下标
	 */
	private int addHomeTeamSelectedMethods(int row_index) {
		int row_increment = 0;
		// Only the home side has this placeholder; an empty visit list in SFC mode adds just its
		// label.
		if (mHomeTeamString.isEmpty()) {
			// 如果主胜选项为空，默认显示"未选择主胜"
			TextView homeText;
			homeText = getSelectResultTextView();
			homeText.setText("未选择主胜");
			GridLayout.LayoutParams hlp;
			// The placeholder is pinned at row_index, column 1, and spans four columns so it fills
			// the area after the label.
			hlp = getLayoutParameter(row_index, 1, 1, 4);
			addView(homeText, hlp);
		} else {
			for (String str : mHomeTeamString) {
				TextView homeText;
				homeText = getSelectResultTextView();
				homeText.setText(str);
				addView(homeText);
			}
		}
		return row_index + row_increment + 1;
	}

	private TextView getLabelTextView() {
		TextView visitResultText = new TextView(getContext());
		// getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
		// avoid scaling it a second time.
		visitResultText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.text_size_tiny));
		visitResultText.setGravity(Gravity.CENTER);
		return visitResultText;
	}

	private GridLayout.LayoutParams getLayoutParameter(int row, int rowspan,
			int col, int colspan) {
		GridLayout.LayoutParams vlp = new GridLayout.LayoutParams();
		// FILL stretches each child over its spanned cells, and the 1-pixel margins on every side
		// leave thin gaps between cells.
		vlp.rowSpec = GridLayout.spec(row, rowspan, GridLayout.FILL);
		vlp.columnSpec = GridLayout.spec(col, colspan, GridLayout.FILL);
		vlp.bottomMargin = 1;
		vlp.topMargin = 1;
		vlp.leftMargin = 1;
		vlp.rightMargin = 1;
		return vlp;
	}

	private TextView getSelectResultTextView() {
		TextView selectResultTextView = new TextView(getContext());
		// Option cells share one background, text size and color, while labels get colors per
		// side.
		selectResultTextView.setBackgroundResource(R.drawable.hhtz_btn_bg);
		selectResultTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.text_size_mediu));
		selectResultTextView.setTextColor(getResources().getColor(
				R.color.btn_xh_text_color));
		return selectResultTextView;
	}

	/**
	 * 初始化视图：非 SFC 玩法且没有选中赔率时显示"未选择该玩法"，否则显示主胜/客胜选项
	 */
	private void initViews() {
		int row_index = 0;
		// SFC mode always shows the home/visit split. Other modes show it only once the traits
		// have a selected odds index.
		if (mIsSfc || !mSfcTraits.selectedOddsIndex.isEmpty()) {
			// In SFC mode both sides are drawn even when empty; otherwise a side with no strings
			// is left out, label included. Home goes first at row 0, and visit follows at the
			// index it returns.
			if (mIsSfc || !mHomeTeamString.isEmpty()) {
				addHomeTeamWinLabelText(row_index);
				row_index = addHomeTeamSelectedMethods(row_index);// 主胜的选项
			}
			if (mIsSfc || !mVisitTeamString.isEmpty()) {
				addVisitTeamWinLabelText(row_index);// 客胜label
				row_index = addVisitTeamSelectedMethods(row_index);// 客胜的选项
			}
			return;
		} else {
			// mParent only supplies layout params for the inflated root; attachToRoot is false, so
			// the view is added to this grid and not to the parent.
			View EmptyView = mInflater.inflate(
					R.layout.basketball_expand_sfc_layout, mParent,
					false);
			TextView selectResultBtn = (TextView) EmptyView
					.findViewById(R.id.basketball_expand_sfc_btn);
			selectResultBtn.setText("未选择该玩法");
			addView(EmptyView);
			return;
		}
	}

	/**
	 * Each call appends children to whatever the grid already holds; nothing is removed first.
	 */
	public void setMatchData(BasketballMatchItem matchItem,
			BasketBallPlayType type, ViewGroup parent) {
		mMatchItem = matchItem;
		// Index 2 supplies the traits shown here whatever the type argument is.
		mSfcTraits = mMatchItem.playTypeTraits[2];
		mPlayType = type;
		mParent = parent;
		// mIsSfc forces the home/visit layout even when no odds are selected.
		mIsSfc = BasketBallPlayType.SFC.equals(mPlayType);
		mIsHhgg = BasketBallPlayType.HHGG.equals(mPlayType);
		mIsDggp = BasketBallPlayType.DGGP.equals(mPlayType);

		// 客胜列表:
		mVisitTeamString = BasketballMatchItem.getVisitTeamStrings(mSfcTraits);
		// 主胜列表：
		mHomeTeamString = BasketballMatchItem.getHomeTeamStrings(mSfcTraits);
		// Both lists must be assigned before this call, because initViews reads them.
		initViews();
	}
}

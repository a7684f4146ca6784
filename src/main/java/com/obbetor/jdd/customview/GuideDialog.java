/*
 * Shows a fullscreen dialog that steps through three guide background images. Each tap on the
 * guide view advances pageIndex and swaps the background, and the tap after the last image
 * dismisses the dialog.
 */
package com.obbetor.jdd.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obbetor.jdd.R;

public class GuideDialog extends Dialog implements View.OnClickListener{

	/** 指引页整体 */
	private View guideView;
	/** 指引页图片id集合 */
	private int[] backgroundResIds = new int[] {
			R.drawable.v_god_bg_one, R.drawable.v_god_bg_two, R.drawable.v_god_bg_three };
	/** 当前指引页数 */
	private int pageIndex = 0;
	private Context context;
	
	public GuideDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View popWin = inflater.inflate(R.layout.dialog_guide_v_god, null);
		guideView = popWin.findViewById(R.id.bg_guide);
		guideView.setBackgroundResource(backgroundResIds[pageIndex]);
		guideView.setOnClickListener(this);
		// Touches outside the window are ignored, so the guide is not closed that way before its
		// pages are tapped through.
		setCanceledOnTouchOutside(false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		setContentView(popWin, lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bg_guide:
			// Indexes 0 and 1 advance to the next image; at index 2, the last of the three, the
			// next tap dismisses instead, so backgroundResIds is never read past its end.
			if (pageIndex >= 2 || pageIndex < 0) {
				dismiss();
			} else {
				pageIndex ++;
				guideView.setBackgroundResource(backgroundResIds[pageIndex]);
			}
			break;
		default:
			break;
		}
	}
	
}

/*
 * Shows a full-width bottom dialog listing bet lines, one inflated row per LottsInfo with match
 * number, both teams, the chosen content and the results. Where results exist, each
 * comma-separated result found as a whole token in the content is wrapped in a highlight font tag
 * before commas become line breaks; without results a fixed pending label is shown. A tap anywhere
 * on the content view dismisses the dialog.
 */
package com.obbetor.jdd.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.godbet.LottsInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LotteryDetailDialog extends Dialog          {
	private Context context;
	private List<LottsInfo> lottsInfos = new ArrayList<LottsInfo>();

	public LotteryDetailDialog(Context context,List<LottsInfo> lottsInfos) {
		super(context,R.style.MyDialog);
		this.context = context;

		if (lottsInfos != null) {
			this.lottsInfos.clear();
			this.lottsInfos.addAll(lottsInfos);
		}
		initView();
	}

	private void initView() {
		this.setCanceledOnTouchOutside(true);
		View view = View.inflate(context, R.layout.dialog_lot_content, null);
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimationPreview); 
		// The context is cast to Activity to read display metrics, so it must be an Activity.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width= dm.widthPixels;
		this.setContentView(view, new LinearLayout.LayoutParams (width, LinearLayout.LayoutParams.WRAP_CONTENT));	
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout lyLotContent = (LinearLayout) view.findViewById(R.id.ly_lot_content);
		for (int i = 0; i < lottsInfos.size(); i++) {
			View lotView = View.inflate(context, R.layout.god_lotts_info_item_dialog, null);
			TextView team_no = (TextView) lotView.findViewById(R.id.team_no);
			TextView team_name = (TextView) lotView.findViewById(R.id.team_name);
			TextView buy_content = (TextView) lotView.findViewById(R.id.buy_content);
			TextView content_result = (TextView) lotView.findViewById(R.id.content_result);
			View line = lotView.findViewById(R.id.line);
			// The divider is hidden only on the last row.
			if (i==lottsInfos.size()-1) {
				line.setVisibility(View.GONE);
			}
			team_no.setText(lottsInfos.get(i).getMno());
			team_name.setText(lottsInfos.get(i).getHteam()+"\nVS\n"+lottsInfos.get(i).getVteam());
			String result = lottsInfos.get(i).getResult();
			String content = lottsInfos.get(i).getContent();
			if (!TextUtils.isEmpty(result)) {
				content_result.setText(lottsInfos.get(i).getResult().replaceAll(",", "\n"));
				String[] strResults = result.split(",");
				// highlight every selection in the content that matches a result
				for (String results : strResults) {
					if (!TextUtils.isEmpty(results)) {
						// The first token has no leading comma, so it is matched by equality or by
						// a comma right after it.
						if (content.equals(results) || content.startsWith(results + ",")) {
							content = "<font color=\"#d53a3e\">" + results + "</font>" + content.substring(results.length());
						}
	
						// Later tokens are matched after a comma and, through the lookahead, only
						// as whole tokens, so 1 does not hit 10; quoting keeps the token literal
						// in both pattern and replacement. Example: results 3,1 on content 3,0,1
						// highlight 3 and 1 but not 0.
						content = content.replaceAll("," + Pattern.quote(results) + "(?=,|$)", ",<font color=\"#d53a3e\">" + Matcher.quoteReplacement(results) + "</font>");
					}
				}
			}else{
				content_result.setText(Html.fromHtml("<font color='#333333'>待定</font>"));
			}
			if (!TextUtils.isEmpty(content)) {
				buy_content.setText(Html.fromHtml(content.replaceAll(",", "<br/>")));	
			}

			// Inserting at index i keeps the rows in list order.
			lyLotContent.addView(lotView, i);

		}

	}

	

}

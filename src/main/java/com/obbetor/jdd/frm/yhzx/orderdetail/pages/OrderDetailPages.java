/*
 * Supplies the tab pages of an order's detail screen. There are two tab titles, scheme details and
 * number-selection details, but only group-buy orders show both; otherwise adjustIndex shifts each
 * position by one so the single page is the number tab. Page views come from OrderDetailViews or
 * from buildNumberView, which renders the order's parsed bet items as key/value rows of
 * HTML-formatted numbers.
 */
package com.obbetor.jdd.frm.yhzx.orderdetail.pages;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.obbetor.jdd.R;
import com.obbetor.jdd.customview.KeyValueLinearLayout;
import com.obbetor.jdd.frm.yhzx.orderdetail.OrderDetailData;
import com.obbetor.jdd.frm.yhzx.orderdetail.OrderDetailPagesBase;
import com.obbetor.jdd.frm.yhzx.orderdetail.OrderDetailViews;
import com.obbetor.jdd.util.translate.TranslateDLT;
import com.obbetor.jdd.util.translate.TranslateSSQ;

import java.util.Locale;

public class OrderDetailPages extends OrderDetailPagesBase {
	public static final String TAG = OrderDetailPages.class.getSimpleName();
	
	/**
	 * Index 0 is 方案详情 (scheme details) and index 1 is 选号详情 (number-selection details); adjustIndex
	 * maps page positions onto these.
	 */
	private static final SpannableString[] TAB_TITLES;

    static {
        TAB_TITLES = new SpannableString[]{
                new SpannableString("方案详情"),
                new SpannableString("选号详情")
        };
    }

	private OrderDetailData orderData;

	public OrderDetailPages(Context context, OrderDetailData orderData) {
		super(context);
		this.orderData = orderData;
	}

	/**
	 * Adds one row per JSONObject in lotteryNumber.items; with no parsed number or no items it
	 * returns an empty layout.
	 */
	private static View buildNumberView(Context context, OrderDetailData orderData) {
		OrderDetailData.LotteryNumber ln = orderData.lotteryNumber;
		KeyValueLinearLayout.Builder builder = new KeyValueLinearLayout.Builder(context);

		if (ln != null && ln.items != null) {
			Log.d(TAG, ln.toString());
			Log.d(TAG, ln.items.toJSONString());
			for (Object object : ln.items) {
				// Entries that are not JSON objects are logged and skipped, so the other rows
				// still render.
				if (!(object instanceof JSONObject)) {
					Log.e(TAG, "invalid lottery number: " + object);
					continue;
				}
				JSONObject jsonObject = (JSONObject) object;
				String key = jsonObject.getString("PlayTypeName");
				// A ZhuShu count is appended with 注 ('bets'): play type X with ZhuShu 3 gives the
				// key X3注.
				if (jsonObject.containsKey("ZhuShu")) {
					key += jsonObject.getString("ZhuShu") + "注";
				}

				String value = null;
				// ColorNumber takes precedence over LotNumber when both keys exist.
				if (jsonObject.containsKey("ColorNumber")) {
					value = jsonObject.getString("ColorNumber");
				} else {
					value = jsonObject.getString("LotNumber");
				}
				// The text is treated as HTML: each 'class' becomes 'color' and each newline
				// becomes <br> before Html.fromHtml renders it.
				value = value.replaceAll("class", "color").replaceAll("\n", "<br>");
				// Ids 5 and 39, the ssq and dlt entries of OrderDetailData's color-ball set, get
				// comma-separated numbers reformatted by the matching translator; text without a
				// comma is left as is.
				if(orderData.lotteryId.intValue() == 5){
					if(value.contains(",")){
						value = TranslateSSQ.formatNumbers(value);
					}
				}
				if(orderData.lotteryId.intValue() == 39){
					if(value.contains(",")){
						value = TranslateDLT.formatNumbers(value);
					}
				}
				builder.addItem(key, Html.fromHtml(value));
			}
		}

		builder.setShowDivider(false);
		return builder.build();
	}

	/**
	 * Group-buy orders use positions as they are; otherwise position 0 maps to tab 1, so the
	 * scheme-detail tab is not shown.
	 */
	private int adjustIndex(int index) {
		return orderData.isGroupBuy ? index : (index + 1);
	}

	@Override
	public Spanned getPageTitle(int index) {
		return TAB_TITLES[adjustIndex(index)];
	}

	@Override
	public String getPageSubtitle(int index) {
		String subtitle = null;
		
		// Only the number-selection tab has a subtitle; other tabs return null.
		switch (adjustIndex(index)) {
		case 1: // 选号详情
			// Visible or public orders show the bet multiple, so multiple 2 gives 投注2倍 ('bet 2
			// times'), with Locale.US keeping the digits ASCII; other orders show the secrecy text
			// itself.
			if (orderData.isVisible || orderData.isPublic()) {
				if (orderData.lotteryNumber != null) {
					int multiple = orderData.lotteryNumber.multiple;
					subtitle = String.format(Locale.US, "投注%d倍", multiple);
				}
			} else {
				subtitle = orderData.secrecyState;
			}
			break;
		}

		return subtitle;
	}

	@Override
	public int getPageCount() {
		// Two pages for group buys and one otherwise, matching the shift in adjustIndex.
		return orderData.isGroupBuy ? TAB_TITLES.length : (TAB_TITLES.length - 1);
	}

	@Override
	public View createPageView(int position) {
		View pageView = null;

		switch (adjustIndex(position)) {
		case 0: // 方案详情
			pageView = OrderDetailViews.createDetailInfoLayout(getContext(), orderData);
			break;
		case 1: { // 选号详情
				// A hint replaces the numbers when the order is not visible or its number is not
				// uploaded; a visible, uploaded order with no parsed lotteryNumber leaves pageView
				// null.
				if (!orderData.isVisible || !orderData.hasUploadedNumber()) {
					String hintMessage = null;
					// later checks take precedence over earlier ones
					if (!orderData.hasUploadedNumber()) {
						hintMessage = getContext().getString(R.string.wait_for_scheme_to_upload);
					}
					if (TextUtils.isEmpty(orderData.lotteryNumberString)) {
						hintMessage = getContext().getString(R.string.no_number_info_for_now);
					}
					if (!orderData.isVisible && !orderData.isPublic()) {
						hintMessage = getContext().getString(R.string.keep_secret_for_now);
					}
					// A hidden, non-public order with isDanShi 1 and hasMore true ends with the
					// go-to-website hint, since this check runs last.
					if(orderData.isDanShi ==1&&orderData.hasMore){
						hintMessage = getContext().getString(R.string.go_to_website_to_view_detail);
					}

					pageView = OrderDetailViews.createTextView(getContext(), hintMessage);
				} else {
					if (orderData.lotteryNumber != null) {
						pageView = buildNumberView(getContext(), orderData);
					}
				}
			}
			break;
		}

		return pageView;
	}

	@Override
	public void onPageClicked(int position) {
		// Casts the context to Activity, so these pages must be built with an Activity context.
		OrderDetailViews.openHelpPage((Activity) getContext(), orderData);
	}

	@Override
	public View createDetailView() {
		return OrderDetailViews.createSiteDetailView(getContext(), orderData);
	}

	@Override
	public View createNumberView() {
		// Renders the numbers directly, without the visibility and upload checks that
		// createPageView applies.
		return buildNumberView(getContext(), orderData);
	}
}

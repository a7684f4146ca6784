/*
 * Cycles through a list of winners in one single-line text view, moving on every three seconds
 * while the view is attached to a window. One Handler runnable reposts itself, setTextContent
 * restarts from the first winner, and attach and detach start and stop the cycle.
 */
package com.obbetor.jdd.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.obbetor.jdd.bean.home.HomeNewXxbbBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home winners' ticker: shows one winner at a time ("恭喜 user 购买lottery 中奖money元") and moves
 * to the next every few seconds while it is on screen.
 */
public class AwardVerticalTextView extends AppCompatTextView {

	/** Time each winner stays. */
	private static final long INTERVAL = 3000;

	private final Handler handler = new Handler();
	private List<HomeNewXxbbBean.InfoBean.WinListBean> items = new ArrayList<HomeNewXxbbBean.InfoBean.WinListBean>();
	private int current = 0;
	private boolean attached = false;

	/**
	 * Reposts itself each time. With three winners and current at 2 the next shown is 0, and with
	 * one winner or none it only waits.
	 */
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (items.size() > 1) {
				show((current + 1) % items.size());
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public AwardVerticalTextView(Context context) {
		this(context, null);
	}

	public AwardVerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/** Shows the winners from the first; a null list shows nothing. */
	public void setTextContent(List<HomeNewXxbbBean.InfoBean.WinListBean> content) {
		items = content == null ? new ArrayList<HomeNewXxbbBean.InfoBean.WinListBean>() : content;
		show(0);
		// Cleared before posting so a new list does not leave two cycles running.
		handler.removeCallbacks(next);
		if (attached) {
			handler.postDelayed(next, INTERVAL);
		}
	}

	private void show(int index) {
		current = index;
		// An empty list, or an index past its end, clears the text.
		if (index >= items.size()) {
			setText("");
			return;
		}
		HomeNewXxbbBean.InfoBean.WinListBean win = items.get(index);
		// Each value is HTML-escaped before Html.fromHtml, so names containing markup show as
		// typed, and a null value shows as "null".
		setText(Html.fromHtml("恭喜 " + TextUtils.htmlEncode(String.valueOf(win.getUserName()))
				+ " 购买" + TextUtils.htmlEncode(String.valueOf(win.getLotteryName()))
				+ " 中奖<font color='#d53a3e'>" + TextUtils.htmlEncode(String.valueOf(win.getMoney())) + "</font>元"));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		handler.removeCallbacks(next);
		handler.postDelayed(next, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}

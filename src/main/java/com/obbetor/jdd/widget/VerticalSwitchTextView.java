package com.obbetor.jdd.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.obbetor.jdd.bean.home.HomeNewXxbbBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home news ticker: shows one broadcast line at a time and moves to the next every few
 * seconds while it is on screen. A tap reports the line showing; each switch reports the new one.
 */
public class VerticalSwitchTextView extends AppCompatTextView {

	/** Time each line stays. */
	private static final long INTERVAL = 3000;

	public interface OnItemChangeListener {
		void onItemClick(int position);

		void onItemChanged(int position);
	}

	private final Handler handler = new Handler();
	private List<HomeNewXxbbBean.InfoBean.BroadcastBean> items = new ArrayList<HomeNewXxbbBean.InfoBean.BroadcastBean>();
	private int current = 0;
	private OnItemChangeListener cbInterface;
	private boolean attached = false;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (items.size() > 1) {
				show((current + 1) % items.size());
				if (cbInterface != null) {
					cbInterface.onItemChanged(current);
				}
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public VerticalSwitchTextView(Context context) {
		this(context, null);
	}

	public VerticalSwitchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cbInterface != null && current < items.size()) {
					cbInterface.onItemClick(current);
				}
			}
		});
	}

	/** Shows the lines from the first; a null list shows nothing. */
	public void setTextContent(List<HomeNewXxbbBean.InfoBean.BroadcastBean> content) {
		items = content == null ? new ArrayList<HomeNewXxbbBean.InfoBean.BroadcastBean>() : content;
		show(0);
		restart();
	}

	public void setCbInterface(OnItemChangeListener listener) {
		this.cbInterface = listener;
	}

	private void show(int index) {
		current = index;
		setText(index < items.size() ? items.get(index).getContent() : "");
	}

	private void restart() {
		handler.removeCallbacks(next);
		if (attached) {
			handler.postDelayed(next, INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		restart();
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}

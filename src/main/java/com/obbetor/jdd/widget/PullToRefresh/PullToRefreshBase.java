/*
 * Stacks a header text, the wrapped list and a footer text vertically, and turns a drag past
 * either end of the list into a reload or a load-more. onInterceptTouchEvent decides from the
 * list's position whether a move belongs to this view. onTouchEvent then moves the header or shows
 * the footer, and on release past the threshold it calls startRefresh, which sets the shared
 * refreshing flag and tells the listener. Touches pass to the list until onRefreshComplete clears
 * that flag and hides both texts again.
 */
package com.obbetor.jdd.widget.PullToRefresh;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetor.jdd.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A list that reloads when pulled down at its top (refresh type 1) and loads more when pulled up
 * at its bottom (refresh type 2). The owner is told through {@link OnRefreshListener} and ends
 * either kind with onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int TYPE_NONE = 0;
	private static final int TYPE_PULL_DOWN = 1;
	private static final int TYPE_PULL_UP = 2;
	private static final String PREFS = "jdd";

	private final T refreshableView;
	private final TextView headerView;
	private final TextView footerView;
	private final int touchSlop;
	/**
	 * 60 dp in pixels, for example 120 px at density 2. The header is this tall, and a drag must
	 * reach it to start either kind of refresh; for pull-down the travel is halved first.
	 */
	private final int pullThreshold;
	private final int headerHeight;

	private OnRefreshListener onRefreshListener;
	private int refreshType = TYPE_NONE;
	private boolean refreshing;
	private String lastTimeSaveKey;

	private float downY;
	private boolean dragging;
	private int dragDirection;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());

		headerHeight = pullThreshold;
		headerView = createStateText(context);
		headerView.setText(R.string.coreshared_pull_down);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		// A negative top margin as large as the header's height puts the header just above the
		// layout's top edge, out of sight until pulled.
		setHeaderOffset(-headerHeight);

		// This is called from this constructor before a subclass's own field initialisers run, so
		// implementations must not rely on those fields.
		refreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 lets the list take all the height left by the header's margin and
		// the gone footer.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

		footerView = createStateText(context);
		footerView.setMinHeight(headerHeight);
		footerView.setVisibility(GONE);
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createStateText(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		text.setTextColor(0xFF999999);
		return text;
	}

	/** Makes the list this view wraps. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	/** 1 while a pull-down reload runs, 2 while a pull-up load runs. */
	public int getRefreshType() {
		return refreshType;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * The preferences key under which the time of the last pull-down reload is kept and shown in
	 * the header.
	 */
	public void setLastTimeSaveKey(String key) {
		this.lastTimeSaveKey = key;
	}

	/** Starts a pull-down reload from code, as if the user had pulled. */
	public void setRefresh() {
		startRefresh(TYPE_PULL_DOWN);
	}

	/** Ends the running reload or load, hiding the header or footer. */
	public void onRefreshComplete() {
		// This check runs before refreshing is cleared below. The time is stored only when a
		// pull-down reload was running, so completing a load-more, or calling this a second time,
		// leaves the stored time unchanged.
		if (refreshing && refreshType == TYPE_PULL_DOWN && !TextUtils.isEmpty(lastTimeSaveKey)) {
			prefs().edit().putLong(lastTimeSaveKey, System.currentTimeMillis()).apply();
		}
		refreshing = false;
		setHeaderOffset(-headerHeight);
		headerView.setText(R.string.coreshared_pull_down);
		footerView.setVisibility(GONE);
	}

	private SharedPreferences prefs() {
		return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private void startRefresh(int type) {
		// A second start while one is running is dropped. So setRefresh during a load-more does
		// nothing, and the listener is told only once.
		if (refreshing) {
			return;
		}
		refreshing = true;
		refreshType = type;
		if (type == TYPE_PULL_DOWN) {
			setHeaderOffset(0);
			headerView.setText(withLastTime(getContext().getString(R.string.coreshared_refreshing)));
		} else {
			footerView.setText(R.string.coreshared_loading_more);
			footerView.setVisibility(VISIBLE);
		}
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	private String withLastTime(String text) {
		if (TextUtils.isEmpty(lastTimeSaveKey)) {
			return text;
		}
		long last = prefs().getLong(lastTimeSaveKey, 0);
		// 0 is the default for a key never written, so no time line is added before the first
		// completed reload.
		if (last == 0) {
			return text;
		}
		String time = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(last));
		return text + "\n" + getContext().getString(R.string.coreshared_last_update, time);
	}

	/** Moves the header by its top margin: -headerHeight hides it above the list, 0 shows it. */
	private void setHeaderOffset(int offset) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = offset;
		headerView.setLayoutParams(params);
	}

	private boolean isReadyForPullDown() {
		// An empty list, or one with no laid-out children, counts as at its top, so it can still
		// be pulled down to reload. An empty list cannot be pulled up.
		if (refreshableView.getCount() == 0 || refreshableView.getChildCount() == 0) {
			return true;
		}
		View first = refreshableView.getChildAt(0);
		return refreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= refreshableView.getPaddingTop();
	}

	private boolean isReadyForPullUp() {
		int count = refreshableView.getCount();
		if (count == 0 || refreshableView.getChildCount() == 0) {
			return false;
		}
		View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
		return refreshableView.getLastVisiblePosition() == count - 1
				&& last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While a refresh runs nothing is intercepted, so the list scrolls normally and no new
		// drag can start.
		if (refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - downY;
				// Only a move beyond the touch slop counts, and its direction decides which end of
				// the list must be reached. Once dragging is set, returning true hands the rest of
				// the gesture to onTouchEvent.
				if (dy > touchSlop && isReadyForPullDown()) {
					dragging = true;
					dragDirection = TYPE_PULL_DOWN;
				} else if (dy < -touchSlop && isReadyForPullUp()) {
					dragging = true;
					dragDirection = TYPE_PULL_UP;
				}
				break;
			default:
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging) {
			return super.onTouchEvent(event);
		}
		float dy = event.getY() - downY;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (dragDirection == TYPE_PULL_DOWN) {
					// The header follows half the finger's travel. With a 120 px header, dy 200
					// gives offset 100 and margin -20 with the pull text, while dy 300 gives
					// offset 150, margin 30 and the release text. The margin stops at 120 from dy
					// 480 onwards.
					int offset = (int) Math.max(dy / 2f, 0f);
					setHeaderOffset(Math.min(offset - headerHeight, headerHeight));
					headerView.setText(withLastTime(getContext().getString(offset >= headerHeight
							? R.string.coreshared_release_to_refresh : R.string.coreshared_pull_down)));
				} else {
					// Pull-up uses the full travel with no halving, so a -dy of 120 px or more
					// shows the release text.
					footerView.setVisibility(VISIBLE);
					footerView.setText(-dy >= pullThreshold ? R.string.coreshared_release_to_load
							: R.string.coreshared_pull_up);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				// A cancel never starts a refresh; it only hides the header or footer again.
				boolean released = event.getActionMasked() == MotionEvent.ACTION_UP;
				if (dragDirection == TYPE_PULL_DOWN) {
					if (released && dy / 2f >= headerHeight) {
						startRefresh(TYPE_PULL_DOWN);
					} else {
						setHeaderOffset(-headerHeight);
					}
				} else {
					if (released && -dy >= pullThreshold) {
						startRefresh(TYPE_PULL_UP);
					} else {
						footerView.setVisibility(GONE);
					}
				}
				return true;
			default:
				return true;
		}
	}
}

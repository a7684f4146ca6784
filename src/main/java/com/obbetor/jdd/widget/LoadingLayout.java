/*
 * Keeps one inflated overlay as a child of this frame and switches between it and the other
 * children. setStatus hides every other child and shows the overlay for any state but content,
 * filling the overlay's image and text from per-state fields. Those fields start from resources,
 * and chained setters can replace them; each setter redraws the current state at once.
 */
package com.obbetor.jdd.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbetor.jdd.R;

/**
 * Shows the state of a page's data over its content: 0 the content itself, 1 empty, 2 error,
 * 3 no network, 4 loading. In the empty, error and no-network states a tap asks the
 * {@link ReloadListener} to load again.
 */
public class LoadingLayout extends FrameLayout {

	private static final int STATUS_CONTENT = 0;
	private static final int STATUS_EMPTY = 1;
	private static final int STATUS_ERROR = 2;
	private static final int STATUS_NO_NET = 3;
	private static final int STATUS_LOADING = 4;

	public interface ReloadListener {
		void onReload(View v);
	}

	/**
	 * The overlay. setStatus never hides it, because it is told apart from the other children by
	 * identity.
	 */
	private final View stateView;
	private final ProgressBar progressBar;
	private final ImageView stateImage;
	private final TextView stateText;
	private final TextView reloadButton;

	private int status = STATUS_CONTENT;
	private ReloadListener reloadListener;

	private int emptyImage = R.drawable.coreshared_state_empty;
	private int errorImage = R.drawable.coreshared_state_error;
	private int noNetImage = R.drawable.coreshared_state_no_net;
	private String emptyText;
	private String errorText;
	private String noNetText;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		emptyText = context.getString(R.string.coreshared_state_empty);
		errorText = context.getString(R.string.coreshared_state_error);
		noNetText = context.getString(R.string.coreshared_state_no_net);
		// Inflated without attaching and then added explicitly, so it becomes this frame's first
		// child. Children declared in XML come after it, which is why setStatus brings it to the
		// front.
		stateView = LayoutInflater.from(context).inflate(R.layout.coreshared_loading_layout, this, false);
		progressBar = (ProgressBar) stateView.findViewById(R.id.coreshared_state_progress);
		stateImage = (ImageView) stateView.findViewById(R.id.coreshared_state_image);
		stateText = (TextView) stateView.findViewById(R.id.coreshared_state_text);
		reloadButton = (TextView) stateView.findViewById(R.id.coreshared_state_reload);
		// One listener serves both the overlay and its button. The status check drops taps while
		// loading or over the content.
		OnClickListener reload = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reloadListener != null && status != STATUS_CONTENT && status != STATUS_LOADING) {
					reloadListener.onReload(v);
				}
			}
		};
		stateView.setOnClickListener(reload);
		reloadButton.setOnClickListener(reload);
		addView(stateView);
		stateView.setVisibility(GONE);
	}

	public void setOnReloadListener(ReloadListener listener) {
		this.reloadListener = listener;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
		// Other children are set GONE rather than INVISIBLE, so they take no space while a state
		// shows.
		boolean content = status == STATUS_CONTENT;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != stateView) {
				child.setVisibility(content ? VISIBLE : GONE);
			}
		}
		if (content) {
			stateView.setVisibility(GONE);
			return;
		}
		stateView.setVisibility(VISIBLE);
		stateView.bringToFront();
		// Loading swaps the image and reload button for the spinner. The empty, error and
		// no-network states show the image and button and hide the spinner.
		boolean loading = status == STATUS_LOADING;
		progressBar.setVisibility(loading ? VISIBLE : GONE);
		stateImage.setVisibility(loading ? GONE : VISIBLE);
		reloadButton.setVisibility(loading ? GONE : VISIBLE);
		switch (status) {
			case STATUS_EMPTY:
				stateImage.setImageResource(emptyImage);
				stateText.setText(emptyText);
				break;
			case STATUS_ERROR:
				stateImage.setImageResource(errorImage);
				stateText.setText(errorText);
				break;
			case STATUS_NO_NET:
				stateImage.setImageResource(noNetImage);
				stateText.setText(noNetText);
				break;
			// Reached for loading. The image is hidden here, so it keeps whatever was set last.
			default:
				stateText.setText(R.string.coreshared_state_loading);
				break;
		}
	}

	/**
	 * Re-applies the current state so a changed image or text shows at once. In the content state
	 * nothing is drawn from these fields, so it does nothing.
	 */
	private void refreshText() {
		if (status != STATUS_CONTENT) {
			setStatus(status);
		}
	}

	public LoadingLayout setEmptyImage(int resId) {
		emptyImage = resId;
		refreshText();
		return this;
	}

	public LoadingLayout setErrorImage(int resId) {
		errorImage = resId;
		refreshText();
		return this;
	}

	public LoadingLayout setNoNetImage(int resId) {
		noNetImage = resId;
		refreshText();
		return this;
	}

	/**
	 * Unlike setErrorText, this takes the text as given, so null or empty shows a blank line.
	 */
	public LoadingLayout setEmptyText(String text) {
		emptyText = text;
		refreshText();
		return this;
	}

	/** The text of the error state, e.g. the message the server gave; empty keeps the default. */
	public LoadingLayout setErrorText(String text) {
		errorText = TextUtils.isEmpty(text) ? getContext().getString(R.string.coreshared_state_error) : text;
		refreshText();
		return this;
	}

	public LoadingLayout setNoNetText(String text) {
		noNetText = text;
		refreshText();
		return this;
	}
}

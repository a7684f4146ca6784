package com.obbetor.jdd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A round countdown button: a ring that empties over the count time, with a text in the middle.
 * When the time is up the listener's onFinish() runs; a tap reports the time left to onClick().
 */
public class CountTimeProgressView extends View implements View.OnClickListener {

	/** Text style: the title is shown as it is. */
	private static final int TEXT_STYLE_PLAIN = 0;
	/** Text style: the title is a format whose %s takes the seconds left. */
	private static final int TEXT_STYLE_SECOND = 1;
	/** How often the ring and the seconds are redrawn. */
	private static final long TICK_MILLIS = 50;

	public interface CountDownListener {
		void onFinish();

		void onClick(long timeLeft);
	}

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ringRect = new RectF();

	private int countTime = 3000;
	private int textStyle = TEXT_STYLE_PLAIN;
	private String titleCenter = "跳过";
	private float progress;
	private CountDownTimer timer;
	private boolean countingDown;
	private CountDownListener listener;

	public CountTimeProgressView(Context context) {
		this(context, null);
	}

	public CountTimeProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CountTimeProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		float ringWidth = dp(2);
		circlePaint.setColor(0x80000000);
		circlePaint.setStyle(Paint.Style.FILL);
		ringPaint.setColor(0xFFE23A3A);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(ringWidth);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
				getResources().getDisplayMetrics()));
		setOnClickListener(this);
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/** 0: the title is shown as it is; 1: the title's %s is replaced by the seconds left. */
	public void setTextStyle(int textStyle) {
		this.textStyle = textStyle;
		invalidate();
	}

	/** The length of the countdown in milliseconds. */
	public void setCountTime(int countTime) {
		this.countTime = countTime;
		invalidate();
	}

	public void setTitleCenter(String titleCenter) {
		this.titleCenter = titleCenter;
		invalidate();
	}

	public void setOnCountDownListener(CountDownListener listener) {
		this.listener = listener;
	}

	public void startCountDown() {
		cancelCountDown();
		progress = 0f;
		countingDown = true;
		timer = new CountDownTimer(countTime, TICK_MILLIS) {
			@Override
			public void onTick(long millisUntilFinished) {
				progress = 1f - (float) millisUntilFinished / countTime;
				invalidate();
			}

			@Override
			public void onFinish() {
				progress = 1f;
				countingDown = false;
				timer = null;
				invalidate();
				if (listener != null) {
					listener.onFinish();
				}
			}
		};
		timer.start();
	}

	public boolean isCountingDown() {
		return countingDown;
	}

	/** Stops the countdown; onFinish() is then not called. */
	public void cancelCountDown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		countingDown = false;
	}

	private long timeLeft() {
		return (long) (countTime * (1f - progress));
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(timeLeft());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelCountDown();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) dp(40);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float half = ringPaint.getStrokeWidth() / 2f;
		canvas.drawCircle(cx, cy, size / 2f, circlePaint);
		ringRect.set(cx - size / 2f + half, cy - size / 2f + half, cx + size / 2f - half, cy + size / 2f - half);
		canvas.drawArc(ringRect, -90f, 360f * (1f - progress), false, ringPaint);
		String text = titleCenter == null ? "" : titleCenter;
		if (textStyle == TEXT_STYLE_SECOND) {
			text = String.format(text, String.valueOf((timeLeft() + 999) / 1000));
		}
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		canvas.drawText(text, cx, cy - (metrics.ascent + metrics.descent) / 2f, textPaint);
	}
}

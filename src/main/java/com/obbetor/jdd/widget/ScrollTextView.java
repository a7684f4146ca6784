package com.obbetor.jdd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that scrolls from right to left, over and over, like a news ticker. init()
 * measures the text set; startScroll() starts the movement.
 */
public class ScrollTextView extends TextView {

    private static final float STEP = 1.5f;

    private float textWidth;
    private float offset;
    private boolean scrolling;

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measures the current text and puts it at the right edge, ready to scroll in.
     */
    public void init() {
        setSingleLine(true);
        setEllipsize(null);
        CharSequence text = getText();
        textWidth = TextUtils.isEmpty(text) ? 0 : getPaint().measureText(text.toString());
        offset = 0;
    }

    public void startScroll() {
        scrolling = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textWidth <= 0) {
            super.onDraw(canvas);
            return;
        }
        float x = getWidth() - offset;
        float y = (getHeight() - getPaint().descent() - getPaint().ascent()) / 2;
        getPaint().setColor(getCurrentTextColor());
        canvas.drawText(getText().toString(), x, y, getPaint());
        if (scrolling) {
            offset += STEP;
            if (offset > getWidth() + textWidth) {
                offset = 0;
            }
            postInvalidateDelayed(16);
        }
    }
}

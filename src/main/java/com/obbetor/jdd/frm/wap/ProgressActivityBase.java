/*
 * Drives a timed progress bar for subclasses whose layout has progress_layout and progress views.
 * startLoading shows the layout and starts a daemon Timer that every 10 ms posts message 0 to a
 * Handler made on the main thread in onCreate, which calls doFrame to widen the progress image.
 * stopLoading cancels the timer and hides the layout. onDestroy stops loading and drops the
 * Handler so a tick still running on the timer thread posts nothing.
 */
package com.obbetor.jdd.frm.wap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ProgressActivityBase extends BaseToolbarActivity {
    private static final int ANIMATE_TOTAL = 1000;
    private static final int ANIMATE_ELAPSE = 10;
    private Timer mAnimateTimer;
    private Handler mHandler;
    private int mWidth;
    /**
     * Each tick adds one hundredth of 99% of the container width, truncated, and caps at that
     * width; for a 500 px container the cap is 495 and the step 4, so the bar fills after 124
     * ticks, about 1.24 s.
     */
    public void doFrame() {
        FrameLayout progressLayout = (FrameLayout) findViewById(R.id.progress_layout);
        int wholeWidth = (int) (progressLayout.getWidth() * 0.99);
        ImageView progress = (ImageView) findViewById(R.id.progress);
        ViewGroup.LayoutParams p = progress.getLayoutParams();

        mWidth += wholeWidth / (ANIMATE_TOTAL/ANIMATE_ELAPSE);
        mWidth = Math.min(mWidth, wholeWidth);

        p.width = mWidth;
        p.height = progressLayout.getHeight();
        progress.setLayoutParams(p);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new ProgressHandler(this);
    }

    @Override
    protected void onDestroy() {
        stopLoading();
        mHandler = null;
        super.onDestroy();
    }

    protected void startLoading() {
        FrameLayout progressLayout = (FrameLayout) findViewById(R.id.progress_layout);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        // Only one timer runs; a second call while loading keeps the current width instead of
        // restarting.
        if (mAnimateTimer == null) {
            mWidth = 0;
            mAnimateTimer = new Timer("Animate", true);
            mAnimateTimer.schedule(new ProgressTimerTask(), 0, ANIMATE_ELAPSE);
        }
    }

    protected void stopLoading() {
        if (mAnimateTimer != null) {
            mAnimateTimer.purge();
            mAnimateTimer.cancel();
            // Clearing the field lets the next startLoading restart from zero width.
            mAnimateTimer = null;
        }

        FrameLayout progressLayout = (FrameLayout) findViewById(R.id.progress_layout);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    private static class ProgressHandler extends Handler {
        WeakReference<ProgressActivityBase> baseRef;
        public ProgressHandler(ProgressActivityBase base) {
            baseRef = new WeakReference<ProgressActivityBase>(base);
        }
        @Override
        public void handleMessage(Message msg) {
            ProgressActivityBase base = baseRef.get();

            switch (msg.what) {
                case 0:
                    base.doFrame();
                    break;
            }

            super.handleMessage(msg);
        }
    }

    private class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mHandler != null) {
                // Runs on the timer thread, so the frame is handed to the Handler to update views
                // on the main thread.
                mHandler.sendEmptyMessage(0);
            }
        }
    }
}

/*
 * Shows a full-screen, multi-step guide overlay whose left and right buttons both advance it, and
 * outside touches never close it. Clicks drive a step counter from 0 to 4 that swaps which button
 * is visible. The click made once step 4 is reached closes the dialog.
 */
package com.obbetor.jdd.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obbetor.jdd.R;

public class GuideDialog2 extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * Counts clicks so far; it reaches 4 after four clicks and stays there until the fifth click
     * dismisses.
     */
    private int step = 0;

    private Button rightButton;
    private Button leftButton;
    private View bgView;

    public GuideDialog2(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_guide_home, null);

        bgView = layout.findViewById(R.id.bg_guide_home);
        leftButton = (Button) layout.findViewById(R.id.guide_home_button_left);
        leftButton.setOnClickListener(this);
        rightButton = (Button) layout.findViewById(R.id.guide_home_button_right);
        rightButton.setOnClickListener(this);

        this.setCanceledOnTouchOutside(false);
        this.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_home_button_left:
            case R.id.guide_home_button_right:
                // Trace: clicks 1 and 3 only advance; click 2 hides the right button and shows the
                // left; click 4 restores the right button with the finish image and hides the
                // left; click 5 dismisses.
                if (step < 4) {
                    step += 1;
                    if (step == 2) {
                        rightButton.setVisibility(View.GONE);
                        leftButton.setVisibility(View.VISIBLE);
                    } else if (step == 4) {
                        rightButton.setVisibility(View.VISIBLE);
                        leftButton.setVisibility(View.GONE);
                        rightButton.setBackgroundResource(R.drawable.img_guide_finish);
                    }
                } else {
                    this.dismiss();
                }
                break;
            default:
                break;
        }
    }
}

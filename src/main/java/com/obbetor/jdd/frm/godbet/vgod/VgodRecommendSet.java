/*
 * Collects a recommendation title, reason text, visibility and commission percentage for a bet,
 * checks the stake, and opens a ticket-order screen built by
 * ActivityHelper.createTicketOrderIntent. The bet details arrive as Intent extras in initPreData,
 * which runs before initView because the seek bar width and the bottom summary read them. Editing
 * the multiple goes through numberTextWatcher, which clamps the value and refreshes the bonus and
 * cost summary. Clicks on the three status views set statusTab, which selectStatus maps to
 * publicStatus. If the order screen returns RESULT_OK, this screen finishes with the same result.
 */
package com.obbetor.jdd.frm.godbet.vgod;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.softkey.SafeEdit;

import java.util.ArrayList;
import java.util.List;

/**
 * v大设置页
 */
public class VgodRecommendSet extends BaseToolbarActivity implements View.OnClickListener {

    // v大设置
    private EditText title_edit;
    private EditText content_edit; // 内容
    /**
     * Holds the close, half-open and open views in that order, so a view's list index equals the
     * statusTab value that selects it.
     */
    private List<View> statusViews = new ArrayList<View>();
    /**
     * Index into statusViews; the default 2 selects the open view, and selectStatus maps 2 to 1,
     * which matches publicStatus's starting value.
     */
    private int statusTab = 2;
    int publicStatus = 1;
    private SeekBar seek_bar;
    private LinearLayout ly_seek_bar_text;
    /**
     * Seek bar progress in whole percent, sent on as ratio * 0.01D, so a progress of 5 becomes
     * 0.05.
     */
    int ratio = 0;

    /**
     * Highest label on the commission scale, so the scale shows ten labels (0 to 9); it also caps
     * commissionRatio.
     */
    private int BAR_MAX_LENGTH = 9;

    // 注数
    String passWay;
    String mIssueName;
    boolean mSingle;
    int mMultiple;
    int commissionRatio;
    long playCount;
    double minBonus;
    double maxBonus;
    /**
     * Carried from the extras to the order intent without being read here.
     */
    private String params0;
    private TextView mBonusRangeDes;
    private TextView mmultipleOptimize;
    private SafeEdit mMultiInputEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_vgod_recommend_set);

        initPreData();
        titleBar("推荐设置");
        initView();
    }

    private void initPreData() {
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            passWay = extras.getString("passWay");
            mMultiple = extras.getInt("mMultiple");
            playCount = extras.getLong("playCount");
            minBonus = extras.getDouble("minBonus");
            maxBonus = extras.getDouble("maxBonus");
            mIssueName = extras.getString("mIssueName");
            params0 = extras.getString("params0");
            mSingle = extras.getBoolean("mSingle");
        }
        // The global commission ratio becomes the seek bar maximum; values above 9 are cut to 9 so
        // progress never passes the last label.
        commissionRatio = GlobalState.getInstance().commissionRatio;
        if (commissionRatio > BAR_MAX_LENGTH) {
            commissionRatio = BAR_MAX_LENGTH;
        }
    }

    /**
     * 初期化布局控件
     */
    private void initView() {
        // V大推荐设置
        title_edit = (EditText) findViewById(R.id.title_edit);
        content_edit = (EditText) findViewById(R.id.content_edit);
        content_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the hint only while the reason box is empty and clears it once there is
                // text.
                if (TextUtils.isEmpty(s)) {
                    content_edit.setHint(getString(R.string.v_god_recommend_content));
                } else {
                    content_edit.setHint("");
                }
            }
        });

        initStatus();
        initSeekBar();
        initTip();
        initBottom();
    }

    /**
     * 初期化方案购彩小贴士
     */
    private void initTip() {
        ((TextView)findViewById(R.id.tv_tip1)).setText(Html.fromHtml(getString(R.string.v_god_tip1)));
        ((TextView)findViewById(R.id.tv_tip2)).setText(Html.fromHtml(getString(R.string.v_god_tip2)));
    }

    private void initSeekBar() {
        seek_bar = (SeekBar) findViewById(R.id.seek_bar);
        ly_seek_bar_text = (LinearLayout) findViewById(R.id.ly_seek_bar_text);
        RelativeLayout.LayoutParams bar_lp = (RelativeLayout.LayoutParams) seek_bar.getLayoutParams();
        // Scales the bar so it spans only the labels it can reach out of ten equal-weight labels.
        // For example, a 1080 px screen with 32 dp = 96 px and commissionRatio 5 gives (1080 - 96)
        // * 6 / 10 = 590 px, using integer division.
        bar_lp.width = (GlobalState.getInstance().getScreenWidth() - AppUtils.dipToPxRounded(self, 32.0F)) * (commissionRatio + 1) / (BAR_MAX_LENGTH + 1);
        seek_bar.setLayoutParams(bar_lp);
        seek_bar.setMax(commissionRatio);
        seek_bar.setProgress(0);
        for (int i = 0; i <= BAR_MAX_LENGTH; i++) {
            TextView textView = new TextView(this);
            // Labels above the allowed ratio are drawn in the line color, and label 0 is blue
            // because progress starts at 0.
            int color = i > commissionRatio ? R.color.unity_line_main : R.color.common_txt_color;
            if (i == 0) {
                color = R.color.seek_bar_blue;
            }
            textView.setTextColor(getResources().getColor(color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            textView.setLayoutParams(lp);
            textView.setGravity(Gravity.CENTER);
            textView.setText(i == 0 ? "0" : i + "%");
            ly_seek_bar_text.addView(textView);
        }
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 提成比例
                ratio = progress;
                // Recolors only the reachable labels 0..commissionRatio and highlights the one at
                // the current progress; the count check keeps getChildAt from running past the
                // labels actually added.
                if(ly_seek_bar_text.getChildCount() > commissionRatio) {
                    for (int i = 0; i <= commissionRatio; i++) {
                        int color = i == progress ? R.color.seek_bar_blue : R.color.common_txt_color;
                        ((TextView) ly_seek_bar_text.getChildAt(i)).setTextColor(getResources().getColor(color));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initStatus() {
        // 公开状态
        View tv_status_close = findViewById(R.id.tv_status_close);
        View tv_status_half_open = findViewById(R.id.tv_status_half_open);
        View tv_status_open = findViewById(R.id.tv_status_open);
        statusViews.add(tv_status_close);
        statusViews.add(tv_status_half_open);
        statusViews.add(tv_status_open);
        // Applies the initial selection so the view at index statusTab starts selected.
        for (int i = 0; i < statusViews.size(); i++) {
            statusViews.get(i).setOnClickListener(this);
            statusViews.get(i).setSelected(i == statusTab);
        }
    }

    private void initBottom() {
        ((TextView) findViewById(R.id.tv_pass_way)).setText(passWay);
        mMultiInputEdit = (SafeEdit) findViewById(R.id.multi_input);
        mMultiInputEdit.setText(String.valueOf(mMultiple));
        mMultiInputEdit.addTextChangedListener(numberTextWatcher);

        mBonusRangeDes = (TextView) findViewById(R.id.bonus_range_des);

        mmultipleOptimize = (TextView) findViewById(R.id.bonus_multiple_tex);
        findViewById(R.id.commit_bet_btn).setOnClickListener(this);
        updateBottom();
    }

    @Override
    public void onClick(View v) {
        // selectStatus runs after every case, including the commit button, where statusTab is
        // unchanged, so it simply reapplies the same selection.
        switch (v.getId()) {
            case R.id.tv_status_close:
                statusTab = 0;
                break;
            case R.id.tv_status_half_open:
                statusTab = 1;
                break;
            case R.id.tv_status_open:
                statusTab = 2;
                break;
            case R.id.commit_bet_btn:
                UserDao.getInstance(self).addAction(15253, "");
                submit();
                break;
            default:
                break;
        }
        selectStatus();
    }

    private void selectStatus() {
        // The publicStatus codes do not follow tab order: tab 0 gives 2, tab 1 gives 0 and tab 2
        // gives 1.
        switch (statusTab) {
            case 0:
                publicStatus = 2;
                break;
            case 1:
                publicStatus = 0;
                break;
            case 2:
                publicStatus = 1;
                break;
        }
        for (int i = 0; i < statusViews.size(); i++) {
            statusViews.get(i).setSelected(i == statusTab);
        }
    }

    private void submit() {
        // The stake is multiple × notes × 2, computed as a long because playCount is long. For
        // example, 100 × 6000 × 2 = 1,200,000 is above 1,000,000 and only shows the limit toast.
        if (mMultiple * playCount * 2 > 1000000)
        {
            String msg = String.format(getString(R.string.max_money), 1000000);
            AppUtils.showToast(self, msg);
        }
        else
        {
            int played = 0;

            // 足彩的玩法
            if (GlobalState.ballCounts.get(90) != null)
            {
                played = GlobalState.ballCounts.get(90);
            }

            // 预约投注金额限制
            if (played > 0 && this.mMultiple * playCount * 2 < played)
            {
                AppUtils.showToast(self, String.format(getString(R.string.appointment_tip0), played));
            }
            // 普通投注金额现在
            else
            {
                // 要盈利超过1.2倍标准
                int minLine = 0;
                // The profit threshold doubles for single bets. With minBonus 10 and multiple 5, a
                // single bet gives (int)(10 × 5 × 2 × 1.2) = 120, and otherwise (int)(10 × 5 ×
                // 1.2) = 60; the cast drops any fraction.
                if(mSingle){
                    minLine = (int)(this.minBonus * this.mMultiple * 2 * 1.2);
                }else{
                    minLine = (int) ((this.minBonus * this.mMultiple * 1.2));
                }

                // A stake at or above the threshold stops submission. For example, 6 notes × 5 × 2
                // = 60 against a threshold of 60 is blocked.
                if (mMultiple * playCount * 2 >= minLine)
                {
                    AppUtils.showToast(self, "该订单盈利太低，" + "建议您减少选项，重新发单，" + "谢谢！");
                    return;

                }
                else
                {
                    // 成功:来到订单确认页面
                    String title = title_edit.getText().toString().trim();
                    String content = content_edit.getText().toString().trim();
                    // An empty title is accepted. A non-empty title must measure from 10 to 30 by
                    // AppUtils.getDisplayLength, and the reason must be at most 200; each failure
                    // shows a toast and nothing is submitted.
                    if(!TextUtils.isEmpty(title) && AppUtils.getDisplayLength(title) < 10) {
                        AppUtils.showToast(self, "标题请输入5~15个字");
                    } else if(AppUtils.getDisplayLength(title) > 30) {
                        AppUtils.showToast(self, "标题请输入5~15个字");
                    } else if(AppUtils.getDisplayLength(content) > 200) {
                        AppUtils.showToast(self, "请输入100字内的推荐理由");
                    } else {
                        // The "c1" code is recorded only after the order screen has been
                        // requested, so rejected submissions record nothing.
                        gotoTicketOrder(title, content);

                        // 足彩
                        OrderReportHelper.recordCode("c1");

                    }
                }
            }
        }

    }

    private void gotoTicketOrder(String title, String content) {
        // Passes order type 90, the issue, the multiple, the per-multiple amount 2 × playCount,
        // params0, the mapped publicStatus, the percentage as a fraction, and the trimmed title
        // and reason.
        ActivityHelper.toTicketOrder(
                VgodRecommendSet.this, ActivityHelper.createTicketOrderIntent(90,
                        mIssueName, mMultiple, 2 * playCount,
                        params0, publicStatus, ratio * 0.01D, title, content));
    }

    private void updateBottom() {
        // Both bounds are scaled by the current multiple and shown with two decimals; for example,
        // minBonus 3.5 × 4 gives "14.00".
        String content0 = String.format("%.2f", minBonus * mMultiple);
        String content1 = String.format("%.2f", maxBonus * mMultiple);
        mBonusRangeDes.setText(Html.fromHtml("奖金范围：" + "<font color='#d53a3e'>" + content0 + "-" + content1 + "</font>" + "元"));
        // The total cost is notes × multiple × 2, with 2L keeping the product in long.
        mmultipleOptimize.setText(Html.fromHtml("共" + playCount + "注 " + mMultiple + "倍"
                + "<font color='#d53a3e'>" + (playCount * mMultiple * 2L) + "</font>元"));
    }

    /**
     * 出票页面返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts, so an OK result from any screen started here closes this one
        // and forwards the result.
        if(resultCode == RESULT_OK) {
            this.setResult(resultCode);
            VgodRecommendSet.this.finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // Hides the keyboard tied to the title box before finishing; the call still falls
                // through to the superclass handler.
                AppUtils.hideSoftInput(VgodRecommendSet.this, title_edit);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private TextWatcher numberTextWatcher = new TextWatcher()
    {
        // Set while the watcher rewrites the field, because setText inside afterTextChanged
        // triggers this watcher again; the early return stops that nested call.
        private boolean updating = false;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before,
                                      int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (updating)
                return;

            // An emptied field sets the multiple to 0 and skips the rewrite below, so the box
            // stays empty while the summary shows zero amounts.
            if (mMultiInputEdit.getText().toString().equals(""))
            {
                mMultiple = 0;
            }
            else
            {
                try
                {
                    mMultiple = Integer.parseInt(s.toString());
                }
                catch (NumberFormatException e)
                {
                    // Too many digits for an int: treat it as above the maximum so it is clamped below.
                    mMultiple = Integer.MAX_VALUE;
                }

                updating = true;
                // Strips leading zeros, so "007" is parsed as 7 and the text becomes "7".
                String text = s.toString().trim().replaceFirst("^0*", "");

                // Keeps the multiple within 1..99999 and shows a toast when it clamps. For
                // example, "0" becomes 1, and "123456" or an overflowing entry becomes 99999.
                if (mMultiple < 1)
                {
                    mMultiple = 1;
                    AppUtils.showToastResId(self, R.string.the_minimum_ratio_of_one);
                }
                else if (mMultiple > 99999)
                {
                    mMultiple = 99999;
                    AppUtils.showToastResId(self, R.string.the_maximum_ratio_of_nine_hundred_and_ninety_nine);
                }
                else
                {
                    // In range, the stripped text is converted again with 1 passed as the fallback
                    // value.
                    mMultiple = Utility.toInt(text, 1);
                }
            }

            if (mMultiple > 0)
            {
                // Writes the normalized number back, so clamped or zero-padded input is replaced
                // by the value actually used.
                mMultiInputEdit.setText(String.valueOf(mMultiple));
            }

            updating = false;
            mMultiInputEdit.invalidate();

            // Runs after every edit, including an emptied field, so the bonus range and cost
            // always reflect the current multiple.
            updateBottom();
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

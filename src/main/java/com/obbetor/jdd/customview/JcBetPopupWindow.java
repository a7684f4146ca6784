/*
 * Shows a bottom popup for betting on chosen matches: picking pass ways, setting a multiple from 1
 * to 99999, viewing a predicted prize range and submitting the order to pay. show2 must run before
 * setData, because setData's initView uses the activity and the views bound there. Each pass-way
 * change starts a PrizeCalcThread that asks JCUtil or JczqBQCUtil for bet counts and prizes, then
 * posts unitAmount and the 1x prize range back to the UI thread. The calculating flag blocks the
 * multiple buttons and submit until that post lands; dismiss cancels the thread and clears the
 * matches.
 */
package com.obbetor.jdd.customview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.jdd.R;
import com.obbetor.jdd.adapter.GridItemAdapter;
import com.obbetor.jdd.frm.yhzx.BetProtocolActivity;
import com.obbetor.jdd.util.DefConstants;
import com.obbetor.jdd.util.JCUtil;
import com.obbetor.jdd.util.JczqBQCUtil;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.widget.softkey.SafeEdit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞彩 投注pop
 */
public class JcBetPopupWindow implements DefConstants {

    public static String SHOW_BD_POPWINDOW_TAG = "ShowBDPopwindow";

    private Activity activity;
    private PopupWindow popupWindow;
    private View popupView;
    private String title;
    /**
     * Recomputed as unitAmount × multiple whenever either value changes.
     */
    int totalAmount = 0;// 投注总金额
    private String issueNo = "";
    private ImageButton dismissButton;
    private TextView selectedCountTv;// 已选择比赛数量
    private RelativeLayout playMethodLayout;// 玩法layout
    private TextView playMethodTv;// 玩法内容显示
    private ImageView playMethodArrow;// 玩法箭头
    private LinearLayout playingLayout;
    String[] allOptions = null;
    private int maxMultiple = 99999;// 最大投注倍数
    private int multiple = 1;// 投注倍数
    private Button decreaseButton;// 减
    private Button increaseButton;// 加
    private SafeEdit multipleInput;//投注倍数
    private GridView playGridView;
    private GridItemAdapter gridAdapter;
    private String playType="";//投注类型
    /**
     * Equals 2 per bet and is set only by a finished calculation. It stays zero until then, which
     * submitOrder treats as no pass way chosen.
     */
    private long unitAmount;//1倍投注金额
    private TextView winRangeTv;//预测奖金
    private CheckBox agreementCheckBox;
    private TextView agreementTv;
    /**
     * True from a PrizeCalcThread's construction until its result is posted; it gates the +/-
     * buttons and submitOrder.
     */
    private boolean calculating = false;
    private Handler uiHandler = new Handler();
    /**
     * One flag per entry of R.array.buy_jc_all, by index. The grid shows only the first selectNums
     * entries, but all 15 flags feed selectedPlayMethods.
     */
    boolean[] selected = {
        false, false, false, false, false,
        false, false, false, false, false,
        false, false, false, false, false
    };

    /**
     * Comma-joined labels of the set flags with "串" turned into "*", the form parseMultiplier
     * reads.
     */
    private String selectedPlayMethods;// 已被选中的玩法

    /**
     * Static, so shared by all instances. They hold the 1x minimum and maximum of the last
     * finished calculation, which the multiple watcher scales.
     */
    static BigDecimal minPrize = new BigDecimal("0");// 最小预测金额
    static BigDecimal maxPrize = new BigDecimal("0");// 最大预测金额
    private PrizeCalcThread calcThread;
    /**
     * Appended to by setData and replaced by a new list only on dismiss.
     */
    private ArrayList<ChildDTO> matches = new ArrayList<ChildDTO>();

    /**
     * Needs bindViews to have run. Caps the match count at 15 and preselects the single pass way
     * at index count-1, with lower caps for some play types: BF caps at 3, and ZJQ, BQC and SXDS
     * cap at 6. For example, 8 ZJQ matches select index 5 and show six entries, while 4 BF matches
     * select index 2 and show three. Zero matches select the last capped index but show no
     * entries.
     */
    private void initView() {
        agreementCheckBox.setChecked(true);
        agreementTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BetProtocolActivity.class);
                activity.startActivityForResult(intent, 0);
            }
        });
        // 选择场次数
        int selectNums = matches.size();
        selectedCountTv.setText("已选择" + selectNums + "场比赛");
        if (selectNums > 15) {//如果已选比赛场数大于15场，最多只能投15场比赛
            selectNums = 15;
        }
        // Clears flags left by an earlier setData so only the preselected pass way remains.
        java.util.Arrays.fill(selected, false);
        if (playType.equals("BF")) {
            if (selectNums > 2) {
                selectNums = 3;
            }
            if (selectNums == 1) {
                selected[0] = true;
            } else if (selectNums == 2) {
                selected[1] = true;
            } else if (selectNums == 3) {
                selected[2] = true;
            } else {
                selected[2] = true;
            }
        } else if(playType.equals("ZJQ")||playType.equals("BQC")||playType.equals("SXDS")){
            if (selectNums > 5) {
                selectNums = 6;
            }
            if (selectNums == 1) {
                selected[0] = true;
            } else if (selectNums == 2) {
                selected[1] = true;
            } else if (selectNums == 3) {
                selected[2] = true;
            } else if (selectNums == 4) {
                selected[3] = true;
            } else if (selectNums == 5) {
                selected[4] = true;
            } else if (selectNums == 6) {
                selected[5] = true;
            } else {
                selected[5] = true;
            }
        }else {
            if (selectNums == 1) {
                selected[0] = true;
            } else if (selectNums == 2) {
                selected[1] = true;
            } else if (selectNums == 3) {
                selected[2] = true;
            } else if (selectNums == 4) {
                selected[3] = true;
            } else if (selectNums == 5) {
                selected[4] = true;
            } else if (selectNums == 6) {
                selected[5] = true;
            } else if (selectNums == 7) {
                selected[6] = true;
            } else if (selectNums == 8) {
                selected[7] = true;
            } else if (selectNums == 9) {
                selected[8] = true;
            } else if (selectNums == 10) {
                selected[9] = true;
            } else if (selectNums == 11) {
                selected[10] = true;
            } else if (selectNums == 12) {
                selected[11] = true;
            } else if (selectNums == 13) {
                selected[12] = true;
            } else if (selectNums == 14) {
                selected[13] = true;
            } else if (selectNums == 15) {
                selected[14] = true;
            } else {
                selected[14] = true;
            }
        }
        // Sets selectedPlayMethods first, because the calc thread started next reads it.
        updatePlayMethodText();

        calcThread = new PrizeCalcThread(matches);
        calcThread.start();

        playingLayout.setVisibility(View.GONE);
        // While the panel is open the label reads "收起"; closing it restores the selected labels.
        playMethodLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playingLayout.getVisibility() == View.VISIBLE) {
                    playingLayout.setVisibility(View.GONE);
                    playMethodArrow.setBackgroundResource(R.drawable.j_down);
                    updatePlayMethodText();
                } else {
                    playingLayout.setVisibility(View.VISIBLE);
                    playMethodTv.setText("收起");
                    playMethodArrow.setBackgroundResource(R.drawable.j_up);
                }
            }
        });
        String[] zjmButtonText = activity.getResources()
                .getStringArray(R.array.buy_jc_all);
        // Only the first selectNums labels of the array become grid entries.
        String[] buttons = new String[selectNums];
        for (int i = 0; i < selectNums; i++) {
            buttons[i] = zjmButtonText[i];
        }

        gridAdapter = new GridItemAdapter(buttons, selected, activity);
        playGridView.setAdapter(gridAdapter);

        playGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Toggles the flag and rebuilds selectedPlayMethods the same way
                // updatePlayMethodText does. It leaves playMethodTv alone until the panel closes,
                // then restarts the calculation. Cancelling only sets a flag that the old thread
                // checks between pass ways and before applying its result, so a stale result is
                // dropped.
                if (selected[position]) {
                    selected[position] = false;
                } else {
                    selected[position] = true;
                }
                String selectedLabels = "";
                for (int i = 0; i < selected.length; i++) {
                    if (selected[i]) {
                        if (selectedLabels.equals("")) {
                            selectedLabels = activity.getResources()
                                    .getStringArray(R.array.buy_jc_all)[i];
                        } else {
                            selectedLabels += ","
                                    + activity.getResources().getStringArray(
                                    R.array.buy_jc_all)[i];
                        }
                    }
                }
                selectedPlayMethods = selectedLabels.replace("串", "*");

                if (calcThread != null) {
                    calcThread.cancelled = true;
                }
                calcThread = new PrizeCalcThread(matches);
                calcThread.start();

                gridAdapter.notifyDataSetChanged();
            }
        });

        multipleInput.setSelection(multipleInput.getText().toString().trim().length());
        multipleInput.addTextChangedListener(inputWatcher);

        decreaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocked while calculating. Empty input counts as 1. The new text passes through
                // inputWatcher, which clamps it, so decreasing from 1 gives 0, which is reset to 1
                // with a toast.
                if (calculating) {
                    Toast.makeText(activity, "正在计算金额，请稍候...",
                            Toast.LENGTH_SHORT).show();
                } else {
                    int multiple = 1;
                    if (!"".equals(multipleInput.getText().toString().trim())) {
                        multiple = Integer.parseInt(multipleInput.getText().toString().trim());
                    }
                    multiple--;
                    multipleInput.setText(multiple + "");
                }
            }
        });

        increaseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calculating) {
                    Toast.makeText(activity, "正在计算金额，请稍候...",
                            Toast.LENGTH_SHORT).show();
                } else {
                    int multiple = 1;
                    if (!"".equals(multipleInput.getText().toString().trim())) {
                        multiple = Integer.parseInt(multipleInput.getText().toString().trim());
                    }
                    // From 99999 the text becomes 100000, which the watcher clamps back to 99999.
                    multiple++;
                    multipleInput.setText(multiple + "");
                }

            }
        });
    }

    /**
     * Parses, clamps and normalizes the multiple, then rescales the prize range. setText inside
     * this method fires the watcher again, and the updating flag makes those nested calls return
     * early, so each user edit is handled once.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        private boolean updating = false;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!multipleInput.getText().toString().equals("")) {
                if (!updating) {
                    // parseInt takes the raw text, so leading zeros parse fine. For example, "007"
                    // gives 7 and the text is rewritten as "7", while "0" gives 0 and is reset to
                    // 1.
                    multiple = Integer.parseInt(s.toString());
                    updating = true;
                    String replace = s.toString();

                    // 去除开头的0
                    String num = replace.trim().replaceFirst("^0*", "");
                    if (multiple < 1) {
                        Toast.makeText(activity,
                                R.string.bdxhlbactivity_9,
                                Toast.LENGTH_SHORT).show();
                        multipleInput.setText("1");
                        multiple = 1;
                    } else if (multiple > 99999) {
                        Toast.makeText(activity,
                                R.string.bdxhlbactivity_10,
                                Toast.LENGTH_SHORT).show();

                        multipleInput.setText("99999");
                        multiple = 99999;
                    } else {
                        multipleInput.setText(num);
                    }

                    multipleInput.setSelection(multipleInput.length());
                    updating = false;
                    multipleInput.invalidate();

                    // Uses unitAmount from the last finished calculation. For example, 3 bets give
                    // unitAmount 6, and at multiple 5 that gives totalAmount 30.
                    totalAmount = (int) (unitAmount * Integer
                            .parseInt(multipleInput.getText().toString()));

                    // Rescales the stored 1x range, rounded half-even to 2 places; for example,
                    // minPrize 2.73 at multiple 3 gives 8.19.
                    BigDecimal multi = new BigDecimal(multiple + "");
                    String minPrizeNum = multi.multiply(minPrize).setScale(2, BigDecimal.ROUND_HALF_EVEN)
                            .toString();
                    String maxPrizeNum = multi.multiply(maxPrize).setScale(2, BigDecimal.ROUND_HALF_EVEN)
                            .toString();

                    winRangeTv.setText("预测奖金:" + minPrizeNum + "元-"
                            + maxPrizeNum + "元");

                }
            } else {
                // Empty text counts as multiple 1, and neither the text nor the shown range
                // changes.
                multiple = 1;
                totalAmount = (int) (unitAmount);
            }

        }
    };

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Dims the activity window to half alpha while the popup is up and restores it on dismiss. The
     * popup is focusable so the multiple field can take keyboard input, and ADJUST_RESIZE lets it
     * resize when the keyboard opens.
     */
    public void show2(final Activity activity) {
        this.activity = activity;

        WindowManager.LayoutParams layoutParams = activity.getWindow()
                .getAttributes();
        layoutParams.alpha = 0.5f;
        activity.getWindow().setAttributes(layoutParams);
        LayoutInflater inflater = LayoutInflater.from(activity);
        popupView = inflater.inflate(R.layout.ui_new_jczq_lb_layout, null);
        bindViews();
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.AnimationPreview);

        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = activity.getWindow()
                        .getAttributes();
                layoutParams.alpha = 1f;
                activity.getWindow().setAttributes(layoutParams);
                if (calcThread != null) {
                    calcThread.cancelled = true;
                }
                // The next setData starts from an empty list; without this, matches would keep
                // piling up across shows.
                matches = new ArrayList<ChildDTO>();
            }
        });

        dismissButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void setIssueNo(String issueNo) {
        this.issueNo = issueNo;
    }

    /**
     * Appends to matches rather than replacing them, then rebuilds the pass-way grid and starts a
     * calculation. Call it after show2.
     */
    public void setData(List<ChildDTO> matchList, String title, String playType) {
        this.title = title;
        this.playType = playType;
        matches.addAll(matchList);
        matchCount = matchList.size();
        initView();
    }

    private int matchCount;

    /**
     * Maps a pass-way string to its match count: "单关" gives 1, "N*1" for N from 2 to 15 gives N,
     * and anything else gives 0, which the calc thread skips. For example, "3*1" gives 3 and "3*4"
     * gives 0.
     */
    public int parseMultiplier(String text) {
        int length = 0;
        length = text.equals("单关") ? 1 : length;
        length = text.equals("2*1") ? 2 : length;
        length = text.equals("3*1") ? 3 : length;
        length = text.equals("4*1") ? 4 : length;
        length = text.equals("5*1") ? 5 : length;
        length = text.equals("6*1") ? 6 : length;
        length = text.equals("7*1") ? 7 : length;
        length = text.equals("8*1") ? 8 : length;
        length = text.equals("9*1") ? 9 : length;
        length = text.equals("10*1") ? 10 : length;
        length = text.equals("11*1") ? 11 : length;
        length = text.equals("12*1") ? 12 : length;
        length = text.equals("13*1") ? 13 : length;
        length = text.equals("14*1") ? 14 : length;
        length = text.equals("15*1") ? 15 : length;
        return length;

    }

	/*
     * 控件初始化
	 */

    protected void bindViews() {
        dismissButton = (ImageButton) popupView
                .findViewById(R.id.pop_dismiss_btn);
        selectedCountTv = (TextView) popupView
                .findViewById(R.id.pop_num_tv);
        playMethodLayout = (RelativeLayout) popupView
                .findViewById(R.id.btn_playmethod);
        playMethodTv = (TextView) popupView.findViewById(R.id.play_method_tv);
        playMethodArrow = (ImageView) popupView.findViewById(R.id.play_method_img);
        playingLayout = (LinearLayout) popupView.findViewById(R.id.playing_layout);
        decreaseButton = (Button) popupView.findViewById(R.id.jc_jh_btn);
        increaseButton = (Button) popupView.findViewById(R.id.jc_jih_btn);
        multipleInput = (SafeEdit) popupView.findViewById(R.id.jc_input_et);

        playGridView = (GridView) popupView.findViewById(R.id.gridView1);
        winRangeTv = (TextView) popupView.findViewById(R.id.win_ranger_tv);
        agreementCheckBox = (CheckBox) popupView.findViewById(R.id.cb_btn);
        agreementTv = (TextView) popupView.findViewById(R.id.xieyi_tv);
        agreementTv.setText(Html.fromHtml("<u>" + "同意《代购合买协议》" + "</u>"));
        popupView.findViewById(R.id.btn_bet_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });
    }

    /**
     * Hands the order to the pay screen (request ActivityHelper.REQUEST_CODE, whose RESULT_OK
     * closes the Beijing-single screen): lottery 45, the issue given to setData, and Number
     * {playid 4501..4505 for RQSPF, ZJQ, SXDS, BF, BQC, number "MID=codes,…|pass ways"}, each
     * match's picked codes joined by "/". It needs the agreement ticked, a pass way and a
     * finished calculation.
     */
    private void submitOrder() {
        if (calculating) {
            Toast.makeText(activity, "正在计算金额，请稍候...", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!agreementCheckBox.isChecked()) {
            Toast.makeText(activity, "请先同意《代购合买协议》", Toast.LENGTH_SHORT).show();
            return;
        }
        if (unitAmount <= 0 || "".equals(selectedPlayMethods)) {
            Toast.makeText(activity, R.string.select_a_pass_way, Toast.LENGTH_SHORT).show();
            return;
        }
        // Bet cost times the multiple, sent as both BuyShare and Money. For example, unitAmount 12
        // (6 bets) at multiple 5 gives 60.
        long money = unitAmount * multiple;
        String number = "";
        for (ChildDTO match : matches) {
            String picks;
            // For these types, matchKey holds "/"-separated entries, and only the part before each
            // entry's first comma is kept, so every non-empty entry must contain a comma. For
            // example, "3,1.85/1,3.20" gives "3/1".
            if (playType.equals("RQSPF") || playType.equals("SXDS")) {
                picks = "";
                for (String entry : match.matchKey.split("/")) {
                    if (entry.length() > 0) {
                        picks += (picks.length() > 0 ? "/" : "") + entry.substring(0, entry.indexOf(','));
                    }
                }
            } else {
                String codes = playType.equals("ZJQ") ? match.zjqAnswer
                        : playType.equals("BQC") ? match.bqcAnswer : match.spfPicks;
                // Puts a "/" between each pair of adjacent characters, so "310" becomes "3/1/0"
                // and a one-character string is unchanged.
                picks = codes.replaceAll("(?<=.)(?=.)", "/");
            }
            // Each match adds its issueNo, "=" and its picks, and matches are separated by ",".
            number += (number.length() > 0 ? "," : "") + match.issueNo + "=" + picks;
        }
        // The pass ways follow after "|", with "单关" written as "1*1"; for example, "单关,2*1"
        // becomes "1*1,2*1".
        number += "|" + selectedPlayMethods.replace("单关", "1*1");
        String[] playTypes = {"RQSPF", "ZJQ", "SXDS", "BF", "BQC"};
        JSONObject order = new JSONObject();
        try {
            JSONObject bet = new JSONObject();
            // playid is 4501 plus playType's position in playTypes, so BF gives 4504. A type not
            // in the list gives indexOf -1 and therefore 4500.
            bet.put("playid", 4501 + java.util.Arrays.asList(playTypes).indexOf(playType));
            bet.put("number", number);
            order.put("SchemeType", 1);
            order.put("BetType", 1);
            order.put("BonusScale", 0);
            order.put("AssureShare", 0);
            order.put("Description", "");
            order.put("OpenUserList", "");
            order.put("SecrecyLevel", 4);
            order.put("BuyShare", money);
            order.put("Multiple", multiple);
            order.put("LotteryID", 45);
            order.put("IssueName", title);
            // Number carries the bet as a one-element JSON array serialized into a string, not as
            // a nested JSON value.
            order.put("Number", "[" + bet.toString() + "]");
            order.put("Money", money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActivityHelper.startPay(activity, 0, order.toString());
    }

    /**
     * Reads labels by index from R.array.buy_jc_all, so selected must line up with that array. The
     * shown text keeps "串", while selectedPlayMethods gets "*" for parseMultiplier. With nothing
     * selected, the placeholder "投注方式" is shown and submitOrder refuses to send.
     */
    public void updatePlayMethodText() {
        String selectedLabels = "";
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                if (selectedLabels.equals("")) {
                    selectedLabels = activity.getResources()
                            .getStringArray(R.array.buy_jc_all)[i];
                } else {
                    selectedLabels += ","
                            + activity.getResources().getStringArray(
                            R.array.buy_jc_all)[i];
                }
            }
        }
        selectedPlayMethods = selectedLabels.replace("串", "*");
        if ("".equals(selectedPlayMethods)) {
            playMethodTv.setText("投注方式");
        } else {
            playMethodTv.setText(selectedLabels);
        }
    }

    /**
     * Constructed on the UI thread, so calculating is set and the pending text shows before run
     * starts. The thread copies the matches, so later changes to the popup's list do not reach a
     * running calculation. Setting cancelled stops it only at its checks.
     */
    class PrizeCalcThread extends Thread {
        public boolean cancelled = false;
        private BigDecimal minPrizeSum;// 最小预测金额
        private BigDecimal maxPrizeSum;// 最大预测金额
        private int betCount;// 投注注数
        List<ChildDTO> matches = new ArrayList<ChildDTO>();

        public PrizeCalcThread(List<ChildDTO> newMatches) {
            this.matches.addAll(newMatches);
            calculating = true;
            winRangeTv.setText("正在计算金额...");

        }

        @Override
        public void run() {
            // 根据赛事和玩法计算预测奖金
            minPrizeSum = new BigDecimal("0");// 最小预测金额
            maxPrizeSum = new BigDecimal("0");// 最大预测金额
            betCount = 0;// 投注注数
            boolean isFirst = true;

            // Reads the pass ways once at the start; a later grid change starts a new thread
            // instead of altering this one.
            String playeds = selectedPlayMethods;
            String[] playeStrings = playeds.split(",");
            for (int i = 0; i < playeStrings.length; i++) {
                if (cancelled) {
                    break;
                }
                String string = playeStrings[i];
                int type = parseMultiplier(string);
                if (type == 0) {
                    continue;
                }
                Long stime = System.currentTimeMillis();
                String prizeString = "";
                if (playType.equals("RQSPF") || playType.equals("SXDS")){
                    prizeString = JCUtil.calcComboStats(type, matches);
                }else {
                    prizeString = JczqBQCUtil.formatWinMoneyOdds(type, matches);
                }
                String value = prizeString;

                // 结果格式: 注数|最小奖金|最大奖金
                String[] k = value.split("\\|");
                // A result with fewer than three parts ends the run without posting, so
                // calculating stays true and the pending text remains until another calculation
                // finishes.
                if (k.length < 3) {
                    return;
                }
                long f = (Long.valueOf(System.currentTimeMillis()) - stime);
                // betCount adds up the bets of every pass way.
                betCount += Long.parseLong(k[0]);

                // Each prize is scaled by 2 × 0.65 = 1.3. The minimum is the smallest scaled
                // minimum over all pass ways, seeded from the first via isFirst, and the maximum
                // is the sum of the scaled maximums. For example, "3|2.10|5.40" and "1|3.00|3.00"
                // give 4 bets, min 2.73 and max 10.92.
                BigDecimal twoBig = new BigDecimal("2");
                BigDecimal sixpointfive = new BigDecimal("0.65");
                BigDecimal minusBigDecimal = new BigDecimal(k[1]);
                BigDecimal minprize = twoBig.multiply(
                        sixpointfive).multiply(
                        minusBigDecimal);
                if (isFirst) {
                    BigDecimal oddsBig = new BigDecimal(k[1]);
                    minPrizeSum = twoBig.multiply(
                            sixpointfive).multiply(oddsBig);
                    isFirst = false;
                }
                if (minprize.compareTo(minPrizeSum) == -1 || minprize.compareTo(minPrizeSum) == 0) {
                    minPrizeSum = minprize;
                }
                BigDecimal thixBig = new BigDecimal(k[2]);
                maxPrizeSum = maxPrizeSum.add(twoBig.multiply(
                        sixpointfive).multiply(thixBig));
            }

            if (!cancelled) {

                // The shown range uses the multiple at this moment, while the statics stay at 1x
                // so the watcher can rescale them later.
                BigDecimal multi = new BigDecimal(multiple + "");
                final String minPrizeNum = multi.multiply(minPrizeSum).setScale(2, BigDecimal.ROUND_HALF_EVEN)
                        .toString();
                final String maxPrizeNum = multi.multiply(maxPrizeSum).setScale(2, BigDecimal.ROUND_HALF_EVEN)
                        .toString();

                uiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Checked again on the UI thread, because a newer thread may have
                        // cancelled this one after the post was queued; only an uncancelled result
                        // clears calculating.
                        if (cancelled) {
                            return;
                        }
                        calculating = false;
                        totalAmount = betCount * 2 * multiple;
                        winRangeTv.setText("预测奖金:" + minPrizeNum + "元-"
                                + maxPrizeNum + "元");
                        // 2 per bet, so 4 bets give unitAmount 8.
                        unitAmount = betCount * 2;
                        maxPrize = maxPrizeSum;
                        minPrize = minPrizeSum;
                    }
                });
            }
        }
    }


}

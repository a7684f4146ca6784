/*
 * Shows a bottom-anchored dialog in which a subclass lays out odds cells and the user toggles
 * picks. The constructor inflates a shared frame with a title, confirm and cancel buttons, and a
 * ViewStub whose layout comes from getLayoutId. show displays the dialog; on the next handler pass
 * it inflates the stub once and calls initViews, and it calls initListeners on every show.
 * Subclasses gather their cells with collectTextViews and fill them with bindOdds. bindOdds gives
 * each cell an OddsClickListener, which writes toggles into a SelectionState and restyles the
 * text. Confirm runs applySelection, then the listener's onConfirm, then dismisses.
 */
package com.obbetor.jdd.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchItem;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.TeamNameMapping;

import java.util.List;
import java.util.SortedSet;

public abstract class BaseHhtzDialog   {

    /**
     * Callbacks to the owner. onSelect fires each time a cell goes from unselected to selected,
     * but not on deselect. onConfirm fires after applySelection when confirm is pressed.
     */
    public interface SelectionListener {
        public void onSelect();

        public void onConfirm();
    }

    protected BasketballMatchItem matchItem;

    /**
     * Pairs the selected cell indices with the odds for one group of cells. Index i refers both to
     * the i-th cell passed to bindOdds and to odds.get(i). The set and list are kept by reference,
     * so clicks change the caller's set directly.
     */
    public class SelectionState {
        public SortedSet<Integer> selectedIndexes;
        public List<Float> odds;

        public SelectionState(SortedSet<Integer> indexes, List<Float> sps) {
            selectedIndexes = indexes;
            odds = sps;
        }
    }

    protected TeamNameMapping teamNameMapping;
    protected ForegroundColorSpan blackColorSpan;
    protected RelativeSizeSpan sizeSpan;
    protected ForegroundColorSpan jclqItemColorSpan;

    protected Context context;
    private Dialog dialog;
    private Button confirmBtn;
    private Button cancelBtn;
    private TextView titleTv;
    private ViewStub viewStub;
    private SelectionListener listener;
    private View contentView;

    /**
     * The dialog spans the full screen width at the bottom and closes on an outside touch.
     * bindCommonViews runs last because it needs contentView. It calls the abstract getLayoutId
     * before any subclass constructor body has run, so that method must not depend on subclass
     * fields.
     */
    public BaseHhtzDialog(Context context) {

        this.context = context;
        teamNameMapping = TeamNameMapping.getInstance();
        teamNameMapping.init(context);
        blackColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.black));
        sizeSpan = new RelativeSizeSpan(1.2f);
        jclqItemColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.jclq_item_sp));
        contentView = LayoutInflater.from(context).inflate(R.layout.buy_jclq_lq_pop_window, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        
        int screenWidth = AppUtils.getScreenSize(context).x;
        dialog = new Dialog(context, R.style.dialog_actionsheet);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        // Android requires requestWindowFeature before setContentView and throws otherwise, so
        // this call cannot move below it.
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView(contentView, new LayoutParams(screenWidth,
                LayoutParams.WRAP_CONTENT));       
        
        bindCommonViews();
    }

    
    
    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void applySelection();

    /**
     * Acts only when status is "1". Each "0" flag at position i disables cell i, unselects it and
     * shows the stop text; other flags leave the cell as it is. Flags map to cells by position, so
     * disabledGames must not be longer than btns.
     */
    private void disableStoppedItems(List<TextView> btns, List<String> disabledGames, String status) {
        if (disabledGames != null && disabledGames.size() > 0 && "1".equals(status)) {
            for (int i = 0; i < disabledGames.size(); i++) {
                String flag = disabledGames.get(i);
                if (flag.equals("0")) { // 暂停销售
                    TextView btn = btns.get(i);
                    btn.setEnabled(false);
                    btn.setSelected(false);
                    btn.setText(context.getResources().getString(R.string.stop_text_info));

                }
            }
        }
    }

    /**
     * setLayoutResource must happen before inflateDeferred inflates the stub. On confirm,
     * applySelection lets the subclass store the picks before onConfirm reads them, and the dialog
     * closes only after both have run.
     */
    private void bindCommonViews() {
        confirmBtn = (Button) contentView.findViewById(R.id.hhtz_jczq_ok);
        cancelBtn = (Button) contentView.findViewById(R.id.hhtz_jczq_cancel);
        titleTv = (TextView) contentView.findViewById(R.id.textView1);
        viewStub = (ViewStub) contentView.findViewById(R.id.viewStub_jczq_hhtz);
        viewStub.setLayoutResource(getLayoutId());

        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                applySelection();
                if (listener != null) {
                    listener.onConfirm();
                }
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The 1 ms post lets the dialog window be set up first. ViewStub.inflate removes the stub from
     * its parent, so the getParent check limits inflation and initViews to the first show, while
     * initListeners runs on every show. new Handler() binds to the calling thread's looper, so
     * show must be called on a looper thread.
     */
    private void inflateDeferred() {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (viewStub != null && viewStub.getParent() != null) {
                    viewStub.inflate();

                    initViews();
                }
                initListeners();
            }
        }, 1);
    }

    /**
     * Splits at the last '\b', else at the start of the digits before the first '.'. The part before the split
     * is black, the rest uses the item color, and the whole text is enlarged 1.2x. E.g. "3.50"
     * splits at 0, so all of it uses the item color. Text with neither character gives a negative
     * split and setSpan throws.
     */
    protected SpannableString styleUnselectedText(String text) {
        int lineBreak = text.lastIndexOf('\b');
        if (lineBreak < 0) {
            lineBreak = text.indexOf('.');
            // Walks back over the digits before the dot. For "主胜2.15" the '.' is at 3 and the walk
            // stops at 2, so "主胜" is black and "2.15" takes the item color.
            while (lineBreak > 0 && Character.isDigit(text.charAt(lineBreak - 1))) {
                lineBreak--;
            }
        }
        SpannableString ret = new SpannableString(text);
        int len = text.length();
        ret.setSpan(blackColorSpan, 0, lineBreak, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ret.setSpan(sizeSpan, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ret.setSpan(jclqItemColorSpan, lineBreak, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ret;
    }
    

    /**
     * Searches the whole frame, which includes the stub's layout only after the deferred
     * inflation; before that, ids from getLayoutId's layout return null.
     */
    protected View findView(int viewId) {
        return contentView.findViewById(viewId);
    }

    protected abstract int getLayoutId();

    public void show() {
    	dialog.show(); 
        inflateDeferred();
    }

    protected void setTitle(Spanned title) {
        titleTv.setText(title);
    }
    
    /**
     * Walks the tree depth-first in layout order and appends TextViews that have no id (View.NO_ID
     * is -1). Buttons are skipped before the TextView test because Button is a TextView subclass.
     * TextViews with an id, such as labels, are left out. The resulting order is the index order
     * that bindOdds pairs with odds and labels.
     */
    protected void collectTextViews(ViewGroup parent, List<TextView> btns) {
        for (int i = 0; i < parent.getChildCount(); ++i) {
            View view = parent.getChildAt(i);
            if (view instanceof Button) {
                continue;
            }
            if (view instanceof TextView) {
                if (view.getId() >= 0) {
                    continue;
                }
                btns.add((TextView) view);
            }
            else if (view instanceof ViewGroup) {
                collectTextViews((ViewGroup) view, btns);
            }
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setMatchItem(BasketballMatchItem info) {

        this.matchItem = info;
    }


    /**
     * Labels, cells and odds are paired by index. The whole container is hidden when there are
     * fewer odds than cells or the status is "2"; a label count mismatch only logs. Otherwise each
     * cell gets a click listener and label-plus-odds text, styled by whether its index is in
     * selectedIndexes. Zero odds disable the cell with "未开售". For a nonzero cell,
     * disableStoppedItems reruns over all cells, so stop flags stay applied after later cells are
     * re-enabled.
     */
    protected void bindOdds(List<TextView> btns, String[] emptyString, SelectionState btnState, ViewGroup containor,
            List<String> disabledGames, String status) {

        if (emptyString.length != btns.size()) {
            Logger.d("JCZQHHTZDialog", "count not match!");
        }
        if (btnState.odds.size() < btns.size() || "2".equals(status)) {
            containor.setVisibility(View.GONE);
            Logger.d("JCZQHHTZDialog", "odds length and btn count not match!");
        }
        else {
            containor.setVisibility(View.VISIBLE);

            for (int i = 0; i < btns.size(); ++i) {
                TextView btn = btns.get(i);
                btn.setOnClickListener(new OddsClickListener(i, btnState));
                if (btnState.selectedIndexes.contains(i)) {
                    btn.setSelected(true);
                    // String.valueOf on a Float gives its shortest form, for example 1.85f becomes
                    // "1.85" and 2f becomes "2.0".
                    btn.setText(styleSelectedText(emptyString[i] + String.valueOf(btnState.odds.get(i))));
                    if (btnState.odds.get(i) == 0f || "2".equals(status)) {
                        btn.setEnabled(false);
                        btn.setSelected(false);
                        btn.setText("未开售");
                    }
                    else {
                        btn.setEnabled(true);
                        disableStoppedItems(btns, disabledGames, status);
                    }
                }
                else {
                    btn.setSelected(false);
                    btn.setText(styleUnselectedText(emptyString[i] + String.valueOf(btnState.odds.get(i))));
                    if (btnState.odds.get(i) == 0f || "2".equals(status)) {
                        btn.setEnabled(false);
                        btn.setSelected(false);
                        btn.setText("未开售");
                    }
                    else {
                        btn.setEnabled(true);
                        disableStoppedItems(btns, disabledGames, status);
                    }
                }
            }
        }
    }

    /**
     * Restyles the cell's current text rather than rebuilding it, so the text bindOdds set must
     * still be there. Selecting calls listener.onSelect without a null check, so setListener must
     * run before the user can pick a cell.
     */
    class OddsClickListener implements OnClickListener {
        private Integer index;
        private SelectionState state;

        public OddsClickListener(Integer index, SelectionState state) {
            this.index = index;
            this.state = state;
        }

        @Override
        public void onClick(View v) {
            TextView oddView = (TextView) v;
            String text = oddView.getText().toString();
            if (oddView.isSelected()) {
                state.selectedIndexes.remove(index);
                oddView.setSelected(false);
                oddView.setText(styleUnselectedText(text));
            }
            else {
                listener.onSelect();
                oddView.setSelected(true);
                state.selectedIndexes.add(index);
                oddView.setText(styleSelectedText(text));
            }
        }

    }

    /**
     * Splits at the first '\n', or else the first '\b', and makes both parts white at 1.2x. The
     * text must contain one of the two, because a -1 split makes setSpan throw. For example,
     * "胜\n1.85" gets spans over [0,1) and [1,6).
     */
    public SpannableString styleSelectedText(String text){
        int lineBreak = text.indexOf('\n');
        if (lineBreak < 0) {
            lineBreak = text.indexOf('\b');
        }
        SpannableString ret = new SpannableString(text);
        int len = text.length();
        ret.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, lineBreak, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ret.setSpan(new RelativeSizeSpan(1.2f), 0, lineBreak, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ret.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), lineBreak, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ret.setSpan(new RelativeSizeSpan(1.2f), lineBreak, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ret;
    }
}

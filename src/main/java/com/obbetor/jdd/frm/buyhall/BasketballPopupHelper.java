package com.obbetor.jdd.frm.buyhall;

import android.content.Context;

import com.obbetor.jdd.customview.BaseHhtzDialog;
import com.obbetor.jdd.frm.buyhall.basketball.data.BasketballMatchItem;

/**
 * Opens the pick dialog of a basketball match: type 1 edits all four plays of the match
 * (BasketballMixedDialog), type 2 its 胜分差 options (BasketballSfcDialog). Each show builds the
 * dialog afresh for the match last set, so one helper can serve every row of a list.
 */
public class BasketballPopupHelper {

    public static final int TYPE_MIXED = 1;
    public static final int TYPE_SFC = 2;

    private Context context;
    private BaseHhtzDialog.SelectionListener listener;
    private int type = TYPE_MIXED;
    private BasketballMatchItem matchItem;

    public BasketballPopupHelper(Context context) {
        this.context = context;
    }

    public void setListener(BaseHhtzDialog.SelectionListener listener) {
        this.listener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMatchItem(BasketballMatchItem matchItem) {
        this.matchItem = matchItem;
    }

    public void show() {
        if (matchItem == null) {
            return;
        }
        BaseHhtzDialog dialog = type == TYPE_SFC ? new BasketballSfcDialog(context) : new BasketballMixedDialog(context);
        dialog.setListener(listener != null ? listener : new BaseHhtzDialog.SelectionListener() {
            @Override
            public void onSelect() {
            }

            @Override
            public void onConfirm() {
            }
        });
        dialog.setMatchItem(matchItem);
        dialog.show();
    }
}

package com.obbetor.jdd.customview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obbetor.jdd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A football picker popup: it shows the option cells of one or more plays of a match, each cell
 * a label plus its odds, and edits the picks of the match it is given. Subclasses find their cells
 * with collectOptionViews and bind them per play with bindAnswerOptions (picks kept as code
 * characters, as ChildDTO's answers) or bindIndexOptions (picks kept as option indexes).
 * Each tap changes the working copy only; OK writes it to the model (saveToModel).
 */
public abstract class BaseHhtzView extends PopupDialog {

    /**
     * The picks of one play while the popup edits them: the picked codes, e.g. "31".
     */
    public static class ValueHolder {
        public String value;

        public ValueHolder(String value) {
            this.value = value;
        }
    }

    /** The match the popup edits, set by setData. */
    protected ChildDTO childDto;

    public BaseHhtzView(Context context) {
        super(context);
    }

    public void setData(ChildDTO dto) {
        this.childDto = dto;
    }

    public ChildDTO getData() {
        return childDto;
    }

    /**
     * Adds the option cells under parent in layout order, depth first: the TextViews without an
     * id. Buttons (the stop-sale buttons) and views with an id are not cells.
     */
    protected void collectOptionViews(ViewGroup parent, List<TextView> views) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view instanceof Button) {
                continue;
            }
            if (view instanceof TextView) {
                if (view.getId() == View.NO_ID) {
                    views.add((TextView) view);
                }
            } else if (view instanceof ViewGroup) {
                collectOptionViews((ViewGroup) view, views);
            }
        }
    }

    /**
     * Binds a play whose picks are code characters: cell i stands for codes.charAt(i), and its
     * odds are entry i of odds ("1.50|3.20|5.00"). A tap adds or removes that code in answer.
     */
    protected void bindAnswerOptions(List<TextView> views, String[] labels, String odds,
                                     final ValueHolder answer, final String codes, ViewGroup container,
                                     List<String> stopFlags, String status) {
        List<String> oddsList = new ArrayList<String>();
        if (odds != null && odds.length() > 0) {
            for (String s : odds.split("\\|")) {
                oddsList.add(s);
            }
        }
        bindOptions(views, labels, oddsList, container, stopFlags, status, new OptionPicks() {
            @Override
            public boolean isPicked(int index) {
                return answer.value != null && answer.value.indexOf(codes.charAt(index)) >= 0;
            }

            @Override
            public void toggle(int index) {
                String code = String.valueOf(codes.charAt(index));
                if (answer.value == null) {
                    answer.value = "";
                }
                answer.value = isPicked(index) ? answer.value.replace(code, "") : answer.value + code;
            }
        });
    }

    /**
     * Binds a play whose picks are option indexes: cell i stands for option i of odds, and a tap
     * adds or removes i in selected.
     */
    protected void bindIndexOptions(List<TextView> views, String[] labels, List<String> odds,
                                    final List<Integer> selected, ViewGroup container,
                                    List<String> stopFlags, String status) {
        bindOptions(views, labels, odds, container, stopFlags, status, new OptionPicks() {
            @Override
            public boolean isPicked(int index) {
                return selected.contains(index);
            }

            @Override
            public void toggle(int index) {
                if (selected.contains(index)) {
                    selected.remove(Integer.valueOf(index));
                } else {
                    selected.add(index);
                }
            }
        });
    }

    private interface OptionPicks {
        boolean isPicked(int index);

        void toggle(int index);
    }

    /**
     * A play without odds for every cell, or one not on sale (status "2"), is hidden. A play whose
     * sale is stopped (status "0") shows its cells disabled; otherwise a cell whose stop flag is
     * "0" shows the stop text and is disabled.
     */
    private void bindOptions(List<TextView> views, String[] labels, List<String> odds, ViewGroup container,
                             List<String> stopFlags, String status, final OptionPicks picks) {
        if (odds == null || odds.size() < views.size() || "2".equals(status)) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        for (int i = 0; i < views.size(); i++) {
            final int index = i;
            TextView cell = views.get(i);
            boolean stopped = stopFlags != null && i < stopFlags.size() && "0".equals(stopFlags.get(i));
            if ("0".equals(status) || stopped) {
                cell.setText(stopped ? context.getString(R.string.stop_text_info) : labels[i] + odds.get(i));
                cell.setSelected(false);
                cell.setEnabled(false);
                cell.setOnClickListener(null);
                continue;
            }
            cell.setEnabled(true);
            cell.setText(labels[i] + odds.get(i));
            cell.setSelected(picks.isPicked(i));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picks.toggle(index);
                    v.setSelected(picks.isPicked(index));
                    if (popupCallback != null) {
                        popupCallback.onItemClick();
                    }
                }
            });
        }
    }
}

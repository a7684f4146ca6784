/*
 * Joins the reward lines and the lottery lines of rule.getData() into one text, each group under
 * its own heading, and shows it in a one-button AlertDialog. A null title falls back to a default
 * heading.
 */
package com.obbetor.jdd.customview;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.obbetor.jdd.bean.RuleBean;

/**
 * The rules of a prize-raise activity: its reward ranges and the lotteries it covers.
 */
public class RuleDialog {

    private final Context context;
    private final RuleBean rule;
    private final String title;

    public RuleDialog(Context context, RuleBean rule, String title) {
        this.context = context;
        this.rule = rule;
        this.title = title;
    }

    public void show() {
        StringBuilder text = new StringBuilder();
        // A group is written only when its list is non-empty; getData() and both lists must not be
        // null.
        if (!rule.getData().getActRewardWide().isEmpty()) {
            text.append("加奖规则\n");
            for (String line : rule.getData().getActRewardWide()) {
                text.append(line).append('\n');
            }
        }
        if (!rule.getData().getLotteryWide().isEmpty()) {
            // The blank line between groups is added only when the first group wrote text.
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append("适用彩种\n");
            for (String line : rule.getData().getLotteryWide()) {
                text.append(line).append('\n');
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(title == null ? "活动规则" : title)
                .setMessage(text.toString().trim())
                .setPositiveButton("知道了", null)
                .show();
    }
}

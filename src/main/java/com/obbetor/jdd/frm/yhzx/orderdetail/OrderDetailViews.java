/*
 * Builds the parts of an order detail screen from an OrderDetailData: a site detail view, a footer
 * view, a key-value info block, a text summary and a padded link text view, plus helpers that open
 * the help page or an intro dialog. Each builder inflates or creates a new view, fills it from the
 * data fields, and wires click listeners that open tip dialogs, the recommender detail screen or
 * an activity rule dialog. Tapping the activity row fetches the rule data over HTTP, and the
 * response also decides whether the row's arrow icon stays visible. All methods are static and
 * keep no state between calls.
 */
package com.obbetor.jdd.frm.yhzx.orderdetail;

import com.alibaba.fastjson.JSON;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.RuleBean;
import com.obbetor.jdd.customview.KeyValueLinearLayout;
import com.obbetor.jdd.customview.RuleDialog;
import com.obbetor.jdd.frm.godbet.RecommendDetailsActivity;
import com.obbetor.jdd.frm.help.CaiPiaoHelp;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.StrUtil;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.sql.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailViews {
    /**
     * Inflates the site detail layout with a null parent, so the caller must attach the returned
     * view, and sets visibility and text on each section from the order data. The listeners
     * capture context and data, so both stay referenced for as long as the view does.
     */
    public static View createSiteDetailView(final Context context, final OrderDetailData data){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View siteDetail = inflater.inflate(R.layout.site_detail_layout, null);
        LinearLayout ll_kj_time = (LinearLayout) siteDetail.findViewById(R.id.ll_kj_time);
        LinearLayout lot_number_ly = (LinearLayout) siteDetail.findViewById(R.id.lot_number_ly);
        TextView tv_kj_time = (TextView) siteDetail.findViewById(R.id.tv_kj_time);
        TextView tv_num = (TextView) siteDetail.findViewById(R.id.win_lot_number);
        TextView tv_title_name = (TextView) siteDetail.findViewById(R.id.tv_title_name);
        LinearLayout ly_recomm = siteDetail.findViewById(R.id.ly_recomm);
        TextView tv_recommend_name = (TextView) siteDetail.findViewById(R.id.tv_recommend_name);
        TextView tv_recommend_detail = (TextView) siteDetail.findViewById(R.id.tv_recommend_detail);
        TextView tv_payout_money = (TextView) siteDetail.findViewById(R.id.tv_payout_money);
        TextView tv_commission_ratio = (TextView) siteDetail.findViewById(R.id.tv_commission_ratio);
        TextView tv_commission_money = (TextView) siteDetail.findViewById(R.id.tv_commission_money);

        LinearLayout ll_payout_money_tip = siteDetail.findViewById(R.id.ll_payout_money_tip);
        LinearLayout ll_commission_ratio_tip = siteDetail.findViewById(R.id.ll_commission_ratio_tip);
        LinearLayout ll_commission_money_tip = siteDetail.findViewById(R.id.ll_commission_money_tip);
        LinearLayout ll_jj = siteDetail.findViewById(R.id.ll_jj);
        TextView tv_jj_mgs = siteDetail.findViewById(R.id.tv_jj_mgs);
        RelativeLayout rl_jjhd = siteDetail.findViewById(R.id.ll_jjhd);
        ImageView right = siteDetail.findViewById(R.id.iv_jj_right);
        // The bonus activity banner shows only when the order was not cancelled by the system or
        // by the user, winningsType is 2 and an activity object exists; in every other case the
        // banner is hidden.
        if (!"系统撤单".equals(data.orderStatus) && !"用户撤单".equals(data.orderStatus) && data.winningsType == 2 && data.activity != null) {
            ll_jj.setVisibility(View.VISIBLE);
            // Each showStatus from 1 to 5 picks a message, and only status 5 builds HTML so the
            // sendMoney amount shows in red. Any other value keeps the banner visible but leaves
            // the text as inflated from the layout.
            switch (data.activity.showStatus) {
                case 1:
                    tv_jj_mgs.setText("您已参与了竞彩加奖活动,订单符合加奖要求!");
                    break;
                case 2:
                    tv_jj_mgs.setText("很遗憾！您参与的竞彩加奖活动未中奖!");
                    break;
                case 3:
                    tv_jj_mgs.setText("恭喜您！订单已中奖,加奖金额正在核算!");
                    break;
                case 4:
                    tv_jj_mgs.setText("很遗憾，本次中奖订单不符合加奖条件!");
                    break;
                case 5:
                    tv_jj_mgs.setText(Html.fromHtml("恭喜您！订单已中奖，<font color='#d53a3e'>" + data.activity.sendMoney + "元加奖彩金卡已派！"));
                    break;
            }
        } else {
            ll_jj.setVisibility(View.GONE);
        }
        //活动规则
        if (data.activity != null && data.activity.activityCode != 0) {
            // The rule row gets a listener only when an activity with a non-zero activityCode
            // exists, so otherwise taps do nothing. Each tap sends a new request instead of
            // reusing an earlier result.
            rl_jjhd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadActivityRule(data.activity.activityCode, data.startTime, context, data.activity.activityTitle,right);
                }
            });
        }


        // The draw time row shows only while the status contains neither "已中奖" (won) nor "未中奖"
        // (not won), that is, while the order is still unsettled.
        if (!data.orderStatus.contains("已中奖") && !data.orderStatus.contains("未中奖")) {
            ll_kj_time.setVisibility(View.VISIBLE);
            // getShortText can return null when preOpenTime is null, and the TextView then shows
            // no text.
            String time = getShortText(data);
            tv_kj_time.setText(time);
        } else {
            ll_kj_time.setVisibility(View.GONE);
        }

        // For betType 5 or 16 the whole number/prize section is hidden, and the lottery-specific
        // branches below are skipped.
        if(data.betType==5||data.betType==16) {
            lot_number_ly.setVisibility(View.GONE);

        }else{
            // Lottery ids 90 and 91 reuse the number row to show a prize range. The row is visible
            // only while the order is unsettled, using the same status check as the draw time row.
            if (data.lotteryId == 90 || data.lotteryId == 91) {
                tv_title_name.setText("理论奖金范围");

                // When recommendation content is not shown and the order has a recommType above
                // zero, the range is replaced by a hidden-follow notice.
                if (data.isRecomShow == false && data.recommType > 0) {
                    tv_num.setText("大神跟单已隐藏");
                } else {
                    tv_num.setText(data.preMinWinMoney + "~" + data.preWinMoney + "元");
                }

                if (!data.orderStatus.contains("已中奖") && !data.orderStatus.contains("未中奖")) {
                    lot_number_ly.setVisibility(View.VISIBLE);
                } else {
                    lot_number_ly.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(data.winningNumber)) {
                lot_number_ly.setVisibility(View.VISIBLE);
                tv_title_name.setText("开奖号码");
                // Wraps the text before each '+' in red and the text after it in blue. For
                // example, "01 02+03" renders "01 02" in red, then "+", then "03" in blue.
                tv_num.setText(Html.fromHtml("<font color='#e54042'>" + data.winningNumber.replace("+", "</font>+<font color='#537ac9'>") + "</font>"));
            } else {
                lot_number_ly.setVisibility(View.GONE);
            }
        }

        // The recommender section shows only for approved orders. The commission ratio is always
        // filled in, but payout and commission amounts need both a non-empty value and isOpened
        // equal to TRUE.
        if (data.isApproved){
            ly_recomm.setVisibility(View.VISIBLE);
            tv_recommend_name.setText(data.recomUserName);
            // Boolean.TRUE.equals treats a null isOpened as false, so an unknown state shows "--"
            // and does not throw.
            if(!TextUtils.isEmpty(data.commissionMoney) && Boolean.TRUE.equals(data.isOpened)){
                tv_commission_money.setText(data.commissionMoney + "元");
            }else{
                tv_commission_money.setText("--");
            }
            if(!TextUtils.isEmpty(data.myWinMoney) && Boolean.TRUE.equals(data.isOpened)){
                tv_payout_money.setText(data.myWinMoney + "元");
            }else{
                tv_payout_money.setText("--");
            }
            tv_commission_ratio.setText(StrUtil.formatNumber(data.commissionRatio)+"%");
            // Opens the recommender's scheme detail, passing the user id as a long and the scheme
            // id converted to a string under the keys that screen reads.
            tv_recommend_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDao.getInstance(context).addAction(15252,"");
                    Bundle b = new Bundle();
                    b.putLong("recommuserid",data.recomUserId);
                    b.putString("schemeid", data.recommSchemeId+"");
                    Intent i = new Intent(context, RecommendDetailsActivity.class);
                    i.putExtras(b);
                    context.startActivity(i);
                }
            });
        }else{
            ly_recomm.setVisibility(View.GONE);
        }
        // Each of the three tip rows opens a static explanation dialog. These listeners are set
        // even when the recommender section is hidden.
        ll_payout_money_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialogUtil.getInstance().showTipDialog(context, "跟单奖金是根据用户跟单时的出票赔率计算得出的税后金额（未扣抽佣金额）");
            }
        });
        ll_commission_ratio_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialogUtil.getInstance().showTipDialog(context, "抽佣比例是跟单用户中奖后给予大神的佣金打赏比例");
            }
        });
        ll_commission_money_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialogUtil.getInstance().showTipDialog(context, "抽佣金额=（跟单奖金-方案金额）*抽佣比例");
            }
        });
        return siteDetail;
    }

    /**
     * Posts actTypeId and cTime as JSON and shows a RuleDialog only when the response has at least
     * one reward or lottery entry. The passed arrow icon is shown when such content exists and
     * hidden when the lists are empty, the bean is null or the request fails.
     */
    private static void loadActivityRule(int activityTypId, String cTime, final Context mCtx, final String actTitle,final ImageView right) {
        JSONObject jsdata = new JSONObject();
        try {
            jsdata.put("actTypeId", activityTypId);
            jsdata.put("cTime", cTime);
        } catch (JSONException e) {
        }
        HttpClient.request("https://activity-api.lottery.example/activity/public/mobileHandler.do", "7105", jsdata.toString(), new ResponseCallback() {
            public void onSuccess(HttpResponse request, RuleBean bean) {
                // Both lists are checked, so a rule set with only reward entries or only lottery
                // entries still opens the dialog.
                if (bean != null && (bean.getData().getActRewardWide().size() > 0 || bean.getData().getLotteryWide().size() > 0)) {
                    right.setVisibility(View.VISIBLE);
                    RuleDialog ruleDialog = new RuleDialog(mCtx, bean, actTitle);
                    ruleDialog.show();
                } else {
                    right.setVisibility(View.GONE);
                }
                super.onSuccess(request, bean);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            // The raw result is cast to String, parsed with fastjson into a RuleBean and handed to
            // the typed onSuccess overload above, which holds the display logic.
            @Override
            public void onSuccess(HttpResponse request, Object result) {
                this.onSuccess(request, JSON.parseObject((String) result, RuleBean.class));
            }

            // On failure the super handler runs first and then the arrow is hidden, so a failed
            // lookup leaves no arrow hinting at rules.
            @Override
            public void onFail(int errorCode, String msg) {
                super.onFail(errorCode, msg);
                right.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns null when preOpenTime is null, and otherwise returns the time cut to at most 16
     * characters. A "yyyy-MM-dd HH:mm:ss" value of 19 characters becomes its first 16, which drops
     * the seconds.
     */
    public static String getShortText(OrderDetailData data) {
        String str = null;
        if (data.preOpenTime != null) {
            str = data.preOpenTime;
            if (!TextUtils.isEmpty(str) && str.length() > 16) {
                str = str.substring(0, 16);
            }
        }
        return str;
    }


    /**
     * Creates a white text block with the order detail side padding and a vertical padding of the
     * dimension plus 7 dp on each side, so stacked blocks look separated.
     */
    public static TextView createTextView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        int sidePadding = context.getResources().getDimensionPixelSize(R.dimen.order_detail_padding_left_right);
        int topBottomPadding = context.getResources().getDimensionPixelSize(R.dimen.order_detail_padding_top_bottom);
        int separatedPadding = dpToPx(context);
        textView.setPadding(sidePadding, topBottomPadding + separatedPadding, sidePadding, topBottomPadding + separatedPadding);
        textView.setBackgroundColor(context.getResources().getColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
                R.dimen.text_size_mediu));
        // Web URLs in the text are detected automatically, and LinkMovementMethod is needed for
        // taps on those links to open them.
        textView.setAutoLinkMask(Linkify.WEB_URLS);
        textView.setLinksClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

    /**
     * Always converts a fixed 7 dp to pixels, whatever the caller needs; at a display density of
     * 2.0 this gives 14 px, truncated to int.
     */
    public static int dpToPx(Context c) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, c.getResources().getDisplayMetrics());
    }

    /**
     * Group buys always open the shared group-buy help page with a fixed title. Other orders use
     * the lottery name and the page file that LotUtil maps from lotteryId.
     */
    public static void openHelpPage(Activity context, OrderDetailData data) {
        Intent intent = new Intent(context, CaiPiaoHelp.class);
        String title;
        String helpUrl;
        if (data.isGroupBuy) {
            title = "合买";
            helpUrl = "hmbz.html";
        } else {
            title = data.lotteryName;
            helpUrl = LotUtil.getLotPageFile(data.lotteryId);

        }
        intent.putExtra("cp_title", title);
        intent.putExtra("cp_url", helpUrl);
        context.startActivity(intent);
    }

    /**
     * Inflates the footer with a null parent and fills the originator row, the scheme number and
     * the shop print and receive times. The booking time is always set from startTime.
     */
    public static View createFooterView(Context context, OrderDetailData data) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.layout_footer_view, null);
        LinearLayout llOriginator = (LinearLayout) footerView.findViewById(R.id.ll_originator);
        TextView tvOriginator = (TextView) footerView.findViewById(R.id.tv_originator);
        TextView tvOriginatorTitle = (TextView) footerView.findViewById(R.id.tv_title_originator);
        TextView tv = (TextView) footerView.findViewById(R.id.tv_order_number);
        // The description text is set only for group buys, but the row's final visibility is
        // decided by the isApproved || isGroupBuy check that follows.
        if (data.isGroupBuy) {
            tvOriginatorTitle.setText("方案描述");
            llOriginator.setVisibility(View.VISIBLE);
            tvOriginator.setText(data.schemeDesc);
        } else {
            llOriginator.setVisibility(View.GONE);
        }
        // The originator row stays visible for group buys and is also shown when isApproved is
        // true.
        if (data.isApproved || data.isGroupBuy) {
            llOriginator.setVisibility(View.VISIBLE);
        } else {
            llOriginator.setVisibility(View.GONE);
        }

        tv.setText(data.schemeNumber);

        LinearLayout print_layout = (LinearLayout) footerView.findViewById(R.id.print_layout);
        TextView print_time = (TextView) footerView.findViewById(R.id.print_time);
        LinearLayout receive_layout = (LinearLayout) footerView.findViewById(R.id.receive_layout);
        TextView receive_time = (TextView) footerView.findViewById(R.id.receive_time);
        TextView bespeak_time = (TextView) footerView.findViewById(R.id.bespeak_time);
        LinearLayout line_1 = (LinearLayout) footerView.findViewById(R.id.line_1);
        LinearLayout line_2 = (LinearLayout) footerView.findViewById(R.id.line_2);

        // Each time row and its divider line are shown or hidden together, so no divider is left
        // next to a hidden row; without a shop object all four are hidden.
        if (data.shop != null) {
            // The print time is hidden when it is empty or equals the fixed placeholder timestamp
            // compared here.
            if (!"".equals(data.shop.printTime) && !"1900-01-01 00:00:00".equals(data.shop.printTime)) {
                print_layout.setVisibility(View.VISIBLE);
                line_2.setVisibility(View.VISIBLE);
                print_time.setText(data.shop.printTime);
            } else {
                print_layout.setVisibility(View.GONE);
                line_2.setVisibility(View.GONE);
            }
            if (!"".equals(data.shop.receiveTime)) {
                receive_layout.setVisibility(View.VISIBLE);
                line_1.setVisibility(View.VISIBLE);
                receive_time.setText(data.shop.receiveTime);
            } else {
                line_1.setVisibility(View.GONE);
                receive_layout.setVisibility(View.GONE);
            }

        } else {
            print_layout.setVisibility(View.GONE);
            receive_layout.setVisibility(View.GONE);
            line_1.setVisibility(View.GONE);
            line_2.setVisibility(View.GONE);
        }
        bespeak_time.setText(data.startTime);
        return footerView;
    }


    /**
     * Builds a short line with match count, pass way and multiple. For example, 3 items with
     * passWay "1串1" and multiple 2 give "3场, 单关, 方案2倍". Returns an empty string when there are no
     * items.
     */
    public static String buildSchemeSummary(OrderDetailData data) {
        StringBuilder builder = new StringBuilder();
        if (data.lotteryNumber != null && data.lotteryNumber.items != null) {
            // Lottery ids 2 and 15 skip the match count. For betType 15 or 6 with more than one
            // item, one item is left out of the count, so 4 items give "3场".
            if (data.lotteryId != 2 && data.lotteryId != 15) {
                if ((data.betType == 15 || data.betType == 6) && data.lotteryNumber.items.size() > 1) {
                    builder.append(data.lotteryNumber.items.size() - 1).append("场");
                } else {
                    builder.append(data.lotteryNumber.items.size()).append("场");
                }
            }
            // betType 6 and 15 always get the fixed "一场决胜" part and no multiple. Other bet types
            // append the pass way, with every "1串1" renamed to "单关", only when it is non-empty.
            if (data.betType == 6 || data.betType == 15) {
                builder.append(", 一场决胜");
            } else if (!TextUtils.isEmpty(data.lotteryNumber.passWay)) {
                builder.append(", ").append(data.lotteryNumber.passWay.replace("1串1", "单关"));
            }

            if (data.betType != 6 && data.betType != 15) {
                builder.append(", 方案").append(data.lotteryNumber.multiple).append("倍");
            }

            // When the match count was skipped, the text starts with ", "; only the comma is
            // removed, so ", 方案2倍" becomes " 方案2倍" with a leading space. The builder is never
            // empty here, because either the decider part or the multiple part is always appended.
            if (builder.charAt(0) == ',') {
                builder.replace(0, 1, "");
            }
        }
        return builder.toString();
    }

    /**
     * 一站结算说明
     */
    public static void showIntroDialog(final Context context) {
        String title = context.getString(R.string.yzjs_introduction_title);
        String message = context.getString(R.string.yzjs_introduction_string);
        // The single button only dismisses the dialog, and no other action follows.
        MaterialDialogUtil.getInstance().showTitledDialog(context, title, message, "知道了", new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the group-buy info block: initiator, commission percentage, how the scheme is split
     * into shares and the user's own subscription. The divider is turned off before build.
     */
    public static KeyValueLinearLayout createDetailInfoLayout(final Context context, OrderDetailData data) {
        KeyValueLinearLayout.Builder builder = new KeyValueLinearLayout.Builder(context);
        builder.addItem("发起者", data.initUserName);
        builder.addItem("盈利佣金", data.commissionPercentage + "%");
        // One share costs 1 yuan, so the share count is the scheme money formatted with no
        // decimals. For example, "100" gives "100份，共100元，每份1元", with the amount echoed as the
        // original string.
        builder.addItem("方案拆分", String.format("%.0f份，共%s元，每份1元", Utility.toDouble(data.schemeMoney), data.schemeMoney));
        double subscriptionAmount = Utility.toDouble(data.subscriptionAmount);
        // The subscription amount serves as both share count and money. For example, 5 gives
        // "5份，共5.00元": the count is rounded to an integer and the money shows two decimals.
        builder.addItem("我的认购", String.format("%.0f份，共%.2f元", subscriptionAmount, subscriptionAmount));
        builder.setShowDivider(false);
        return builder.build();
    }
}

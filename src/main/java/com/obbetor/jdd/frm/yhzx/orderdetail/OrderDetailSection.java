/*
 * Builds the bet-detail part of an order detail screen from one OrderDetailData, a Context and a
 * scheme id, all kept from construction. createItemView puts a header row on top: chips that sum
 * up the bet, plus a live-score button (createInfoRow). Below it goes a body that is either a grid
 * of matches or a one-line message (createBetContentView). createFooterView inflates the footer
 * with the recommender, optimize-detail, ticket-detail, order number and time rows, and
 * createEmptyView hands off to OrderDetailViews. Each call builds new views and only reads the
 * shared detail, and the click handlers read detail and schemeId again when tapped, to start other
 * screens.
 */
package com.obbetor.jdd.frm.yhzx.orderdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.frm.godbet.RecommendDetailsActivity;
import com.obbetor.jdd.frm.livescore.ScoreSchemeActivity;
import com.obbetor.jdd.frm.yhzx.orderdetail.gridlayout.OrderDetailGridLayout;
import com.obbetor.jdd.util.StrUtil;
import com.obbetor.jdd.util.sql.UserDao;

import java.util.ArrayList;
import java.util.List;

//详情
public class OrderDetailSection implements OrderDetailRenderer {

    /**
     * Source of every label, visibility choice and intent extra. The click handlers read its
     * fields at tap time, not when the views are built.
     */
    private OrderDetailData detail;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Sent as the "schemeId" extra to the ticket-detail and optimize-detail screens. Those screens
     * get this constructor value, not any id field of detail.
     */
    private long schemeId;

    public OrderDetailSection(Context context, OrderDetailData detail , long schemeId) {
        this.detail = detail;
        this.context = context;
        // Fetched once for createInfoRow. createFooterView asks the context for its own inflater
        // instead.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.schemeId=schemeId;
    }


    /**
     * Builds the body below the info row. It returns a text view or an OrderDetailGridLayout,
     * depending on whether the detail is on the website (isDanShi 1 with hasMore), recommType and whether any matches exist.
     */
    private View createBetContentView() {
        View contentView = null;
        // A detail kept on the website replaces the bet grid with a message only; matches are not looked at.
        if (detail.isDanShi == 1 && detail.hasMore) {
            String viewMsg = context
                    .getString(R.string.go_to_website_to_view_detail);
            contentView = OrderDetailViews.createTextView(context, viewMsg);
        } else {
            // A positive recommType marks a recommended bet. Its grid is built with isRecomShow,
            // while the branch below builds the grid without it.
            if (detail.recommType.intValue() > 0) {
                if (detail.lotteryNumber != null && detail.lotteryNumber.items != null
                        && detail.lotteryNumber.items.size() > 0) {
                    // setmDatas may throw a RuntimeException on bet content it cannot lay out. The
                    // catch logs it and swaps the grid for a text view with the format-error
                    // message, so one bad detail does not break the whole section.
                    try {

                        contentView = new OrderDetailGridLayout(context ,detail.isRecomShow);
                        ((OrderDetailGridLayout) contentView)
                                .setmDatas(detail);

                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        String viewMsg = "投注格式解析错误";

                        contentView = OrderDetailViews.createTextView(context,
                                viewMsg);
                    }
                } else {
                    // Recommended bet with no matches. The outer test already holds recommType
                    // above zero, so recommTip is the text that ends up shown here.
                    String viewMsg = "";
                    if (detail.recommType.intValue() > 0) {
                        viewMsg = detail.recommTip;
                    } else {
                        viewMsg = context
                                .getString(R.string.no_bet_info_for_now);
                    }
                    contentView = OrderDetailViews.createTextView(context,
                            viewMsg);
                }
            } else {
                // Plain bet: same match check and error fallback as above, but the grid gets only
                // the context.
                if (detail.lotteryNumber != null && detail.lotteryNumber.items != null
                        && detail.lotteryNumber.items.size() > 0) {
                    try {

                        contentView = new OrderDetailGridLayout(context);
                        ((OrderDetailGridLayout) contentView)
                                .setmDatas(detail);

                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        String viewMsg = "投注格式解析错误";

                        contentView = OrderDetailViews.createTextView(context,
                                viewMsg);
                    }
                } else {
                    // A plain bet with no lotteryNumber, no items or an empty list shows the
                    // no-bet-info string.
                    String viewMsg = context
                            .getString(R.string.no_bet_info_for_now);
                    contentView = OrderDetailViews.createTextView(context,
                            viewMsg);
                }
            }

        }
        return contentView;
    }

    /**
     * Builds the "投注信息" header with its chips and the live-score button. It reads detail.lotteryId
     * and, outside the single-upload case, detail.betType; both are unboxed, so neither may be
     * null.
     */
    private LinearLayout createInfoRow() {
        // Inflated with no parent, so the root's own layout_* attributes from XML are not applied.
        // The returned row is also the container that createItemView adds the body into.
        LinearLayout plan_detail_jc_content_item = (LinearLayout) inflater
                .inflate(R.layout.plan_detail_jc_content_item, null);

        TextView tv_info_live = (TextView) plan_detail_jc_content_item
                .findViewById(R.id.play_live_btn);
        TextView tvPlanDetailContentTitle = (TextView) plan_detail_jc_content_item
                .findViewById(R.id.tvPlanDetailContentTitle);
        LinearLayout infoLayout = (LinearLayout) plan_detail_jc_content_item
                .findViewById(R.id.tvPlanDetailContentSubTitle);

        // Used only by the single-upload chip. The bet-info chips below use paramItem.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        tvPlanDetailContentTitle.setText("投注信息");

        // A single upload whose detail is on the website shows only the "单式上传" chip and none of the bet-info
        // chips.
        if (detail.isDanShi == 1 && detail.hasMore) {
            // Same chip style as the info chips below (white 13sp text, 20px side padding), on the
            // first-chip background.
            TextView tv_item = new TextView(context);
            tv_item.setText("单式上传");
            tv_item.setBackgroundResource(R.drawable.screen_bg);
            tv_item.setTextColor(context.getResources().getColor(R.color.white));
            tv_item.setPadding(20, 0, 20, 0);
            tv_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv_item.setLayoutParams(layoutParams);
            infoLayout.addView(tv_item);
            tv_info_live.setVisibility(View.GONE);

        } else {
            List<String> infoList = new ArrayList<String>();

            // Chips are collected only when lotteryNumber and its items exist. Otherwise infoList
            // stays empty, and the size-three branch below adds one empty row.
            if (detail.lotteryNumber != null && detail.lotteryNumber.items != null) {
                // No match-count chip for lotteryId 2 or 15. For betType 15 or 6 the count drops
                // by one when there is more than one item: 5 items give "4场", 1 item gives "1场".
                // Any other betType shows the raw size.
                if (detail.lotteryId.intValue() != 2
                        && detail.lotteryId.intValue() != 15) {
                    if (detail.betType.intValue() == 15
                            || detail.betType.intValue() == 6) {
                        if (detail.lotteryNumber.items.size() > 1) {
                            infoList.add((detail.lotteryNumber.items.size() - 1) + "场");
                        } else {
                            infoList.add(detail.lotteryNumber.items.size() + "场");
                        }
                    } else {
                        infoList.add(detail.lotteryNumber.items.size() + "场");
                    }

                }
                // betType 6 or 15 always shows the fixed "一场决胜" chip. Otherwise passWay is used,
                // with every "1串1" replaced by "单关"; an empty or null passWay adds no chip.
                String likePassType = "";
                if (detail.betType.intValue() == 6
                        || detail.betType.intValue() == 15) {
                    likePassType = "一场决胜";
                } else {
                    if (!TextUtils.isEmpty(detail.lotteryNumber.passWay)) {
                        likePassType = detail.lotteryNumber.passWay.replace("1串1",
                                "单关");
                    }
                }
                if (!TextUtils.isEmpty(likePassType)) {
                    if (likePassType.contains(",")) {
                        // One chip per comma-separated part. For example, "1串1,2串1" becomes the
                        // chips "单关" and "2串1".
                        String[] passType = likePassType.split(",");
                        for (int i = 0; i < passType.length; i++) {
                            infoList.add(passType[i]);
                        }
                    } else {
                        infoList.add(likePassType);
                    }
                }

                // The multiplier chip comes last, so for most bet types it is the chip that gets
                // the multiple_bg background below.
                if (detail.betType.intValue() != 6
                        && detail.betType.intValue() != 15) {
                    infoList.add("方案" + detail.lotteryNumber.multiple + "倍");
                }
            }

            // Both params objects are shared by every row and chip built below. Changing one
            // margin here moves all of them.
            LayoutParams paramTitle = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            paramTitle.setMargins(0, 10, 0, 0);

            LayoutParams paramItem = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            paramItem.setMargins(10, 0, 0, 0);

            // Chips are laid out in rows of three, up to four rows. The first chip of the first
            // row uses screen_bg, the last chip of the last row uses multiple_bg, and every other
            // chip uses yellow_bg. With one chip, the i == 0 test wins, so it gets screen_bg, not
            // multiple_bg.
            if (infoList.size() <= 3) {
                LinearLayout firstInLayout = new LinearLayout(context);
                firstInLayout.setLayoutParams(paramTitle);
                firstInLayout.setOrientation(LinearLayout.HORIZONTAL);
                infoLayout.addView(firstInLayout);
                for (int i = 0; i < infoList.size(); i++) {
                    TextView tv_item = new TextView(context);
                    tv_item.setText(infoList.get(i));
                    if (i == 0) {
                        tv_item.setBackgroundResource(R.drawable.screen_bg);
                    } else {
                        if (i == infoList.size() - 1) {
                            tv_item.setBackgroundResource(R.drawable.multiple_bg);
                        } else {
                            tv_item.setBackgroundResource(R.drawable.yellow_bg);
                        }
                    }
                    tv_item.setTextColor(context.getResources().getColor(
                            R.color.white));
                    tv_item.setPadding(20, 0, 20, 0);
                    tv_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    tv_item.setLayoutParams(paramItem);
                    firstInLayout.addView(tv_item);
                }
            } else if (infoList.size() > 3 && infoList.size() <= 6) {
                // Four to six chips: row one holds indices 0–2 and row two the rest. For example,
                // ["3场","2串1","3串1","方案2倍"] puts "方案2倍" alone in row two with multiple_bg.
                for (int j = 0; j < 2; j++) {
                    LinearLayout firstInLayout = new LinearLayout(context);
                    firstInLayout.setLayoutParams(paramTitle);
                    firstInLayout.setOrientation(LinearLayout.HORIZONTAL);
                    infoLayout.addView(firstInLayout);
                    if (j == 0) {
                        for (int i = 0; i < 3; i++) {
                            TextView tv_item = new TextView(context);
                            tv_item.setText(infoList.get(i));
                            if (i == 0) {
                                tv_item.setBackgroundResource(R.drawable.screen_bg);
                            } else {
                                tv_item.setBackgroundResource(R.drawable.yellow_bg);
                            }
                            tv_item.setTextColor(context.getResources()
                                    .getColor(R.color.white));
                            tv_item.setPadding(20, 0, 20, 0);
                            tv_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            tv_item.setLayoutParams(paramItem);
                            firstInLayout.addView(tv_item);
                        }
                    } else {
                        for (int i = 3; i < infoList.size(); i++) {
                            TextView tv_item = new TextView(context);
                            tv_item.setText(infoList.get(i));
                            if (i == infoList.size() - 1) {
                                tv_item.setBackgroundResource(R.drawable.multiple_bg);
                            } else {
                                tv_item.setBackgroundResource(R.drawable.yellow_bg);
                            }
                            tv_item.setTextColor(context.getResources()
                                    .getColor(R.color.white));
                            tv_item.setPadding(20, 0, 20, 0);
                            tv_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            tv_item.setLayoutParams(paramItem);
                            firstInLayout.addView(tv_item);
                        }
                    }
                }
            } else if (infoList.size() > 6 && infoList.size() <= 9) {
                // Seven to nine chips: rows hold 0–2, 3–5 and 6 to the end. The middle row is all
                // yellow_bg, since it holds neither the first nor the last chip.
                for (int j = 0; j < 3; j++) {
                    LinearLayout firstInLayout = new LinearLayout(context);
                    firstInLayout.setLayoutParams(paramTitle);
                    firstInLayout.setOrientation(LinearLayout.HORIZONTAL);
                    infoLayout.addView(firstInLayout);

                    if (j == 0) {
                        for (int i = 0; i < 3; i++) {
                            TextView tv_item = new TextView(context);
                            tv_item.setText(infoList.get(i));
                            if (i == 0) {
                                tv_item.setBackgroundResource(R.drawable.screen_bg);
                            } else {
                                tv_item.setBackgroundResource(R.drawable.yellow_bg);
                            }
                            tv_item.setTextColor(context.getResources()
                                    .getColor(R.color.white));
                            tv_item.setPadding(20, 0, 20, 0);
                            tv_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            tv_item.setLayoutParams(paramItem);
                            firstInLayout.addView(tv_item);
                        }
                    } else if (j == 1) {
                        for (int i = 3; i < 6; i++) {
                            TextView tv_item = new TextView(context);
                            tv_item.setText(infoList.get(i));
                            tv_item.setBackgroundResource(R.drawable.yellow_bg);
                            tv_item.setTextColor(context.getResources()
                                    .getColor(R.color.white));
                            tv_item.setPadding(20, 0, 20, 0);
                            tv_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            tv_item.setLayoutParams(paramItem);
                            firstInLayout.addView(tv_item);
                        }
                    } else {
                        for (int i = 6; i < infoList.size(); i++) {
                            TextView tv_item = new TextView(context);
                            tv_item.setText(infoList.get(i));
                            if (i == infoList.size() - 1) {
                                tv_item.setBackgroundResource(R.drawable.multiple_bg);
                            } else {
                                tv_item.setBackgroundResource(R.drawable.yellow_bg);
                            }
                            tv_item.setTextColor(context.getResources()
                                    .getColor(R.color.white));
                            tv_item.setPadding(20, 0, 20, 0);
                            tv_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            tv_item.setLayoutParams(paramItem);
                            firstInLayout.addView(tv_item);
                        }
                    }
                }
            } else {
                // More than nine chips: the first three rows take three each, and the fourth row
                // takes every chip that is left. For example, 14 chips give rows of 3, 3, 3 and 5,
                // with only index 13 on multiple_bg.
                for (int j = 0; j < 4; j++) {
                    LinearLayout firstInLayout = new LinearLayout(context);
                    firstInLayout.setLayoutParams(paramTitle);
                    firstInLayout.setOrientation(LinearLayout.HORIZONTAL);
                    infoLayout.addView(firstInLayout);

                    if (j == 0) {
                        for (int i = 0; i < 3; i++) {
                            TextView tv_item = new TextView(context);
                            tv_item.setText(infoList.get(i));
                            if (i == 0) {
                                tv_item.setBackgroundResource(R.drawable.screen_bg);
                            } else {
                                tv_item.setBackgroundResource(R.drawable.yellow_bg);
                            }
                            tv_item.setTextColor(context.getResources()
                                    .getColor(R.color.white));
                            tv_item.setPadding(20, 0, 20, 0);
                            tv_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            tv_item.setLayoutParams(paramItem);
                            firstInLayout.addView(tv_item);
                        }
                    } else if (j == 1) {
                        for (int i = 3; i < 6; i++) {
                            TextView tv_item = new TextView(context);
                            tv_item.setText(infoList.get(i));
                            tv_item.setBackgroundResource(R.drawable.yellow_bg);
                            tv_item.setTextColor(context.getResources()
                                    .getColor(R.color.white));
                            tv_item.setPadding(20, 0, 20, 0);
                            tv_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            tv_item.setLayoutParams(paramItem);
                            firstInLayout.addView(tv_item);
                        }
                    } else if (j == 2) {
                        for (int i = 6; i < 9; i++) {
                            TextView tv_item = new TextView(context);
                            tv_item.setText(infoList.get(i));
                            tv_item.setBackgroundResource(R.drawable.yellow_bg);
                            tv_item.setTextColor(context.getResources()
                                    .getColor(R.color.white));
                            tv_item.setPadding(20, 0, 20, 0);
                            tv_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            tv_item.setLayoutParams(paramItem);
                            firstInLayout.addView(tv_item);
                        }
                    } else {
                        for (int i = 9; i < infoList.size(); i++) {
                            TextView tv_item = new TextView(context);
                            tv_item.setText(infoList.get(i));
                            if (i == infoList.size() - 1) {
                                tv_item.setBackgroundResource(R.drawable.multiple_bg);
                            } else {
                                tv_item.setBackgroundResource(R.drawable.yellow_bg);
                            }
                            tv_item.setTextColor(context.getResources()
                                    .getColor(R.color.white));
                            tv_item.setPadding(20, 0, 20, 0);
                            tv_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            tv_item.setLayoutParams(paramItem);
                            firstInLayout.addView(tv_item);
                        }
                    }
                }
            }

            // 比分直播按钮
            if (detail.lotteryId.intValue() == 90
                    || detail.lotteryId.intValue() == 91) {
                tv_info_live.setVisibility(View.VISIBLE);
            } else {
                tv_info_live.setVisibility(View.GONE);
            }
        }

        // This is the visibility that stands, for both branches above, including the single-upload
        // case. The button is shown for lotteryId 90 or 91 unless statusCode is 2 while
        // liveEnabled is false.
        if ((detail.lotteryId.intValue() != 91 && detail.lotteryId.intValue() != 90)
                || (detail.statusCode == 2 && !detail.liveEnabled)) {
            tv_info_live.setVisibility(View.GONE);
        } else {
            tv_info_live.setVisibility(View.VISIBLE);
        }
        // Attached even when the button is hidden. A tap logs action 80028 and opens
        // ScoreSchemeActivity. putInt unboxes lotteryId and recommType at tap time, so either
        // being null then throws.
        tv_info_live.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao.getInstance(context).addAction(80028, "");

                Intent intent = new Intent(context,
                        ScoreSchemeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("lotId", detail.lotteryId);
                bundle.putBoolean("IsRecomShow", detail.isRecomShow);
                bundle.putInt("recommType", detail.recommType);
                bundle.putString("LotNumber", detail.lotteryNumberString);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return plan_detail_jc_content_item;
    }


    @Override
    public View createItemView(int position) {
        // The header row comes first. The body is then appended inside that same row with a 16px
        // top margin and full width.
        LinearLayout view = createInfoRow();

        View contentView = createBetContentView();
        if (contentView != null) {
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 16, 0, 0);
            view.addView(contentView, layoutParams);
        }

        return view;
    }

    @Override
    public View createEmptyView() {
        // The empty state comes entirely from OrderDetailViews.createSiteDetailView, fed the same
        // detail.
        return OrderDetailViews.createSiteDetailView(context, detail);
    }

    @Override
    public View createFooterView() {
        // Fresh inflate with no parent on every call. Each footer is a new view tree and nothing
        // is cached between calls.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footView = layoutInflater.inflate(R.layout.layout_footer_view, null);
        //LinearLayout 推荐人合推荐发单人
        LinearLayout mllOriginatorLayout = (LinearLayout) footView.findViewById(R.id.ll_originator);

        //TextView 推荐人
        TextView mTvOriginator = (TextView)footView.findViewById(R.id.tv_originator);

        //TextView 查看推荐
        TextView  mTvRecommend = (TextView)footView.findViewById(R.id.tv_recommend);

        //TextView 推荐发单人
        TextView   mtvTitleOriginator = (TextView)footView.findViewById(R.id.tv_title_originator);

        //TextView  订单编号
        TextView  mTvOrderNumber = (TextView)footView.findViewById(R.id.tv_order_number);

        //LinearLayout 优化按钮，查看详情区域
        LinearLayout  mllYhDetail = (LinearLayout)footView.findViewById(R.id.btn_yh_detail);

        //TextView  优化详情
        TextView  mtvYhDetail = (TextView)footView.findViewById(R.id.tv_yh_detail);

        //处理 推荐人和发单人布局的显示
        if (detail.hideOriginator) {

            // hideOriginator overrides recommType, and no recommender label or link is set up when
            // it is true.
            mllOriginatorLayout.setVisibility(View.GONE);

        } else {
            if (detail.recommType.intValue() > 0) {
                // recommType 1 hides the row and 2 shows it. Any other positive value leaves the
                // visibility the layout was inflated with. The title, the name and the link below
                // are set for every positive value, even when the row is hidden.
                if (detail.recommType.intValue() == 1) {
                    mllOriginatorLayout.setVisibility(View.GONE);//隐藏推荐
                } else if (detail.recommType.intValue() == 2) {
                    mllOriginatorLayout.setVisibility(View.VISIBLE);//显示推荐人
                }

                mtvTitleOriginator.setText("推荐人");//推荐人标题
                mTvOriginator.setText(StrUtil.formatUserName(detail.recomUserName));//推荐人名

                //查看推荐
                mTvRecommend.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("recommuserid", detail.recomUserId);
                        bundle.putString("schemeid", detail.recommSchemeId + "");

                        Intent intent = new Intent(context,
                                RecommendDetailsActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });

            } else {
                mllOriginatorLayout.setVisibility(View.GONE);//隐藏推荐
            }
        }

        //处理优化布局的显示
        if (detail.betType.intValue() == 5) {
            mtvYhDetail.setText("查看优化详情>>");
            mllYhDetail.setVisibility(View.VISIBLE);
        } else if (detail.betType.intValue() == 16) {
            mtvYhDetail.setText("查看单关配详情>>");
            mllYhDetail.setVisibility(View.VISIBLE);
        } else {
            mllYhDetail.setVisibility(View.GONE);
        }

        mTvOrderNumber.setText(detail.schemeNumber);

        //底部订单信息布局
        LinearLayout  llPrint = (LinearLayout)footView.findViewById(R.id.print_layout);

        //TextView 出票时间
        TextView  mTvPintTime = (TextView)footView.findViewById(R.id.print_time);

        //LinearLayout 接单时间区域
        LinearLayout  llReceive = (LinearLayout)footView.findViewById(R.id.receive_layout);

        //TextView 接单时间
        TextView  mTvReceiveTime = (TextView)footView.findViewById(R.id.receive_time);

        //Linearlayout line
        LinearLayout  line_1 = (LinearLayout)footView.findViewById(R.id.line_1);

        LinearLayout  line_2 = (LinearLayout)footView.findViewById(R.id.line_2);

        //TextView  投注时间
        TextView  mTvBespeakTime = (TextView)footView.findViewById(R.id.bespeak_time);

        //TextView  查看票面详情
        TextView tv_ticket_detail = (TextView)footView.findViewById(R.id.tv_ticket_detail);

        // The ticket link needs lotteryId 90 or 91 and, on top of that, a status text of "等待开奖" or
        // "部分出票", or canShowTicket() returning true.
        if ((detail.lotteryId.intValue() == 91 || detail.lotteryId.intValue() == 90) && ("等待开奖".equals(detail.getOrderStatus()
                .getStatusText()) || detail.canShowTicket() || "部分出票".equals(detail.getOrderStatus().getStatusText()))) {
            // For recommType 2 the link also needs isRecomShow. Any other recommType shows it as
            // soon as the outer test passes.
            if(detail.recommType.intValue() == 2) {
                if(detail.isRecomShow) {
                    tv_ticket_detail.setVisibility(View.VISIBLE);
                    tv_ticket_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both ticket handlers log action 15208 and open TicketDetailActivity
                            // with the constructor's schemeId.
                            UserDao.getInstance(context).addAction(15208, "");
                            // 跳转到票面详情页面
                            Intent intent = new Intent(context, TicketDetailActivity.class);
                            intent.putExtra("schemeId", schemeId);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    tv_ticket_detail.setVisibility(View.GONE);
                }
            } else {
                tv_ticket_detail.setVisibility(View.VISIBLE);
                tv_ticket_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same action as the recommended branch above, kept separate so each
                        // branch sets up its own listener.
                        UserDao.getInstance(context).addAction(15208, "");
                        // 跳转到票面详情页面
                        Intent intent = new Intent(context, TicketDetailActivity.class);
                        intent.putExtra("schemeId", schemeId);
                        context.startActivity(intent);
                    }
                });
            }
        } else {
            tv_ticket_detail.setVisibility(View.GONE);
        }

        //处理第三布局即时间布局的显示
        if(detail.shop!=null) {
            //处理出票时间布局的显示
            if (!"".equals(detail.shop.printTime) && !"1900-01-01 00:00:00".equals(detail.shop.printTime)) {
                llPrint.setVisibility(View.VISIBLE);
                line_2.setVisibility(View.VISIBLE);
                mTvPintTime.setText(detail.shop.printTime);
            } else {
                llPrint.setVisibility(View.GONE);
                line_2.setVisibility(View.GONE);
            }

            //处理接单时间布局的显示
            if (!"".equals(detail.shop.receiveTime)) {//显示接单时间
                llReceive.setVisibility(View.VISIBLE);
                line_1.setVisibility(View.VISIBLE);
                mTvReceiveTime.setText(detail.shop.receiveTime);
            } else {//隐藏接单时间
                line_1.setVisibility(View.GONE);
                llReceive.setVisibility(View.GONE);
            }

        }else {
            // With no shop, both time rows and both dividers are hidden.
            line_1.setVisibility(View.GONE);
            llReceive.setVisibility(View.GONE);
            line_2.setVisibility(View.GONE);
            llPrint.setVisibility(View.GONE);
        }

        //处理投注时间
        mTvBespeakTime.setText(detail.startTime);

        //点击优化详情
        mllYhDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OptimizeDetailActivity.class);
                if (detail.betType == 16) {
                    intent.putExtra("title", "单关配详情");
                }
                intent.putExtra("schemeId", schemeId);
                context.startActivity(intent);
            }
        });

        return footView;
    }

    @Override
    public int getItemType() {
        // A fixed type value, the same for every instance and every detail.
        return 1;
    }



}

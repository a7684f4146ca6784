/*
 * Drives the main expandable list of the picks screen. Group 0 is a divider header whose one child
 * holds the ranking and my-picks buttons. When hotGods is non-empty, group 1 shows up to five hot
 * users in a single row. The last group lists recommendList for the current tab, or a shortcut
 * card when the follow tab is empty. loadHotGods and loadRecommendList fill the two lists from
 * responses and call the overridden notifyDataSetChanged, which re-expands every group. tabIndex
 * picks both the request code and the titles, and switching it resets pageNo to 1 so the next
 * response replaces rather than appends.
 */
package com.obbetor.jdd.frm.godbet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.PageInfo;
import com.obbetor.jdd.bean.godbet.GodHitInfo;
import com.obbetor.jdd.bean.godbet.GodLottsInfo;
import com.obbetor.jdd.bean.godbet.LottsInfo;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.StrUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.util.toast.ToastManager;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容展示适配器
 */
public class GodMainAdapter extends BaseExpandableListAdapter {
    /**
     * Used to start the login screen for a result, to call changeTitle after a successful load,
     * and to expand groups of its listView.
     */
    private GodMainFragment fragment;
    private Context context;

    /**
     * Filled by loadHotGods. Only the first five are drawn inline, and more than five entries make
     * the header's "更多" open the full list.
     */
    public List<GodHitInfo> hotGods = new ArrayList<GodHitInfo>();
    /**
     * Set by getGroupCount: true while hotGods has entries.
     */
    public boolean hasHotGods;

    /**
     * Set to status 0 after a successful load, 2 with the server msg on an error code, and 3 when
     * the request fails.
     */
    private LoadingLayout loadingLayout;
    /**
     * Appended to for pages after the first and cleared only when a page-1 response arrives.
     */
    public List<GodLottsInfo> recommendList = new ArrayList<GodLottsInfo>();

    /**
     * Sent as pageno; reset to 1 on every tab switch.
     */
    public int pageNo = 1;
    /**
     * Supplies pagesize for requests and records the page number and TotalCount from the last
     * successful response.
     */
    public PageInfo pageInfo = new PageInfo();

    /**
     * Only 0 or 1: it indexes both tabTitles and tabCodes and is toggled with ++tabIndex % 2.
     */
    public int tabIndex = 0;
    public String[] tabTitles = new String[]{"大神推荐", "关注"};
    private String[] tabCodes = new String[]{"1613", "1618"};       //对应tabTitles的接口编号

    /**
     * Filled once in the constructor from an array resource and indexed directly by each item's
     * user level.
     */
    private int[] userLevelIcons;	//用户等级

    /**
     * Set to true and back to false around the loadRecommendList call in the tab-switch handlers;
     * a click is ignored while it is true.
     */
    public boolean loading = false;

    public GodMainAdapter(GodMainFragment fragment, LoadingLayout loadingLayout) {
        // The context is taken from fragment.getActivity(), so the fragment must already be
        // attached; loadUserLevelIcons needs this context for its resources.
        this.context = fragment.getActivity();
        this.fragment = fragment;
        this.loadingLayout = loadingLayout;

        loadUserLevelIcons();
    }

    /**
     * Logs an action, then opens the detail screen with the item's recommend user id parsed to a
     * long and its scheme id passed as a string.
     */
    private void openRecommendDetail(int position){
        UserDao.getInstance(context).addAction(60001,"");
        GodLottsInfo lotts = recommendList.get(position);
        Intent recommendIntent = new Intent(context, RecommendDetailsActivity.class);
        recommendIntent.putExtra("recommuserid", Long.valueOf(lotts.getRecommUserID()));
        recommendIntent.putExtra("schemeid", lotts.getSchemeID() + "");
        context.startActivity(recommendIntent);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no child data object; the child index itself is returned.
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if(groupPosition == 0){		//排行大神
            // Group 0 ignores convertView and inflates a fresh view on every bind, and sets no tag
            // on it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_god_rank_goto, parent, false);

            convertView.findViewById(R.id.god_rank_hit_btn).setOnClickListener(new View.OnClickListener() {		//排行大神
                @Override
                public void onClick(View v) {
                    UserDao.getInstance(context).addAction(100002,"");
                    context.startActivity(new Intent(context, GodPowerActivity.class));
                }
            });

            convertView.findViewById(R.id.god_rank_people_btn).setOnClickListener(new View.OnClickListener() {		//人气榜
                @Override
                public void onClick(View v) {
                    UserDao.getInstance(context).addAction(100003,"");
                    context.startActivity(new Intent(context,GodWinActivity.class));
                }
            });

            convertView.findViewById(R.id.god_rank_reward_btn).setOnClickListener(new View.OnClickListener() {		//打赏榜
                @Override
                public void onClick(View v) {
                    UserDao.getInstance(context).addAction(100004,"");
                    final Intent intent = new Intent(context, GodAwardDetailActivity.class);
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day;
                    // Calendar.MONTH is zero-based, hence the +1 above. On days 1 to 15 the target
                    // is the 16th of the previous month; otherwise it is the 1st of this month.
                    // For example, day 10 of month 1 gives month 12 of the previous year, day 16;
                    // day 20 of month 3 gives month 3, day 1.
                    if (calendar.get(Calendar.DATE) <= 15){
                        month = month == 1 ? 12 : month - 1;
                        // After the step above, month can be 12 only when it wrapped from 1, so
                        // the year is lowered only in that case.
                        year = month == 12 ? year - 1 : year;
                        day = 16;
                    } else {
                        day = 1;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("year", year);
                    bundle.putInt("month", month);
                    bundle.putInt("day", day);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            convertView.findViewById(R.id.god_own_btn).setOnClickListener(new View.OnClickListener() {		//我的大神
                @Override
                public void onClick(View v) {
                    UserDao.getInstance(context).addAction(60005,"");
                    Intent intent;
                    // A completed login state opens the my-picks screen on tab 0; otherwise the
                    // login screen opens instead.
                    if (GlobalState.getInstance().isComplete()) {
                        Bundle b = new Bundle();
                        b.putInt("curTab", 0);
                        intent = new Intent(context, VGodMineActivity.class);
                        intent.putExtras(b);
                        ((Activity) context).startActivity(intent);
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }
            });

        }else if(hasHotGods && groupPosition == 1){		//爆热大神
            // Also inflated fresh on every bind; the hot-user items are added into ly_god_hit,
            // each with weight 1 so they share the row's spare width.
            convertView = LayoutInflater.from(context).inflate(R.layout.god_hit_items, parent, false);
            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.ly_god_hit);

            // Caps the row at five entries; for example, eight hot users show the first five, and
            // the header's "更多" button reaches the rest.
            int size = hotGods.size() > 5 ? 5 : hotGods.size();
            for (int i = 0; i < size; i++) {
                final GodHitInfo hitInfo = hotGods.get(i);
                View view = View.inflate(context, R.layout.god_hit_item, null);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                linearParams.weight = 1;

                ImageView ivHead = (ImageView) view.findViewById(R.id.iv_god_hit);

                LoadingImgUtil.loadRoundImage(hitInfo.getUserFace(), ivHead);

                TextView tvName = (TextView) view.findViewById(R.id.tv_god_name);

                // The width is length plus the count from countDoubleByteChars, so each such character
                // weighs two. Five such characters give 10 and stay whole; six give 12 and are cut
                // to width 10 plus "…".
                int maxLests = 10;
                String nameStr = hitInfo.getUserName();
                int temp = nameStr.length() + AppUtils.countDoubleByteChars(nameStr);
                tvName.setText(temp > (maxLests)?StrUtil.cutByWidth(hitInfo.getUserName(), maxLests)+"…":hitInfo.getUserName());

                TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
                // Here a zero count uses GONE, so the view frees its space in this inline row.
                int count = Integer.valueOf(hitInfo.getRecommCount());
                if(count > 0) {
                    tvNum.setVisibility(View.VISIBLE);
                }else {
                    tvNum.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses a different action code from the list row in GodHitAdapter,
                        // although it navigates the same way.
                        UserDao.getInstance(context).addAction(110228,"");
                        NavigatorAction navigatorAction = NavigatorRouter.createAction
                                (10010,Integer.valueOf(hitInfo.getUserID()),0,hitInfo.getUserName());
                        NavigatorRouter.getInstance().navigate(navigatorAction,context);
                    }
                });
                linearLayout.addView(view, i, linearParams);
            }
        }else if(tabIndex == 1 && recommendList.size() <= childPosition){		//关注为空时去看大神推荐
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goto_god_recommend, parent, false);
            convertView.findViewById(R.id.btn_goto_lot).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loading) {
                        loading = true;

                        // ++tabIndex first raises it to 2, and % 2 brings it back to 0, so this
                        // card always leads to the recommend tab; the reload starts from page 1
                        // and passes no pull-to-refresh view.
                        tabIndex = ++tabIndex % 2;
                        pageNo = 1;
                        loadRecommendList(null, loadingLayout);
                        loading = false;
                    }
                }
            });
        } else {
            GodMainViewHolder holder;
            // A view is reused only if it carries a holder tag. Views from the branches above set
            // no tag, so recycling one of them falls through to a fresh inflate.
            if (convertView != null && convertView.getTag() != null) {
                holder = (GodMainViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_god_main_rem, parent, false);
                holder = new GodMainViewHolder();
                holder.userFaceView = (ImageView) convertView.findViewById(R.id.iv_god_head);
                holder.userNameView = (TextView) convertView.findViewById(R.id.tv_god_name);
                holder.passView = (TextView) convertView.findViewById(R.id.tv_pass);
                holder.buyEndTimeView = (TextView) convertView.findViewById(R.id.tv_buy_end_time);
                holder.gainView = (TextView) convertView.findViewById(R.id.tv_gain);
                holder.lottsContentLayout = (LinearLayout) convertView.findViewById(R.id.lotts_info_content_linearlayout);
                holder.gotoLotButton = (Button) convertView.findViewById(R.id.btn_goto_lot);
                holder.recommendTitleView = (TextView) convertView.findViewById(R.id.tv_recommend_title);
                holder.recommendTitleLayout = convertView.findViewById(R.id.ly_recommend_title);
                holder.gotoDetailView = convertView.findViewById(R.id.tv_goto_detail);
                holder.userLevelView = (TextView) convertView.findViewById(R.id.tv_user_level);
                holder.coverLayout = convertView.findViewById(R.id.ly_cover);
                convertView.setTag(holder);
            }

            GodLottsInfo info = recommendList.get(childPosition);
            LoadingImgUtil.loadRoundImage(info.getUserFace(), holder.userFaceView);
            holder.userNameView.setText(info.getUserName());

            // The end time is reparsed from "yyyy-MM-dd HH:mm:ss" and shown as "MM-dd HH:mm" after
            // the 截止 prefix.
            String text = "截止" + DateUtil.formatDateOrEmpty(DateUtil.parseDateDefaultLocale(info.getBuyEndTime(), "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm");
            holder.buyEndTimeView.setText(text);

            if (info.getWinList().length() != 0) {
                // Shows the total length of the win string, then 中, then how many characters are
                // not '2'; for example, "1212" gives "4中2".
                Spanned spanned = Html.fromHtml("<font color='#999999'>近期战绩 </font>" + info.getWinList().length() + "中" + info.getWinList().replace("2", "").length());
                holder.gainView.setText(spanned);
            } else {
                holder.gainView.setText("");
            }

            List<LottsInfo> details = info.getDetail();
            // The holder's layout is reused across items, so old detail rows are removed before
            // the current item's rows are added.
            holder.lottsContentLayout.removeAllViews();
            if (details != null && details.size() != 0) {
                // The cover is shown only when the item has no detail rows.
                holder.coverLayout.setVisibility(View.INVISIBLE);
                for (int i = 0; i < details.size(); i++) {
                    View lottsInfoItem = View.inflate(context, R.layout.home_god_lotts_info_item, null);

                    TextView teamNameTextView = (TextView) lottsInfoItem.findViewById(R.id.team_no_textview);
                    TextView contentTextView = (TextView) lottsInfoItem.findViewById(R.id.content_textview);
                    TextView groupTextView = (TextView) lottsInfoItem.findViewById(R.id.team_name_textview);

                    groupTextView.setText(details.get(i).getHteam() + " vs " + details.get(i).getVteam());
                    teamNameTextView.setText(details.get(i).getMno());
                    contentTextView.setText(details.get(i).getMname());
                    holder.lottsContentLayout.addView(lottsInfoItem, i);
                }
            } else {
                holder.coverLayout.setVisibility(View.VISIBLE);
            }

            //用户等级
            holder.userLevelView.setBackgroundResource(userLevelIcons[info.getUserlevel()]);

            //大神点评
            if (info.isShowComment() && !TextUtils.isEmpty(info.getTitle())) {
                // The title row is shown only when comments are enabled for the item and its title
                // is non-empty; the title text is still set below either way.
                holder.recommendTitleLayout.setVisibility(View.VISIBLE);
            } else {
                holder.recommendTitleLayout.setVisibility(View.GONE);
            }
            holder.recommendTitleView.setText(info.getTitle());

            //串法 为单关、2串1、3串1时显示，否则隐藏
            if(!"单关".equals(info.getPass()) && !"2串1".equals(info.getPass()) && !"3串1".equals(info.getPass())) {
                // Any pass value other than the three listed, including null, hides the view.
                holder.passView.setVisibility(View.GONE);
            }else {
                holder.passView.setVisibility(View.VISIBLE);
                holder.passView.setText(info.getPass());
            }

            // The listeners capture childPosition and look up recommendList when clicked, so they
            // act on whatever entry sits at that index at click time.
            holder.gotoLotButton.setOnClickListener(new View.OnClickListener() {    //去打票
                @Override
                public void onClick(View v) {
                    openRecommendDetail(childPosition);
                    UserDao.getInstance(context).addAction(110209, "");
                    // Records a report step using the recommend user id of the clicked entry.
                    OrderReportHelper.recordStep(4,"h1",String.valueOf(recommendList.get(childPosition).getRecommUserID()),true);
                }
            });

            holder.gotoDetailView.setOnClickListener(new View.OnClickListener() {		//查看详情
                @Override
                public void onClick(View v) {
                    openRecommendDetail(childPosition);
                }
            });

            holder.userFaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userId = recommendList.get(childPosition).getRecommUserID();
                    String userName = recommendList.get(childPosition).getUserName()+"";
                    // The recommend user id is parsed as an Integer here, while
                    // openRecommendDetail parses the same field as a long.
                    NavigatorAction navigatorAction = NavigatorRouter.createAction(10010,Integer.valueOf(userId),0,userName);
                    NavigatorRouter.getInstance().navigate(navigatorAction,context);
                }
            });
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // For example, with hot users present, tab 0 and four picks, groups 0, 1 and 2 have 1, 1
        // and 4 children. With no hot users and an empty follow tab, group 1 has one child, the
        // shortcut card.
        int num = 0;
        switch (groupPosition){
            case 0:		//排行、我的大神
                num = 1;
                break;
            case 1:		//爆热大神、大神推荐
                num = (hasHotGods || (recommendList.size() == 0 && tabIndex == 1)) ? 1 : recommendList.size();
                break;
            case 2:		//大神推荐
                num = (recommendList.size() == 0 && tabIndex == 1) ? 1 : recommendList.size();
                break;
        }
        return num;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        // Two fixed groups, plus one when hotGods has entries. Because hasHotGods is refreshed
        // here, getChildrenCount and the view methods depend on this having run after hotGods last
        // changed.
        int hotCount = 2;
        hasHotGods = false;
        if(hotGods.size() != 0){
            hotCount++;
            hasHotGods = true;
        }
        return hotCount;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group 0's header is only a divider line, so its child with the ranking buttons sits
        // directly under it.
        if(groupPosition == 0){		//ExpandableListView分界线
            convertView = View.inflate(context, R.layout.line_solid_h, null);
        }else{
            convertView = View.inflate(context, R.layout.god_main_item, null);
            TextView tvChange = (TextView) convertView.findViewById(R.id.tv_change);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_god_main_title);
            tvChange.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The hot-user header button opens the full list only when there are more than
                    // five entries, since up to five already fit inline; otherwise it shows a
                    // toast.
                    if(hasHotGods && groupPosition == 1){    //点击更多
                        if(hotGods.size() > 5) {
                            UserDao.getInstance(context).addAction(110229,"");
                            context.startActivity(new Intent(context, GodMoreActivity.class));
                        }else {
                            ToastManager.show("暂无更多大神");
                        }
                    }else {    //切换
                        UserDao.getInstance(context).addAction(110230,"");
                        // Switching away from tab 0 to the follow tab needs a login. The login
                        // screen is started through the fragment with request code 1001, so the
                        // result reaches the fragment and the tab stays unchanged.
                        if (tabIndex == 0 && !GlobalState.getInstance().isComplete()) {
                            fragment.startActivityForResult(new Intent(context, LoginActivity.class), 1001);

                        } else {
                            if (!loading) {
                                loading = true;

                                tabIndex = ++tabIndex % 2;
                                pageNo = 1;
                                loadRecommendList(null, loadingLayout);
                                loading = false;
                            }
                        }
                    }
                }
            });

            // The hot-user header gets its own title and a "更多" action; every other header gets
            // the switch icon plus the tab titles.
            if(hasHotGods && groupPosition == 1){
                tvTitle.setText("爆热大神");
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_god_left);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvChange.setCompoundDrawables(null, null, drawable, null);
                tvChange.setText("更多");
            }else{
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_god_change);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvChange.setCompoundDrawables(null, null, drawable, null);
                updateTabTitles(tvTitle, tvChange);
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * 更新标题
     */
    private void updateTabTitles(TextView tvTitle, TextView tvChange){
        // The title shows the current tab and the button shows the other one; with tabIndex 0 that
        // is "大神推荐" with the button "关注".
        tvTitle.setText(tabTitles[tabIndex]);
        tvChange.setText(tabTitles[(tabIndex + 1) % 2]);    //切换
    }

    /**
     * 加载热门大神
     */
    public void loadHotGods() {

        // Sends the same request as GodHitAdapter.loadHitList, but with no loading indicator and
        // no failure handling beyond the base callback.
        JSONObject params = new JSONObject();
        try {
            params.put("flag", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.request("https://api.sample-lottery.example/master/public/securityMobileHandler.do", "1617", params.toString(), new ResponseCallback() {

            @Override
            public void onSuccess(HttpResponse response, Object obj) {
                onSuccess(response, (String) obj);
            }

            public void onSuccess(HttpResponse response, String content) {
                super.onSuccess(response, content);
                try {
                    JSONObject json = new JSONObject(content);

                    // As in GodHitAdapter, clearing before the code check means an error response
                    // leaves hotGods empty, which drops the hot group on the next getGroupCount.
                    hotGods.clear();

                    int statusCode = json.optInt("code", -1);
                    if (statusCode == 0) {
                        JSONArray dataArray = json.optJSONObject("data").optJSONArray("RtlJson");
                        if (dataArray != null) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                GodHitInfo hitInfo = new GodHitInfo();
                                JSONObject dataObject = dataArray.optJSONObject(i);
                                hitInfo.setUserName(dataObject.optString("UserName"));	//名字
                                hitInfo.setRecommCount(dataObject.optString("RecommCount"));	//推单个数
                                hitInfo.setUserFace(dataObject.optString("UserFace"));	//头像
                                hitInfo.setUserID(dataObject.optString("UserID"));	//UserID

                                hotGods.add(hitInfo);
                            }
                        }
                    } else {
                        AppUtils.showToast(context, json.optString("msg"));
                    }

                    // Runs the override below, which recounts the groups and expands all of them.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    AppUtils.showToast(AppContext.getInstance(), "解析异常");
                }
            }
        });
    }

    /**
     * 加载大神推荐列表
     */
    public void loadRecommendList(final PullToRefreshExpandableListView listView, final LoadingLayout loadingLayout) {
        JSONObject params = new JSONObject();
        try {
            // Sends the current page and the page size; for a new tab or a refresh pageNo is 1.
            params.put("pageno", pageNo);	//页数
            params.put("pagesize", pageInfo.getPagesize());	//每页显示数量
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request code comes from tabCodes at the current tabIndex, so the same call loads
        // either tab.
        HttpClient.request("https://api.sample-lottery.example/master/public/securityMobileHandler.do", tabCodes[tabIndex], params.toString(), new ResponseCallback() {

            @Override
            public void onSuccess(HttpResponse response, Object obj) {
                onSuccess(response, (String) obj);
            }

            @Override
            public void onFail(int errorCode, String message) {
                super.onFail(errorCode, message);
                // Failure marks the loading layout with status 3 but leaves recommendList
                // unchanged.
                loadingLayout.setStatus(3);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // listView is null when called from a tab switch and non-null when a
                // pull-to-refresh needs its spinner stopped.
                if (listView != null) {
                    // 请求结束后结束下拉刷新状态
                    listView.onRefreshComplete();
                }
            }

            public void onSuccess(HttpResponse response, String content) {
                super.onSuccess(response, content);
                try {
                    JSONObject json = new JSONObject(content);
                    int statusCode = json.optInt("code", -1);

                    // Only a page-1 response clears the list, and it does so before the code is
                    // checked, so a page-1 error leaves it empty while later pages append.
                    if(pageNo == 1){
                        recommendList.clear();
                    }

                    if (statusCode == 0) {
                        fragment.changeTitle();
                        JSONObject data = json.optJSONObject("data");
                        // A missing TotalCount is recorded as 0.
                        int totalCount = data.optInt("TotalCount", 0);

                        List<GodLottsInfo> dataArray = GodJsonParser.parseLottsInfoList(data.optJSONArray("RtlJson"));

                        // A null result from the parser adds nothing but still counts as a
                        // successful page.
                        if (dataArray != null) {
                            recommendList.addAll(dataArray);
                        }

                        pageInfo.setPageno(pageNo);
                        pageInfo.setTotalCount(totalCount);

                        loadingLayout.setStatus(0);
                    } else {
                        loadingLayout.setErrorText(json.optString("msg"));
                        loadingLayout.setStatus(2);
                    }

                    notifyDataSetChanged();
                } catch (Exception e) {
                    AppUtils.showToast(AppContext.getInstance(), "解析异常");
                }
            }
        });
    }

    /**
     * 加载用户等级图标
     */
    private void loadUserLevelIcons(){
        // Copies each resource id out of the typed array (0 where none is found) so the array can
        // be recycled at once.
        TypedArray icons = context.getResources().obtainTypedArray(R.array.small_userlevel_img);
        userLevelIcons = new int[icons.length()];
        for(int i = 0; i < icons.length(); i++){
            userLevelIcons[i] = icons.getResourceId(i, 0);
        }
        icons.recycle();
    }

    /**
     * Caches the recommendation row's views; only rows built in getChildView's last branch carry
     * this tag.
     */
    class GodMainViewHolder{
        private ImageView userFaceView;
        private TextView userNameView;
        private TextView passView;
        private TextView buyEndTimeView;
        private TextView gainView;
        private LinearLayout lottsContentLayout;
        private Button gotoLotButton;
        private TextView recommendTitleView;
        private View recommendTitleLayout;
        private View gotoDetailView;
        private TextView userLevelView;		//用户等级
        private View coverLayout;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // getGroupCount is called on each pass and refreshes hasHotGods; every group is expanded
        // so headers never hide their children. fragment.listView must already exist when any load
        // completes.
        for (int i = 0; i < getGroupCount(); i++) {
            fragment.listView.expandGroup(i);
        }
    }
}

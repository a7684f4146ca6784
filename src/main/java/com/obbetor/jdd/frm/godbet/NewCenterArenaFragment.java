/*
 * Shows one user's recommendations as a paged RecyclerView, grouped by date, with pull-to-refresh
 * and load-more on scroll. onCreate reads the user id and VIP flag that newInstance put in the
 * arguments. onCreateView builds the list and swipe layout, then fires the first request.
 * getGodRecommendList posts the page number and page size. On success the page either replaces or
 * extends godLottsInfos, GodJsonParser regroups the whole list by date into godFinalDatas, and
 * updateDataSource flattens both into items. The inner adapter picks a view type from each item's
 * class and position, then binds a stats header, date titles and recommendation cards.
 */
package com.obbetor.jdd.frm.godbet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.JddMainActivity;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseFragment;
import com.obbetor.jdd.bean.PageInfo;
import com.obbetor.jdd.bean.godbet.GodFinalData;
import com.obbetor.jdd.bean.godbet.GodLottsInfo;
import com.obbetor.jdd.bean.godbet.GodRecommList;
import com.obbetor.jdd.bean.godbet.LottsInfo;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.service.report.OrderReportHelper;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.StrUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.RotateTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCenterArenaFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The adapter reads the outer items field directly, so items must be rebuilt before
     * notifyDataSetChanged is called.
     */
    private baseObRecycleAdapter sRecyclerViewAdapter;

    /**
     * Mixed flat list: a GodLottsInfo header at index 0, then each GodFinalData group row followed
     * by its GodLottsInfo children; initRecycleView swaps in a fresh list.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Page number sent with the next request; 1 makes onSuccess replace the list instead of
     * appending, load-more increments it and onFail rolls it back.
     */
    public int tempPageno = 1;
    /**
     * Only the page size is read when building requests; the total count is stored after each
     * successful response.
     */
    public PageInfo pageInfo = new PageInfo();
    private LinearLayout ll_empty;
    private GodJsonParser dataHandle = new GodJsonParser();
    public List<GodLottsInfo> godLottsInfos;//大神的推荐单数
    public List<GodFinalData> godFinalDatas;//通过日期格式化好的大神推荐
    /**
     * Compared with the rebuilt items size in updateDataSource, so a request that adds no rows
     * stops further load-more.
     */
    private int currentSize = 0; // 当前可展示的item数量
    private boolean canLoadMore = true; // 是否可以加载更多
    private long recommuserid;
    private boolean isVip;
    /**
     * Host activity taken in onCreate and used as the context for inflation, resources and
     * intents.
     */
    private Activity self;
    private LinearLayoutManager layoutManager;
    /**
     * Refreshed on every scroll and checked against the adapter's last index once scrolling stops.
     */
    private int lastVisibleItem;


    /**
     * Must run before initSwipeLayout, which attaches its scroll listener to the mRecyclerView
     * created here.
     */
    private void initRecycleView(View v) {
        ll_empty = (LinearLayout) v.findViewById(R.id.ll_empty);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(self);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter reads the items field rather than holding its own copy, so this fresh list
        // is what it displays.
        items = new ArrayList<>();
         sRecyclerViewAdapter= new baseObRecycleAdapter();
        mRecyclerView.setAdapter(sRecyclerViewAdapter);
    }


    private void initSwipeLayout(View v) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe);
        // Pushes the refresh spinner's end position 48dp down, converted to pixels for the screen;
        // at density 2.0 that is 96 px.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                        getResources().getDisplayMetrics()));
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more fires only when scrolling stops with the final row visible and the
                // previous update grew the list. Example: with 12 items and lastVisibleItem 11,
                // the next page is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem == sRecyclerViewAdapter.getItemCount() - 1
                        && canLoadMore){
                    // The page number rises before the request, and onFail lowers it again so the
                    // same page is retried on the next scroll.
                    tempPageno++;
                    getGodRecommendList();
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Position of the last row on screen, kept for the idle check above.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.common_orange,
                R.color.green_text, R.color.blue_bg,
                R.color.red);

        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Starting from page 1 makes onSuccess replace godLottsInfos. Zeroing
                        // currentSize means the first rebuild always counts as growth, which keeps
                        // canLoadMore true.
                        tempPageno = 1;
                        mSwipeRefreshLayout.setRefreshing(true);
                        currentSize = 0;
                        canLoadMore = true;
                        getGodRecommendList();

                    }
                });
    }


    /**
     * Order matters: the swipe layout needs mRecyclerView, and the request needs both the swipe
     * layout and the adapter.
     */
    private void initView(View v) {
        initRecycleView(v);
        initSwipeLayout(v);
        getGodRecommendList();
    }


    /**
     * Stores the user id and VIP flag under "recommuserid" and "isvip", the keys onCreate reads
     * back.
     */
    public static NewCenterArenaFragment newInstance(long recommuserid, boolean isVip) {
        NewCenterArenaFragment fragmentFirstRow = new NewCenterArenaFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("recommuserid", recommuserid);
        bundle.putBoolean("isvip", isVip);
        fragmentFirstRow.setArguments(bundle);
        return fragmentFirstRow;

    }

    /**
     * Lays items out as [header info][group][its infos...][group][its infos...]. When
     * godLottsInfos is empty, items is cleared and currentSize is reset.
     */
    private void updateDataSource() {
        if (godLottsInfos.size() == 0)
        {
            items.clear();
            currentSize = 0;
        }
        else
        {
            items.clear();
            // The first info is added alone as the header row; getItemViewType treats a
            // GodLottsInfo at position 0 as VIEW_HEAD.
            items.add(godLottsInfos.get(0));
            // Each date group adds one title row followed by one row per info in that group.
            for (int i=0; i<godFinalDatas.size(); i++)
            {
                GodFinalData data = godFinalDatas.get(i);
                items.add(data);
                for (int j=0; j<data.getGodLottsInfos().size(); j++)
                {
                    GodLottsInfo info = data.getGodLottsInfos().get(j);
                    items.add(info);
                }

            }

            // An unchanged count means the latest page added nothing, so load-more is switched
            // off. Example: 25 rows before, an empty page returned, still 25 rows, so canLoadMore
            // becomes false.
            if (currentSize == items.size())
            {
                canLoadMore = false;
            }
            else
            {
                currentSize = items.size();
                canLoadMore = true;
            }
        }
    }

    /**
     * Called after a successful parse, a null parse and a failure, so the empty view always tracks
     * whatever items currently holds.
     */
    private void updateNoDateView() {
        if (items.size() > 0) {
            ll_empty.setVisibility(View.GONE);
        } else {
            ll_empty.setVisibility(View.VISIBLE);
        }
    }


    public void getGodRecommendList() {
        // The spinner is switched on here and switched off only in onComplete.
        mSwipeRefreshLayout.setRefreshing(true);
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("recommuserid", recommuserid);
            jsonParams.put("typeid", 0);
            jsonParams.put("pageno", tempPageno);
            jsonParams.put("pagesize", pageInfo.getPagesize());
        } catch (JSONException e) {
            e.printStackTrace();
            mSwipeRefreshLayout.setRefreshing(false);
        }
        ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse response, String json) {
                super.onSuccess(response, json);

                // A null result leaves the current list untouched and only refreshes the
                // empty-view state.
                GodRecommList godRecommList = dataHandle
                        .parseRecommList(json, 1);

                if (godRecommList == null){
                    updateNoDateView();
                }
                else {
                    List<GodLottsInfo> infos = godRecommList.getList();

                    // A response without a list changes nothing shown, though pageInfo is also
                    // left as before.
                    if (infos != null) {
                        // The first page replaces the accumulated list; later pages are appended
                        // to it.
                        if (tempPageno == 1)
                            godLottsInfos = infos;
                        else
                            godLottsInfos.addAll(infos);

                        pageInfo.setTotalCount(godRecommList.getTotalCount());

                        // The whole accumulated list is regrouped each time, not only the new
                        // page, so groups that span pages are merged.
                        godFinalDatas = dataHandle
                                .groupByDate(godLottsInfos); // 主数据列表进行分组
                        updateDataSource();
                        // Rows are rebuilt first, then the adapter is told the whole set changed.
                        sRecyclerViewAdapter.notifyDataSetChanged();
                        updateNoDateView();
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail(int errorType, String errorMsg) {
                super.onFail(errorType, errorMsg);
                // Undoes the increment made by load-more so the failed page number is requested
                // again next time.
                if (tempPageno > 1)
                    tempPageno--;
                updateNoDateView();

            }
        };
        // The request code is chosen by isVip, so VIP and non-VIP lists come from different
        // request codes with the same JSON body.
        HttpClient.post("https://master-api.lottery.example/master/public/securityMobileHandler.do",
                isVip ? "9053" : "132", jsonParams.toString(), callback);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments, recommuserid stays 0 and isVip stays false.
        if (getArguments() != null) {
            recommuserid = getArguments().getLong("recommuserid");
            isVip = getArguments().getBoolean("isvip");
        }
        self = getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the returned view is not yet attached to any container.
        View view = inflater.inflate(R.layout.fragment_postorder_new, null);
        initView(view);
        return view;
    }

    @Override
    public void refresh() {

    }

    /*
    * @describe RecycleView适配器
    */
    public class baseObRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Holder for plain divider rows that need no binding.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Holds the header's win rate, earnings rate, cumulative follow profit and recent-results
         * strip.
         */
        public class HeadViewHolder extends RecyclerView.ViewHolder {
            private TextView state_text, shooting_text, win_rate_text, recommend_text;
            private LinearLayout state_content;

            public HeadViewHolder(View itemView) {
                super(itemView);
                state_text = (TextView) itemView.findViewById(R.id.state_text);
                shooting_text = (TextView) itemView.findViewById(R.id.shooting_text);
                win_rate_text = (TextView) itemView.findViewById(R.id.win_rate_text);
                recommend_text = (TextView) itemView.findViewById(R.id.recommend_text);
                state_content = (LinearLayout) itemView.findViewById(R.id.state_content);
            }
        }

        //分组分割线
        public class GroupViewHolder extends RecyclerView.ViewHolder {
            TextView sectionTitleDay;

            public GroupViewHolder(View itemView) {
                super(itemView);
                sectionTitleDay = (TextView) itemView.findViewById(R.id.section_title_day);
            }
        }

        /**
         * Holder for one recommendation card; because holders are recycled, every bind resets
         * visibility and text on these views.
         */
        public class ChildViewHolder extends RecyclerView.ViewHolder {
            protected LinearLayout god_info_linearlayout;
            protected View line;

            private View dividerLineChild;
            private TextView godNameLottsTextView;
            private TextView lotMoneyTextview;
            private TextView gotoLottsInfo;
            private Button gotoStartLotts;
            private LinearLayout lottsInfoContentLinearlayout;
            private LinearLayout godBetLinearLayout;
            private ImageView userFaceImageview;
            private TextView tv_description;
            private View ly_description;
            private LinearLayout ll_main;
            private ImageView iv_pass;
            private TextView tv_pass;
            private TextView tv_endTime;
            private ImageView godTimeImageview, isWinImageview;
            private LinearLayout is_timeout;
            private ImageView iv_is_win;
            private RotateTextView tv_rotate_rate;


            public ChildViewHolder(View itemView) {
                super(itemView);
                god_info_linearlayout = (LinearLayout) itemView.findViewById(R.id.god_info_linearlayout);
                line = itemView.findViewById(R.id.grg_god_line);
                dividerLineChild = itemView.findViewById(R.id.divider_line_child);
                godNameLottsTextView = (TextView) itemView.findViewById(R.id.god_name_lotts_textView);
                lotMoneyTextview = (TextView) itemView.findViewById(R.id.lot_money_textview);
                gotoLottsInfo = (TextView) itemView.findViewById(R.id.goto_lotts_info);
                gotoStartLotts = (Button) itemView.findViewById(R.id.goto_start_lotts);
                lottsInfoContentLinearlayout = (LinearLayout) itemView.findViewById(R.id.lotts_info_content_linearlayout);
                godBetLinearLayout = (LinearLayout) itemView.findViewById(R.id.god_bet_linearLayout);
                userFaceImageview = (ImageView) itemView.findViewById(R.id.user_face_imageview);
                tv_description = (TextView) itemView.findViewById(R.id.tv_description);
                ly_description = itemView.findViewById(R.id.ly_description);
                ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
                tv_pass = (TextView) itemView.findViewById(R.id.tv_pass);
                tv_endTime = (TextView) itemView.findViewById(R.id.tv_end_time);
                is_timeout = (LinearLayout) itemView.findViewById(R.id.is_timeout);
                iv_is_win = (ImageView) itemView.findViewById(R.id.iv_is_win);
                tv_rotate_rate = (RotateTextView) itemView.findViewById(R.id.tv_rotate_rate);
            }
        }

        /**
         * VIEW_LINE is the fallback for any item that is neither a GodLottsInfo nor a
         * GodFinalData.
         */
        private int VIEW_HEAD = 100;
        private int VIEW_GROUP = 101;
        private int VIEW_CHILD = 102;
        private int VIEW_LINE = 103;

        /**
         * Splits an amount into 亿 (10^8) and 万 (10^4) units and drops anything below 10^4.
         * Example: 123456789 gives x=1 and y=(123456789-100000000)/10000=2345, so the result is
         * "1亿2345万". Zero units are left out, and an amount under 10^4 returns an empty string.
         */
        private String buildBalanceDes(long balance) {
            long x = balance / 100000000;
            long y = (balance - (x * 100000000)) / 10000;
            StringBuilder des = new StringBuilder();
            if (x != 0) {
                des.append(x).append("亿");
            }
            if (y != 0) {
                des.append(y).append("万");
            }
            return des.toString();
        }
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A GodLottsInfo is the header only at position 0; at any other position it is a child
            // card, and a GodFinalData is always a group title.
            return getItem(position) instanceof GodLottsInfo && position == 0 ? VIEW_HEAD : getItem(position) instanceof GodFinalData ? VIEW_GROUP : getItem(position) instanceof GodLottsInfo ?
                    VIEW_CHILD : VIEW_LINE;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Dispatches on the holder class that onCreateViewHolder built for the item's view
            // type.
            if(holder instanceof HeadViewHolder)
            {
                GodLottsInfo info = (GodLottsInfo)getItem(position);
                updateHeadView(info, (HeadViewHolder)holder);

            }
            else if (holder instanceof GroupViewHolder) {
                GodFinalData data = (GodFinalData) getItem(position);

                if (data != null) {

                    // The group date is parsed from the full timestamp, and only its month and day
                    // are shown unless it is today or yesterday.
                    Date date = DateUtil.parseDateDefaultLocale(
                            data.getDate(), "yyyy-MM-dd HH:mm:ss");
                    String month = DateUtil.formatMonth(date) + "月";
                    String day = DateUtil.formatDayOfMonth(date);
                    // 与当前日期比较，得到今天和昨天的日期显示方式
                    if (DateUtil.isSameDayDates(date, new Date())) {
                        ((GroupViewHolder)holder).sectionTitleDay.setText("今天");
                    } else if (DateUtil.isPreviousDayDates(date, new Date())) {
                        ((GroupViewHolder)holder).sectionTitleDay.setText("昨天");
                    } else {
                        ((GroupViewHolder)holder).sectionTitleDay.setText(month + day);
                    }
                }
            }
            else if (holder instanceof ChildViewHolder) {
                // Binds a recommendation card: name line, avatar, follow amount, optional comment,
                // match rows, then the state-dependent buttons.
                final GodLottsInfo godLottsInfo = (GodLottsInfo)getItem(position);

                if (godLottsInfo != null) {

                    ((ChildViewHolder) holder).god_info_linearlayout.setVisibility(View.GONE);
                    ((ChildViewHolder) holder).line.setVisibility(View.GONE);
                    String userName = godLottsInfo.getUserName();
                    userName = StrUtil.formatUserName(userName);

                    // The pass label is hidden whenever the pass text is empty.
                    int visibility = TextUtils.isEmpty(godLottsInfo.getPass()) ? View.GONE : View.VISIBLE;
                    ((ChildViewHolder) holder).tv_pass.setVisibility(visibility);
                    ((ChildViewHolder) holder).tv_pass.setText(godLottsInfo.getPass());

                    String winList;
                    Spanned spanned;
                    // Each winList character is one recent result, and characters other than '2'
                    // count as hits. Example: "1211" has length 4 and becomes "111" after removing
                    // '2', so the line reads 近4期中3.
                    if ((winList = godLottsInfo.getWinList()) != null && winList.length() > 0) {
                        spanned = Html.fromHtml(userName + "，" + "<font color='#999999'>" + "近" + winList.length() + "期中"
                                + winList.replace("2", "").length() + "</font>");
                    } else {
                        // Without a win history, the level text is shown in grey after the name
                        // instead.
                        spanned = Html.fromHtml(userName + "，" + "<font color='#999999'>" + godLottsInfo.getLevel() + "</font>");
                    }

                    ((ChildViewHolder) holder).godNameLottsTextView.setText(spanned);
                    String userFaceImg = godLottsInfo.getUserFace();
                    if (userFaceImg != null && userFaceImg.length() != 0) {
                        LoadingImgUtil.loadRoundImage(userFaceImg,
                                ((ChildViewHolder) holder).userFaceImageview);
                    }
                    // The followed amount is shown in red between the fixed prefix and the 元
                    // suffix.
                    spanned = Html
                            .fromHtml("已跟投<font color='#e54042'>"
                                    + String.valueOf(godLottsInfo.getFollowMoney())
                                    + "</font>元");
                    ((ChildViewHolder) holder).lotMoneyTextview.setText(spanned);
                    // The comment area appears only when comments are enabled and the title is
                    // non-empty.
                    if (!godLottsInfo.isShowComment() || TextUtils.isEmpty(godLottsInfo.getTitle())) {
                        //If no tips then the view should be hidden.
                        ((ChildViewHolder) holder).ly_description.setVisibility(View.GONE);
                    } else {
                        ((ChildViewHolder) holder).ly_description.setVisibility(View.VISIBLE);
                        ((ChildViewHolder) holder).tv_description.setText(godLottsInfo.getTitle());
                    }

                    //场次赛事内容
                    ((ChildViewHolder) holder).lottsInfoContentLinearlayout.removeAllViews();
                    // Match rows are rebuilt on every bind; the container was cleared just before
                    // this so a recycled card does not keep old rows.
                    List<LottsInfo> lottsInfos = godLottsInfo.getDetail();
                    if (lottsInfos != null && lottsInfos.size() != 0) {
                        ((ChildViewHolder) holder).is_timeout.setVisibility(View.GONE);
                        for (int m = 0; m < lottsInfos.size(); m++) {
                            // Each match gets its own inflated row, inserted at index m so the
                            // rows keep the list order.
                            View view = View.inflate(self,
                                    R.layout.god_lotts_info_item, null);
                            TextView teamNameTextView = (TextView) view
                                    .findViewById(R.id.team_name_textview);
                            TextView teamNoTextView = (TextView) view
                                    .findViewById(R.id.team_no_textview);
                            TextView contentTextView = (TextView) view
                                    .findViewById(R.id.content_textview);
                            teamNameTextView.setText(lottsInfos.get(m).getHteam()
                                    + "vs" + lottsInfos.get(m).getVteam());
                            teamNoTextView.setText(lottsInfos.get(m).getMno());

                            // Content equal to "保密" is wrapped in a dark grey font tag; any other
                            // content is shown as plain text.
                            if (lottsInfos.get(m).getContent().equals("保密")) {
                                contentTextView.setText(Html
                                        .fromHtml("<font color='#333333'>"
                                                + lottsInfos.get(m).getContent()
                                                + "</font>"));
                            } else {
                                contentTextView.setText(lottsInfos.get(m)
                                        .getContent());
                            }

                            ((ChildViewHolder) holder).lottsInfoContentLinearlayout.addView(view, m);

                        }
                    } else {
                        ((ChildViewHolder) holder).is_timeout.setVisibility(View.VISIBLE);
                    }

                    // The current time is taken once here, and the click listener below compares
                    // against this bind-time value rather than the time of the click.
                    final long now = System.currentTimeMillis();
                    final long buyEndTime = DateUtil.parseDateDefaultLocale(
                            godLottsInfo.getBuyEndTime(), "yyyy-MM-dd HH:mm:ss").getTime();
                    // Three states: an opened scheme shows its result badge; before the buy
                    // deadline a follow button and the deadline show; after the deadline only the
                    // live-match link shows.
                    if (godLottsInfo.isOpen()) {
                        ((ChildViewHolder) holder).tv_endTime.setVisibility(View.INVISIBLE);
                        ((ChildViewHolder) holder).gotoStartLotts.setVisibility(View.GONE);

                        ((ChildViewHolder) holder).iv_is_win.setVisibility(View.VISIBLE);
                        // A scheme earning rate above 0.01 shows the win badge with the rate
                        // tilted -15 degrees; anything else shows the lose badge with no text.
                        if (godLottsInfo.getSchemeEarningRate() > 0.01) {
                            ((ChildViewHolder) holder).iv_is_win.setBackgroundResource(R.drawable.icon_god_win_rate);
                            ((ChildViewHolder) holder).tv_rotate_rate.setDegrees(-15);
                            // Example: 0.1234 becomes "12.34%". The span from length-3 covers
                            // "34%", so the decimals and percent sign are drawn at half size.
                            String rate = String.format("%.2f", godLottsInfo.getSchemeEarningRate() * 100) + "%";
                            SpannableString sp = new SpannableString(rate);
                            sp.setSpan(new RelativeSizeSpan(0.5f), rate.length() - 3, rate.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ((ChildViewHolder) holder).tv_rotate_rate.setText(sp);

                        } else {
                            ((ChildViewHolder) holder).iv_is_win.setBackgroundResource(R.drawable.icon_god_lose);
                            ((ChildViewHolder) holder).tv_rotate_rate.setText("");
                        }

                        ((ChildViewHolder) holder).gotoLottsInfo.setVisibility(View.VISIBLE);
                        ((ChildViewHolder) holder).gotoLottsInfo.setText("查看赛事直播");
                        ((ChildViewHolder) holder).gotoLottsInfo.setTextColor(self.getResources().getColor(R.color.unity_bule_text));
                    } else {
                        ((ChildViewHolder) holder).iv_is_win.setVisibility(View.GONE);
                        ((ChildViewHolder) holder).tv_rotate_rate.setText("");
                        // The deadline text reformats the same buy end time as "MM-dd HH:mm".
                        if (buyEndTime > now) {
                            ((ChildViewHolder) holder).gotoStartLotts.setVisibility(View.VISIBLE);
                            String msg = "截止"
                                    + DateUtil
                                    .formatDate(DateUtil
                                                    .parseDateDefaultLocale(
                                                            godLottsInfo.getBuyEndTime(),
                                                            "yyyy-MM-dd HH:mm:ss"),
                                            "MM-dd HH:mm");
                            ((ChildViewHolder) holder).tv_endTime.setVisibility(View.VISIBLE);
                            ((ChildViewHolder) holder).tv_endTime.setText(msg);
                            ((ChildViewHolder) holder).tv_endTime.setTextColor(self.getResources().getColor(R.color.common_txt_color));
                            ((ChildViewHolder) holder).gotoLottsInfo.setVisibility(View.GONE);
                        } else {
                            ((ChildViewHolder) holder).tv_endTime.setVisibility(View.INVISIBLE);
                            ((ChildViewHolder) holder).gotoStartLotts.setVisibility(View.GONE);
                            ((ChildViewHolder) holder).gotoLottsInfo.setVisibility(View.VISIBLE);
                            ((ChildViewHolder) holder).gotoLottsInfo.setText("查看赛事直播");
                            ((ChildViewHolder) holder).gotoLottsInfo.setTextColor(self.getResources().getColor(R.color.unity_bule_text));
                        }
                    }
                    ((ChildViewHolder) holder).gotoLottsInfo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A different action id is recorded for VIP and non-VIP users before
                            // navigating.
                            if(isVip){
                                UserDao.getInstance(getActivity())
                                        .addAction(110077, "");
                            }else {
                                UserDao.getInstance(getActivity())
                                        .addAction(110090, "");
                            }


                            // Navigation happens only when the scheme is open or its deadline had
                            // passed at bind time; otherwise the click only records the action.
                            if (((GodLottsInfo) getItem(position)).isOpen() || buyEndTime < now) {
                                // The navigation target is passed to the main activity as a
                                // JSON-serialized NavigatorAction in the "action_string" extra.
                                NavigatorAction action = new NavigatorAction();
                                action.setId(10002);
                                action.setCategory(90);
                                String act = JSON.toJSONString(action);
                                Intent intent = new Intent(self,
                                        JddMainActivity.class);
                                intent.putExtra("action_string", act);
                                startActivity(intent);
                            }

                        }
                    });
                    ((ChildViewHolder) holder).gotoStartLotts.setText("立即跟单");
                    ((ChildViewHolder) holder).ll_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The item is re-read at click time from the position captured at bind
                            // time, and the details screen gets the user id as a long and the
                            // scheme id as a string.
                            GodLottsInfo info = (GodLottsInfo) getItem(position);
                            Intent intent = new Intent(self, RecommendDetailsActivity.class);
                            intent.putExtra("recommuserid", Long.valueOf(info.getRecommUserID()));
                            intent.putExtra("schemeid", "" + info.getSchemeID());
                            startActivity(intent);

                        }
                    });
                    ((ChildViewHolder) holder).gotoStartLotts.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if(isVip){
                                UserDao.getInstance(getActivity())
                                        .addAction(110078, "");
                            }else {
                                UserDao.getInstance(getActivity())
                                        .addAction(110089, "");
                            }

                            // Opens the same details screen as a card click, but uses the info
                            // captured at bind time and also records the extra action and report
                            // step.
                            Intent intent = new Intent(self, RecommendDetailsActivity.class);
                            intent.putExtra("recommuserid", Long.valueOf(godLottsInfo.getRecommUserID()));
                            intent.putExtra("schemeid", "" + godLottsInfo.getSchemeID());
                            self.startActivity(intent);
                            OrderReportHelper.recordStep(6, "j1", String.valueOf(((GodLottsInfo) getItem(position)).getUserID()), true);

                        }
                    });

                }
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View types other than the three content types, including VIEW_LINE, fall back to a
            // horizontal divider row.
            RecyclerView.ViewHolder holder;
            if (viewType == VIEW_LINE) {
                View view = LayoutInflater.from(self).inflate(R.layout.line_solid_h, parent, false);
                holder = new ViewHolder(view);
            } else if (viewType == VIEW_HEAD) {
                View view = LayoutInflater.from(self).inflate(R.layout.god_center_arena_head, parent, false);
                holder = new HeadViewHolder(view);
            } else if (viewType == VIEW_GROUP) {
                View view = LayoutInflater.from(self).inflate(R.layout.god_date_title, parent, false);
                holder = new GroupViewHolder(view);
            } else if (viewType == VIEW_CHILD) {
                View view = LayoutInflater.from(self).inflate(R.layout.frg_god_recommend_item, parent, false);
                holder = new ChildViewHolder(view);
            } else {
                View view = LayoutInflater.from(self).inflate(R.layout.line_solid_h, parent, false);
                holder = new ViewHolder(view);
            }
            return holder;
        }

        /**
         * Fills the header from the first info in the list. Rates are shown as percentages with
         * two decimals, except that an exact zero shows as "0%".
         */
        public void updateHeadView(GodLottsInfo godLottsInfo, HeadViewHolder holder) {

            String shoot = "", rate = "";
            if (godLottsInfo.getWinRate() == 0) {
                shoot = "0%";
            } else {
                shoot = String.format("%.2f", godLottsInfo.getWinRate() * 100) + "%";
            }
            if (godLottsInfo.getEarningsRate() == 0) {
                rate = "0%";
            } else {
                rate = String.format("%.2f",
                        godLottsInfo.getEarningsRate() * 100) + "%";
            }
            holder.shooting_text.setText(shoot);
            holder.win_rate_text.setText(rate);
            String fwm;//累计跟单盈利
            // Amounts above 10^8 use the 亿/万 form; for example, 250000000 gives x=2, y=5000 and
            // "2亿5000万". Smaller amounts are shown in full with 元.
            if (godLottsInfo.getFollowWinMoney() > 100000000) {
                fwm = buildBalanceDes(godLottsInfo.getFollowWinMoney());
            } else {
                fwm = godLottsInfo.getFollowWinMoney() + "元";
            }

            holder.recommend_text.setText(fwm);

            String winList = godLottsInfo.getWinList();
            if (!TextUtils.isEmpty(winList)) {

                // Each character must be a single digit; any other character makes
                // Integer.parseInt throw NumberFormatException.
                int[] info = new int[winList.length()];
                for (int i = 0; i < winList.length(); i++) {
                    info[i] = Integer.parseInt(winList.substring(i, i + 1));
                }
                if (info.length > 0) {
                    holder.state_text.setVisibility(View.VISIBLE);
                    String text1 = "近" + info.length + "期状态：";
                    holder.state_text.setText(text1);
                    // Cleared before refilling so rebinding the header does not stack duplicate
                    // icons.
                    holder.state_content.removeAllViews();
                    for (int i = 0; i < info.length; i++) {
                        View view = View.inflate(AppContext.getInstance(), R.layout.god_details_item, null);
                        ImageView iv_state = (ImageView) view.findViewById(R.id.item_img);
                        // The first icon hides its connector line so the strip does not begin with
                        // a dangling segment.
                        if (i == 0) {
                            View lineView = view.findViewById(R.id.item_line);
                            lineView.setVisibility(View.GONE);
                        }
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        // A digit 1 gets one image and every other digit gets the other image.
                        if (info[i] == 1) {
                            iv_state.setImageResource(R.drawable.img_time_zt3);
                        } else {
                            iv_state.setImageResource(R.drawable.img_time_zt4);
                        }
                        view.setLayoutParams(layoutParams);
                        holder.state_content.addView(view);
                    }
                } else {
                    holder.state_content.setVisibility(View.GONE);
                    holder.state_text.setVisibility(View.GONE);
                }
            }
        }
    }
}

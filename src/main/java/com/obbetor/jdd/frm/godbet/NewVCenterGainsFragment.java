/*
 * Shows a paged record list for the user given by recommuserid, with pull-to-refresh and
 * load-more. getGodRecommendList posts the user id, page number and page size. Each accepted
 * response overwrites the shared summary, replaces or extends the accumulated records, regroups
 * them by date through GodJsonParser, and rebuilds the flat items list. The inner adapter reads
 * items directly and picks a row type from each element's class: one summary header, then a date
 * title per group followed by that group's records. Scrolling to the last row and swiping both go
 * through the same request method, and a sequence number lets only the latest request change the
 * list, the spinner and the page counter.
 */
package com.obbetor.jdd.frm.godbet;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseFragment;
import com.obbetor.jdd.bean.PageInfo;
import com.obbetor.jdd.bean.godbet.GodFinalData;
import com.obbetor.jdd.bean.godbet.GodLottsInfo;
import com.obbetor.jdd.bean.godbet.LottsInfo;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.frm.yhzx.orderdetail.gridlayout.FootballPlanDetail;
import com.obbetor.jdd.frm.yhzx.orderdetail.gridlayout.LottsDetailParser;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新会员中心战绩
 */

public class NewVCenterGainsFragment extends BaseFragment {

    /**
     * Host activity captured in onCreate. It is the context for the layout manager, row inflation
     * and the trend badges, so it is set before onCreateView builds any view.
     */
    private Activity self;

    /**
     * Read from the arguments in onCreate and sent as "recommuserid" with every request. It stays
     * 0 when the fragment is created without arguments.
     */
    private long recommuserid;
    private LinearLayout ll_empty;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Position of the last visible row, refreshed on every scroll callback and compared with the
     * adapter count when scrolling stops, to detect the end of the list.
     */
    private int lastVisibleItem;
    private baseObRecycleAdapter sRecyclerViewAdapter;
    /**
     * Flat, mixed-type list that the adapter reads directly, in display order. It holds a
     * RecommendSummary header, GodFinalData date rows and GodLottsInfo record rows, and
     * updateDataSource rebuilds it after each accepted response.
     */
    private ArrayList items = new ArrayList(); //所有列数据

    /**
     * Every record loaded so far across all pages. It is cleared only when a page-1 response is
     * accepted, so later pages accumulate onto it.
     */
    public List<GodLottsInfo> godLottsInfos = new ArrayList<>();
    /**
     * Replaced on each accepted response by a fresh grouping of the whole godLottsInfos list.
     */
    public List<GodFinalData> godFinalDatas = new ArrayList<>();    //按日期分组数据

    /**
     * Single summary object that every accepted response overwrites in place, not only page 1. The
     * header row reads it on each bind.
     */
    private RecommendSummary vRzUserLevel = new RecommendSummary();

    /**
     * Page to request next. A scroll to the end increments it, pull-to-refresh resets it to 1, and
     * a failed request for a page above 1 decrements it, so the next scroll asks for the same page
     * again.
     */
    public int tempPageno = 1;// 页码
    /**
     * Incremented by every request. Callbacks compare it with the value they captured, so replies
     * to superseded requests are ignored.
     */
    private int requestSeq;
    public PageInfo pageInfo = new PageInfo();

    private GodJsonParser dataHandle = new GodJsonParser();

    /**
     * Must run before initSwipeLayout, because that method attaches the scroll listener to
     * mRecyclerView, which is created here.
     */
    private void initRecycleView(View contentView) {
        ll_empty = (LinearLayout) contentView.findViewById(R.id.ll_empty);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(self);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        sRecyclerViewAdapter = new baseObRecycleAdapter();
        mRecyclerView.setAdapter(sRecyclerViewAdapter);
    }

    private void initSwipeLayout(View contentView) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe);

        // The spinner's end offset is 48dp converted to pixels, so on a screen with density 3 it
        // stops 144 px below the top.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more fires only when scrolling has stopped on the final row. For example,
                // with 12 rows it fires when row 11 is the last visible one.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == sRecyclerViewAdapter.getItemCount()) {
                    // getGodRecommendList turns the spinner on at once, so the isRefreshing check
                    // keeps a second page request from starting while one is in flight. The loaded
                    // record count is passed to pageInfo.hasNextPage to decide whether more pages
                    // remain.
                    if (!mSwipeRefreshLayout.isRefreshing() && pageInfo.hasNextPage(godLottsInfos.size())) {
                        tempPageno++;
                        getGodRecommendList();
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.common_orange,
                R.color.green_text,
                R.color.blue_bg,
                R.color.red
        );
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1. The page-1 response clears godLottsInfos
                // before it appends, so the list is replaced rather than extended.
                tempPageno = 1;
                mSwipeRefreshLayout.setRefreshing(true);
                getGodRecommendList();
            }
        });
    }

    /**
     * Views and listeners are set up first, because the first request, for page 1 since tempPageno
     * starts at 1, uses the swipe layout and later fills the recycler's adapter.
     */
    private void initView(View contentView) {
        initRecycleView(contentView);
        initSwipeLayout(contentView);
        getGodRecommendList();
    }

    /**
     * The id is stored in the arguments bundle, which Android keeps with the fragment, so onCreate
     * can read it again after the fragment is recreated.
     */
    public static NewVCenterGainsFragment newInstance(long recommuserid) {
        NewVCenterGainsFragment fragment = new NewVCenterGainsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("recommuserid", recommuserid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void refresh() {

    }

    /**
     * The header goes first, then each group's date row followed by its records. For example, two
     * groups with 3 and 2 records give 1 + 2 + 5 = 8 items.
     */
    private void updateDataSource() {
        // items is cleared on every call and refilled only when at least one record is loaded.
        items.clear();
        if (godLottsInfos.size() != 0) {
            items.add(vRzUserLevel);
            for (int i = 0; i < godFinalDatas.size(); i++) {
                GodFinalData mGodFinalData = godFinalDatas.get(i);
                items.add(mGodFinalData);
                for (int j = 0; j < mGodFinalData.getGodLottsInfos().size(); j++) {
                    items.add(mGodFinalData.getGodLottsInfos().get(j));
                }
            }
        }
    }

    /**
     * Builds the JSON body from the id, the current tempPageno and the page size, posts it, and
     * handles the reply asynchronously. If a put fails, the exception is only logged and the body
     * is sent with whatever keys were added before the failure.
     */
    public void getGodRecommendList() {
        mSwipeRefreshLayout.setRefreshing(true);
        // The captured seq identifies this request. If the user pulls to refresh while page 3 is
        // loading, page 3 holds seq 5 and the refresh holds seq 6, so the late page-3 reply
        // returns early and its onComplete leaves the spinner alone.
        final int seq = ++requestSeq;
        JSONObject data = new JSONObject();
        try {
            data.put("recommuserid", this.recommuserid);
            data.put("pageno", this.tempPageno);
            data.put("pagesize", this.pageInfo.getPagesize());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post("https://master-api.example/master/public/securityMobileHandler.do", "9054", data.toString(),
                new ResponseCallback() {
                    // On code 0 it updates the summary, records, grouping and adapter. On any
                    // other code, or on a parse error, it shows a toast and rolls the page number
                    // back. It then shows or hides the empty view, but only for the current
                    // request, because stale replies return before that point.
                    public void handleSuccess(HttpResponse response, String text) {
                        super.onSuccess(response, text);
                        if (seq != requestSeq) {
                            return;
                        }

                        try {
                            JSONObject dataJson = new JSONObject(text);

                            int code = dataJson.getInt("code");

                            if (code == 0) {
                                JSONObject object = dataJson.optJSONObject("data");

                                // Missing keys do not throw: optInt gives 0, optDouble gives NaN
                                // and optString gives an empty string. A missing "data" object
                                // makes these calls throw, and the catch block below handles that.
                                vRzUserLevel.totalRecommended = object.optInt("TotalRecommendedQuantity");
                                vRzUserLevel.totalHits = object.optInt("TotalNumberOfHits");
                                vRzUserLevel.fansCount = object.optInt("NumberOfFans");
                                vRzUserLevel.profit7Days = object.optDouble("Nearly7DaysProfit");
                                vRzUserLevel.fatalityRate7 = object.optDouble("Nearly7FatalityRate");
                                vRzUserLevel.returnMultiple7 = object.optDouble("Nearly7DaysReturnMunltiple");
                                vRzUserLevel.nearly7Num = object.optString("Nearly7DaysNum");
                                vRzUserLevel.nearly7RedNum = object.optString("Nearly7DaysRedNum");
                                vRzUserLevel.nearly7BlackNum = object.optString("Nearly7DaysBlackNum");
                                vRzUserLevel.nearly7WinMoney = object.optString("Nearly7DaysWinMoney");
                                vRzUserLevel.trends10 = object.optString("Nearly10Trends");
                                vRzUserLevel.longestWinStreak = object.optString("LongestWinningStreak");
                                vRzUserLevel.grossAmount = object.optString("GrossAmount");
                                vRzUserLevel.longestBlack = object.optString("LongestBlack");
                                vRzUserLevel.totalDocumentary = object.optString("TotalDocumentary");
                                vRzUserLevel.documentaryWinMoney = object.optString("DocumentaryWinningTotalAmount");
                                vRzUserLevel.updateTime = object.optString("UpdateTime");
                                vRzUserLevel.identifyPoint = object.optString("IdentifyUserPoint");

                                // Page 1 replaces the accumulated list and later pages append to
                                // it. For example, with 20 records loaded, page 2 adds 20 more for
                                // 40 in total, and all 40 are then regrouped.
                                if (tempPageno == 1) {
                                    godLottsInfos.clear();
                                }

                                // fastjson parses the "List" value into records. A null result
                                // adds nothing, but the page number and total count are still
                                // recorded.
                                List<GodLottsInfo> mLottsInfos = JSON.parseArray(object.optString("List"), GodLottsInfo.class);

                                if (mLottsInfos != null) {
                                    godLottsInfos.addAll(mLottsInfos);
                                }
                                // The page number and the server's total count are stored here,
                                // and the load-more check later consults them through hasNextPage.
                                pageInfo.setPageno(tempPageno);
                                pageInfo.setTotalCount(object.optInt("TotalCount"));

                                // Regroups the full accumulated list, not just the new page, and
                                // replaces godFinalDatas with the result.
                                godFinalDatas = dataHandle.groupByDate(godLottsInfos);

                                updateDataSource();

                                // items was rebuilt wholesale, so the whole data set is reported
                                // as changed rather than a range of rows.
                                sRecyclerViewAdapter.notifyDataSetChanged();

                            } else {
                                // On a non-zero code the server's "msg" is shown, and a load-more
                                // page number is undone so the same page is requested next time.
                                // Page 1 is never decremented.
                                AppUtils.showToast(AppContext.getInstance(), dataJson.optString("msg"));
                                if (tempPageno > 1) {
                                    tempPageno--;
                                }
                            }
                        } catch (Exception ex) {
                            // Catches anything thrown while parsing, such as invalid JSON, a
                            // missing "code", or a null "data" object. It applies the same page
                            // rollback as a non-zero code.
                            AppUtils.showToast(AppContext.getInstance(), "解析异常");
                            if (tempPageno > 1) {
                                tempPageno--;
                            }
                        }

                        // The empty view appears only while items is empty, which is the case
                        // whenever no record has been loaded, because updateDataSource then skips
                        // even the header.
                        if (items.size() > 0) {
                            ll_empty.setVisibility(View.GONE);
                        } else {
                            ll_empty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Only the latest request stops the spinner. A superseded request
                        // finishing leaves it running for the newer one.
                        if (seq == requestSeq) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorInfo) {
                        super.onFail(errorCode, errorInfo);
                        // The rollback is guarded by seq, so a superseded request that fails
                        // cannot change the page counter of the request that replaced it.
                        if (seq == requestSeq && tempPageno > 1) {
                            tempPageno--;
                        }
                        if (items.size() > 0) {
                            ll_empty.setVisibility(View.GONE);
                        } else {
                            ll_empty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(HttpResponse response, Object result) {
                        // The result is cast to the response text and handed to handleSuccess,
                        // which does all the parsing.
                        handleSuccess(response, (String) result);
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, recommuserid keeps its default of 0.
        if (getArguments() != null) {
            recommuserid = getArguments().getLong("recommuserid");
        }
        self = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with no parent, then initView wires the list and swipe layout and sends the
        // first request before the view is returned.
        View view = inflater.inflate(R.layout.fragment_postorder_new, null);
        initView(view);
        return view;
    }


    /**
     * Adapter over the fragment's items list. The view type comes from the class of each element,
     * and binding dispatches on the holder class that onCreateViewHolder produced for that type.
     */
    public class baseObRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The four constants only need to be distinct so that getItemViewType and
         * onCreateViewHolder agree on each row kind.
         */
        private int VIEW_HEAD = 100;// 头部
        private int VIEW_GROUP = 101;
        private int VIEW_CHILD = 102;
        private int VIEW_LINE = 103;    //线

        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A RecommendSummary maps to the header, a GodFinalData to a date title and a
            // GodLottsInfo to a record row. Any other object maps to VIEW_LINE.
            if (getItem(position) instanceof RecommendSummary)
                return VIEW_HEAD;
            else if (getItem(position) instanceof GodFinalData)
                return VIEW_GROUP;
            else if (getItem(position) instanceof GodLottsInfo)
                return VIEW_CHILD;
            return VIEW_LINE;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof GainsHeadHolder) {
                updateHeadView((GainsHeadHolder) holder);

            } else if (holder instanceof DateTitleHolder) {
                // The group date is parsed as "yyyy-MM-dd HH:mm:ss". An unparsable date falls back
                // to now and so shows "今天". A date one day before today shows "昨天", and any other
                // date shows month and day, so month 3, day 7 gives "3月7日".
                Date date =
                        DateUtil.parseDateDefaultLocale(
                                ((GodFinalData) getItem(position)).getDate(),
                                "yyyy-MM-dd HH:mm:ss"
                        );
                if (date == null) {
                    date = new Date();
                }
                if (DateUtil.isSameDayDates(date, new Date())) {
                    ((DateTitleHolder) holder).dateText.setText("今天");
                } else if (DateUtil.isPreviousDayDates(date, new Date())) {
                    ((DateTitleHolder) holder).dateText.setText("昨天");
                } else {
                    ((DateTitleHolder) holder).dateText.setText(DateUtil.formatMonth(date) + "月" + DateUtil.formatDayOfMonth(date) + "日");
                }
            } else if (holder instanceof LottsItemHolder) {
                GodLottsInfo mGodLottsInfo = (GodLottsInfo) getItem(position);

                // An opened record with zero win money shows the lose image, and any other win
                // money shows the win image. An unopened record gets a transparent color, which
                // also clears an image left on a recycled holder. The win rate below is multiplied
                // by 100 to two decimals, so 0.625 becomes "62.50%" inside the v_god_win_rate
                // format, rendered as HTML.
                if (mGodLottsInfo.isOpened()) {
                    if (mGodLottsInfo.getWinMoney() == 0) {
                        ((LottsItemHolder) holder).winImage.setImageResource(R.drawable.img_lotts_lose);
                    } else {
                        ((LottsItemHolder) holder).winImage.setImageResource(R.drawable.img_lotts_win);
                    }
                } else {
                    ((LottsItemHolder) holder).winImage.setImageResource(R.color.transparent);
                }
                ((LottsItemHolder) holder).passText.setText(mGodLottsInfo.getPass());
                ((LottsItemHolder) holder).winRateText.setText(Html.fromHtml(String.format(getString(R.string.v_god_win_rate), String.format("%.2f", mGodLottsInfo.getWinRate() * 100) + "%")));
                ((LottsItemHolder) holder).contentLayout.removeAllViews();
                // The content layout is emptied just above because holders are reused. Each detail
                // entry then gets a freshly inflated row, added at index i, and a null detail list
                // leaves the layout empty.
                List<LottsInfo> list = mGodLottsInfo.getDetail();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        View view = View.inflate(self, R.layout.v_god_lotts_info_item, null);
                        TextView teanNameTextView = (TextView) view.findViewById(R.id.team_name_textview);
                        TextView teamNoTextView = (TextView) view.findViewById(R.id.team_no_textview);
                        TextView contentTextView = (TextView) view.findViewById(R.id.content_textview);
                        TextView resultTextView = (TextView) view.findViewById(R.id.tv_result);

                        LottsInfo lottsInfo = list.get(i);
                        // Shows the two team names joined by "vs", with the Mno value in its own
                        // field.
                        teanNameTextView.setText(lottsInfo.getHteam() + "vs" + lottsInfo.getVteam());
                        teamNoTextView.setText(lottsInfo.getMno());

                        List<LottsDetailParser.LottsDetailItem> lottsDetailItems = null;

                        // The content is parsed as JSON and then read by the football parser. Any
                        // exception is logged and leaves lottsDetailItems null, so no selection is
                        // considered and only the result column is filled.
                        try {
                            lottsDetailItems = LottsDetailParser.parseFootball(JSON.parseObject(lottsInfo.getContent()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        StringBuilder result = new StringBuilder();

                        // rz is split on a colon. Exactly two parts are read as integers into
                        // homeScore and awayScore, and rq is added to homeScore only for the
                        // rangqiu label.
                        String rz = lottsInfo.getRz();
                        int rq = lottsInfo.getRq();
                        String[] scores = rz.split(":");
                        String rangqiu = "";
                        String rqbuffer = "";
                        // For example, rz "2:1" with rq -1 gives 2 - 1 = 1, equal to 1, so rangqiu
                        // is "让球平", while 2 > 1 makes rqbuffer "主胜". With rz "1:1" and rq 1,
                        // rangqiu is "让球主胜" and rqbuffer is "平".
                        if (scores.length == 2) {
                            int homeScore = Utility.toInt(scores[0]);
                            int awayScore = Utility.toInt(scores[1]);
                            if (homeScore + rq > awayScore) {
                                rangqiu = "让球主胜";
                            } else if (homeScore + rq < awayScore) {
                                rangqiu = "让球客胜";
                            } else {
                                rangqiu = "让球平";
                            }
                            if (homeScore > awayScore) {
                                rqbuffer = "主胜";
                            } else if (homeScore < awayScore) {
                                rqbuffer = "客胜";
                            } else {
                                rqbuffer = "平";
                            }
                        } else {
                            // Any other shape, such as no colon, puts rz into the result column as
                            // it is. Both labels stay empty, so no non-empty selection can match
                            // them.
                            result.append(rz);
                        }
                        // 只取前两个非空选项，并记录是否与赛果一致
                        boolean firstHit = false;
                        // j counts non-empty selections across all detail items together, so the
                        // first two selections can come from different play types.
                        boolean secondHit = false;
                        String firstValue = "";
                        String secondValue = "";
                        if (lottsDetailItems != null) {
                            // Starting at -1 makes the first non-empty selection pre-increment to
                            // case 0. From the third selection on, no case matches and it is
                            // ignored.
                            int j = -1;
                            for (LottsDetailParser.LottsDetailItem item : lottsDetailItems) {
                                String mType = item.getPlayTypeCode();
                                String[] split = item.getSelections();
                                for (String value : split) {
                                    if (!TextUtils.isEmpty(value)) {
                                        switch (++j) {
                                            case 0:
                                                // An RQSPF selection is prefixed with "让球" so it
                                                // compares directly with the rangqiu labels. The
                                                // result column gets the outcome label for the first
                                                // selection's play type, or nothing if that label is
                                                // empty.
                                                if (FootballPlanDetail.FootballPlayType.RQSPF.getCode().equals(mType)) {
                                                    value = "让球" + value;
                                                    firstHit = value.equals(rangqiu);
                                                    if (!TextUtils.isEmpty(rangqiu)) {
                                                        result.append(rangqiu);
                                                    }
                                                } else {
                                                    firstHit = value.equals(rqbuffer);
                                                    if (!TextUtils.isEmpty(rqbuffer)) {
                                                        result.append(rqbuffer);
                                                    }
                                                }
                                                firstValue = value;
                                                break;
                                            case 1:
                                                // The second selection adds its play type's label
                                                // after a comma only when the result is already
                                                // non-empty and does not contain that label yet. If
                                                // both selections are RQSPF, the label appears once.
                                                // An empty label is always "contained", so nothing
                                                // is appended for it.
                                                if (FootballPlanDetail.FootballPlayType.RQSPF.getCode().equals(mType)) {
                                                    secondValue = "让球" + value;
                                                    secondHit = secondValue.equals(rangqiu);

                                                    if (!TextUtils.isEmpty(result) && !result.toString().contains(rangqiu)) {
                                                        result.append(",").append(rangqiu);
                                                    }
                                                } else {
                                                    secondHit = value.equals(rqbuffer);
                                                    if (!TextUtils.isEmpty(result) && !result.toString().contains(rqbuffer)) {
                                                        result.append(",").append(rqbuffer);
                                                    }
                                                    secondValue = value;
                                                }
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                        String hitText = "";
                        String plainText = "";
                        // A matching first selection goes into hitText and a non-matching one into
                        // plainText. Together with secondValue these fill the three placeholders
                        // of v_god_red_string.
                        if (firstHit) {
                            hitText = firstValue;
                        } else {
                            plainText = firstValue;
                        }
                        // 内容过长时截断并以省略号结尾
                        if (!TextUtils.isEmpty(secondValue)) {
                            // With both selections matching: a first value over 2 chars is cut to
                            // 3, so a matching "让球主胜" becomes hitText "让球主" plus plainText "…" and
                            // the second is dropped. A 2-char first value gets ",…" and the second
                            // is dropped. A shorter first value keeps the second after a comma,
                            // cut to its first char plus "…" when it is longer than 2.
                            if (secondHit) {
                                if (firstValue.length() > 2) {
                                    if (firstHit) {
                                        hitText = firstValue.substring(0, 3);
                                        plainText = "…";
                                    } else {
                                        plainText = firstValue.substring(0, 3) + "…";
                                    }
                                    secondValue = "";
                                } else if (firstValue.length() == 2) {
                                    plainText = plainText + ",…";
                                    secondValue = "";
                                } else {
                                    plainText = plainText + ",";
                                    if (secondValue.length() > 2) {
                                        secondValue = secondValue.substring(0, 1) + "…";
                                    }
                                }
                            } else if (firstValue.length() >= 3) {
                                // When the second selection does not match and the first has 3 or
                                // more chars, only "…" is added and the second is dropped.
                                plainText = plainText + "…";
                                secondValue = "";
                            } else if (secondValue.length() + firstValue.length() > 3) {
                                // The combined length is capped near 3 chars. First "平" with
                                // second "客胜" totals 3 and shows ",客胜". First "主胜" with second
                                // "客胜" totals 4 and takes substring(0, 0), giving ",…". First "平"
                                // with second "让球客胜" gives ",让…".
                                plainText = plainText + "," + secondValue.substring(0, 2 - firstValue.length()) + "…";
                                secondValue = "";
                            } else {
                                plainText = plainText + "," + secondValue;
                                secondValue = "";
                            }
                        }
                        contentTextView.setText(Html.fromHtml(String.format(getString(R.string.v_god_red_string), hitText, plainText, secondValue)));
                        if (TextUtils.isEmpty(result)) {
                            resultTextView.setText("#");

                        } else {
                            // A result longer than 4 chars becomes its first 3 chars plus "…", so
                            // "让球主胜,主胜" shows "让球主…". A result of exactly 4 chars, such as "让球主胜",
                            // is shown whole, and an empty result shows "#".
                            if (result.toString().length() > 4) {
                                resultTextView.setText(result.substring(0, 3) + "…");
                            } else {
                                resultTextView.setText(result.toString());
                            }

                        }
                        ((LottsItemHolder) holder).contentLayout.addView(view, i);
                    }
                }
            }
        }


        /**
         * The update time is parsed as "yyyy-MM-dd HH:mm:ss", falls back to now when unparsable,
         * and is shown as month-day and time. Every other field comes from vRzUserLevel as the
         * latest accepted response left it.
         */
        private void updateHeadView(GainsHeadHolder holder) {
            Date updateDate =
                    DateUtil.parseDateDefaultLocale(
                            vRzUserLevel.updateTime,
                            "yyyy-MM-dd HH:mm:ss"
                    );
            if (updateDate == null) {
                updateDate = new Date();
            }
            holder.updateTimeText.setText("最近更新：" + DateUtil.formatDateOrEmpty(
                    updateDate,
                    "MM-dd HH:mm:ss"
            ));
            // Counts are shown as plain numbers. Ratio fields are multiplied by 100 to two
            // decimals, so a profit7Days of 0.1234 shows "12.34%", and returnMultiple7 goes
            // through the same percent formatting.
            holder.totalRecommendedText.setText(vRzUserLevel.totalRecommended + "");
            holder.totalHitsText.setText(vRzUserLevel.totalHits + "");
            holder.fansText.setText(vRzUserLevel.fansCount + "");
            holder.sevenProfitText.setText(String.format("%.2f", vRzUserLevel.profit7Days * 100) + "%");
            holder.sevenFatalityText.setText(String.format("%.2f", vRzUserLevel.fatalityRate7 * 100) + "%");
            // The three seven-day counts fill the v_god_new_gains format in that order, and the
            // result is rendered as HTML.
            holder.sevenGainsText.setText(Html.fromHtml(String.format(getString(R.string.v_god_new_gains), vRzUserLevel.nearly7Num, vRzUserLevel.nearly7RedNum, vRzUserLevel.nearly7BlackNum)));
            holder.mostWinRateText.setText(String.format("%.2f", vRzUserLevel.returnMultiple7 * 100) + "%");
            holder.sevenWinMoneyText.setText(vRzUserLevel.nearly7WinMoney + "元");
            holder.longWinText.setText(Html.fromHtml(String.format(getString(R.string.v_god_long_win), vRzUserLevel.longestWinStreak)));
            holder.grossAmountText.setText(Html.fromHtml(String.format(getString(R.string.v_god_gross_amount), vRzUserLevel.grossAmount)));
            holder.longBlackText.setText(Html.fromHtml(String.format(getString(R.string.v_god_long_black), vRzUserLevel.longestBlack)));
            holder.totalFollowText.setText(Html.fromHtml(String.format(getString(R.string.v_god_total_follow), vRzUserLevel.totalDocumentary)));
            holder.ninetyDayMoneyText.setText(Html.fromHtml(String.format(getString(R.string.v_god_90day_money), vRzUserLevel.documentaryWinMoney)));
            holder.featureText.setText("特点：" + vRzUserLevel.identifyPoint);
            // The trend badges are removed first because the header is rebound after every data
            // change and would otherwise collect duplicates.
            holder.stateContentLayout.removeAllViews();

            // Adds one 14dp square badge per character of trends10, each with a 2dp right margin.
            // "1" gives a red "红" badge and "2" a gray "黑" badge, while any other character still
            // adds a blank slot. For example, "1121" shows red, red, gray, red, and an empty
            // string shows none.
            for (int i = 0; i < vRzUserLevel.trends10.length(); i++) {
                TextView dgv = new TextView(self);
                dgv.setTextColor(Color.WHITE);
                dgv.setTextSize(10);
                dgv.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                        AppUtils.dipIntToPx(self, 14),
                        AppUtils.dipIntToPx(self, 14)
                );
                mLayoutParams.setMargins(0, 0, AppUtils.dipIntToPx(self, 2), 0);
                if ("1".equals(vRzUserLevel.trends10.substring(i, i + 1))) {
                    dgv.setBackgroundResource(R.drawable.shape_red_circle_wrap);
                    dgv.setText("红");
                } else if ("2".equals(vRzUserLevel.trends10.substring(i, i + 1))) {
                    dgv.setBackgroundResource(R.drawable.shape_gray_circle);
                    dgv.setText("黑");
                }
                holder.stateContentLayout.addView(dgv, mLayoutParams);
            }
        }


        /**
         * Each type inflates its layout with the RecyclerView as parent but unattached, so the
         * row's layout params come from the list. An unknown type falls back to the divider
         * layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == VIEW_LINE) {
                View view = LayoutInflater.from(self).inflate(R.layout.line_solid_h, parent, false);
                holder = new ViewHolder(view);
            } else if (viewType == VIEW_HEAD) {
                View view = LayoutInflater.from(self).inflate(R.layout.god_v_center_gains_head, parent, false);
                holder = new GainsHeadHolder(view);
            } else if (viewType == VIEW_GROUP) {
                View view = LayoutInflater.from(self).inflate(R.layout.v_god_date_title, parent, false);
                holder = new DateTitleHolder(view);
            } else if (viewType == VIEW_CHILD) {
                View view = LayoutInflater.from(self).inflate(R.layout.frg_v_god_item, parent, false);
                holder = new LottsItemHolder(view);
            } else {
                View view = LayoutInflater.from(self).inflate(R.layout.line_solid_h, parent, false);
                holder = new ViewHolder(view);
            }
            return holder;
        }

        /**
         * Holder with no fields, used for divider rows that have nothing to bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Looks up every header view once per holder so that updateHeadView can set them directly
         * on each bind.
         */
        class GainsHeadHolder extends RecyclerView.ViewHolder {
            private TextView updateTimeText;
            private TextView totalRecommendedText;
            private TextView totalHitsText;
            private TextView fansText;
            private TextView sevenProfitText;
            private TextView sevenFatalityText;
            private TextView sevenGainsText;
            private TextView mostWinRateText;
            private TextView sevenWinMoneyText;
            private TextView longWinText;
            private TextView grossAmountText;
            private TextView longBlackText;
            private TextView totalFollowText;
            private TextView ninetyDayMoneyText;
            private TextView featureText;
            private LinearLayout stateContentLayout;


            GainsHeadHolder(View headView) {
                super(headView);
                updateTimeText = (TextView) headView.findViewById(R.id.tv_update_time);
                totalRecommendedText = (TextView) headView.findViewById(R.id.tv_total_recommended);
                totalHitsText = (TextView) headView.findViewById(R.id.tv_total_hits);
                fansText = (TextView) headView.findViewById(R.id.tv_number_fans);
                sevenProfitText = (TextView) headView.findViewById(R.id.tv_seven_profit);
                sevenFatalityText = (TextView) headView.findViewById(R.id.tv_seven_fatality);
                sevenGainsText = (TextView) headView.findViewById(R.id.tv_seven_gains);
                mostWinRateText = (TextView) headView.findViewById(R.id.tv_most_win_rate);
                sevenWinMoneyText = (TextView) headView.findViewById(R.id.tv_seven_win_money);
                longWinText = (TextView) headView.findViewById(R.id.tv_long_win);
                grossAmountText = (TextView) headView.findViewById(R.id.tv_gross_amount);
                longBlackText = (TextView) headView.findViewById(R.id.tv_long_black);
                totalFollowText = (TextView) headView.findViewById(R.id.tv_total_follow);
                ninetyDayMoneyText = (TextView) headView.findViewById(R.id.tv_90_day_money);
                featureText = (TextView) headView.findViewById(R.id.tv_feature);
                stateContentLayout = (LinearLayout) headView.findViewById(R.id.ly_state_content);
            }
        }

        /**
         * Holds the single date label that onBindViewHolder sets to today, yesterday, or month and
         * day.
         */
        class DateTitleHolder extends RecyclerView.ViewHolder {

            private TextView dateText;

            DateTitleHolder(View groupView) {
                super(groupView);
                dateText = (TextView) groupView.findViewById(R.id.tv_date);
            }
        }

        /**
         * Caches the record row's views. contentLayout receives one inflated detail row per match
         * on each bind.
         */
        class LottsItemHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private TextView passText;
            private TextView winRateText;
            private LinearLayout contentLayout;
            private ImageView winImage;

            LottsItemHolder(View view) {
                super(view);
                this.rootView = view;
                passText = (TextView) view.findViewById(R.id.tv_pass);
                winRateText = (TextView) view.findViewById(R.id.tv_win_rate);
                contentLayout = (LinearLayout) view.findViewById(R.id.ly_lot_content);
                winImage = (ImageView) view.findViewById(R.id.is_win_imageview);
            }
        }


    }
}

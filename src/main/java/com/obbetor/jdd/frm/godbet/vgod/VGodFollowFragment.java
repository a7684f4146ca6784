/*
 * Shows a paged pull-to-refresh list of follow orders, loaded from a server call and bound by
 * FollowAdapter. onCreateView builds the level-icon table, wires the views and sends the first
 * request. Pulling down restarts at page 1, and pulling up asks for the next page only while
 * PageInfo reports one. The response callback replaces or extends godLottsInfos, which the adapter
 * reads directly. initData then switches between the list and an empty-state panel based on the
 * total count.
 */
package com.obbetor.jdd.frm.godbet.vgod;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseFragment;
import com.obbetor.jdd.bean.PageInfo;
import com.obbetor.jdd.bean.godbet.GodLottsInfo;
import com.obbetor.jdd.bean.godbet.GodRecommList;
import com.obbetor.jdd.bean.godbet.LottsInfo;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.frm.godbet.GodJsonParser;
import com.obbetor.jdd.frm.godbet.GodPowerActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.frm.yhzx.orderdetail.OrderDetailActivity;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;
import com.obbetor.jdd.widget.RotateTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VGodFollowFragment extends BaseFragment {
    private View rootView;
    /**
     * Page number for the next request. A refresh sets it to 1 and load-more sets it to pageInfo's
     * page plus one. The callback reads it again to choose between replacing and appending.
     */
    private int tempPageno = 1;
    private GodJsonParser dataHandle;
    private ListView listView;
    private LoadingLayout loading;
    /**
     * Holds the last page actually merged into the list, the page size and the total count; it
     * advances only when a later page returns rows.
     */
    private PageInfo pageInfo = new PageInfo();
    private PullToRefreshListView pull_main;
    /**
     * Backing list read directly by FollowAdapter. A page-1 response swaps in the parsed list and
     * later pages append to it, so getCount depends on this reference being non-null.
     */
    private List<GodLottsInfo> godLottsInfos = new ArrayList<>();
    private FollowAdapter adapter;
    private LinearLayout no_data_ll;
    private TextView no_data_textView;
    private Button no_data_button;
    /**
     * Drawable resource ids indexed by user level, filled before any row is bound.
     */
    private int[] levelPic;

    public static VGodFollowFragment getInstance() {
        return new VGodFollowFragment();
    }

    @Override
    public void refresh() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.v_god_follow_layout, container, false);
        // The parser and the level table must exist before getFollowData runs, because the
        // callback uses dataHandle and getView indexes levelPic.
        dataHandle = new GodJsonParser();
        initLevelData();
        initView();
        getFollowData();
        return rootView;
    }

    private void initLevelData() {
        // Each resource id is copied out so the typed array can be recycled right away; an entry
        // with no resource yields 0.
        TypedArray array = getActivity().getResources().obtainTypedArray(R.array.small_userlevel_img);
        levelPic = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            levelPic[i] = array.getResourceId(i, 0);
        }
        array.recycle();
    }

    private void initView() {
        no_data_ll = (LinearLayout) rootView.findViewById(R.id.no_data_ll);
        no_data_textView = (TextView) rootView.findViewById(R.id.no_data_textView);
        no_data_button = (Button) rootView.findViewById(R.id.no_data_button);
        no_data_textView.setText("您尚未跟投订单，请先去跟单");
        no_data_button.setText("马上去跟单");
        no_data_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state button opens the login screen while the global state reports
                // incomplete, and GodPowerActivity otherwise.
                if (!GlobalState.getInstance().isComplete()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), GodPowerActivity.class));
                }
            }
        });
        pull_main = (PullToRefreshListView) rootView.findViewById(R.id.pull_main);
        pull_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Type 1 restarts from page 1. Type 2 requests another page only when hasNextPage,
                // given the rows shown, allows it; otherwise the spinner is stopped here, because
                // no callback will stop it.
                if (pull_main.getRefreshType() == 1) {
                    tempPageno = 1;
                    getFollowData();
                } else if (pull_main.getRefreshType() == 2) {
                    if (pageInfo.hasNextPage(adapter.getCount())) {
                        // With page 2 loaded this requests page 3; pageInfo itself moves only when
                        // that response arrives with rows.
                        tempPageno = pageInfo.getPageno() + 1;
                        getFollowData();
                    } else {
                        pull_main.onRefreshComplete();
                        Toast.makeText(AppContext.getInstance(), "已加载到最后一页", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        listView = pull_main.getRefreshableView();
        adapter = new FollowAdapter(getActivity());
        listView.setAdapter(adapter);
        loading = (LoadingLayout) rootView.findViewById(R.id.loading);
        loading.setOnReloadListener(new LoadingLayout.ReloadListener() {
            @Override
            public void onReload(View v) {
                // A reload puts the layout back into status 4, the same state set at startup, and
                // restarts from page 1.
                loading.setStatus(4);
                tempPageno = 1;
                getFollowData();
            }
        });
        loading.setStatus(4);
    }

    private void getFollowData() {
        JSONObject object = new JSONObject();
        try {
            // The body carries only the page number and page size; a JSON exception is just logged
            // and the request still goes out.
            object.put("pageno", tempPageno);
            object.put("pagesize", pageInfo.getPagesize());
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpClient.request("https://master-api.example/master/public/securityMobileHandler.do", "131", object.toString(),
                new ResponseCallback() {

                    @Override
                    public void onSuccess(HttpResponse res, Object obj) {
                        // The payload is cast to String, so parsing relies on the client
                        // delivering the raw response body as text.
                        handleFollowResponse(res, (String) obj);
                    }

                    private void handleFollowResponse(HttpResponse res, String s) {
                        super.onSuccess(res, s);
                        if (pull_main != null) {
                            // The pull spinner is stopped on every successful callback before the
                            // new list state is decided.
                            pull_main.onRefreshComplete();
                        }
                        // A null result or a null list sets status 2; an empty list still counts
                        // as success.
                        final GodRecommList info = dataHandle.parseRecommList(s, 0);
                        if (info != null && info.getList() != null) {
                            loading.setStatus(0);
                            List<GodLottsInfo> lists = info.getList();
                            // Page 1 resets pageInfo and takes the new list as is. A later page
                            // appends and advances pageInfo only when it returned rows. For
                            // example, after page 2, a page-3 response with 10 rows moves pageInfo
                            // to 3 and adds them, while an empty page 3 leaves pageInfo on 2.
                            if (tempPageno == 1) {
                                pageInfo.resetPageInfo();
                                godLottsInfos = lists;
                            } else {
                                if (lists.size() > 0) {
                                    if (godLottsInfos != null) {
                                        pageInfo.pageNoIncrease();
                                        godLottsInfos.addAll(lists);
                                    }
                                }
                            }
                            // The total count from each successful response drives both
                            // hasNextPage and the empty-state choice in initData.
                            pageInfo.setTotalCount(info.getTotalCount());
                            initData();
                        } else {
                            loading.setStatus(2);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onFail(int retcode, String msg) {
                        super.onFail(retcode, msg);
                        // A failure stops the refresh indicator and changes the loading status.
                        // The list and pageInfo keep their previous state.
                        if (pull_main != null) {
                            // The list and pageInfo are left as they were, so a failed load-more
                            // can be retried from the same page.
                            pull_main.onRefreshComplete();
                        }
                        loading.setStatus(3);
                    }
                });
    }

    /**
     * A total of zero or less hides the loading layout and the list and shows the empty panel; any
     * positive total does the reverse. The adapter is notified either way, because godLottsInfos
     * may have been replaced.
     */
    private void initData() {
        if (pageInfo.getTotalCount() <= 0) {
            loading.setVisibility(View.GONE);
            pull_main.setVisibility(View.GONE);
            no_data_ll.setVisibility(View.VISIBLE);

        } else {
            loading.setVisibility(View.VISIBLE);
            pull_main.setVisibility(View.VISIBLE);
            no_data_ll.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the fragment's godLottsInfos field on every call rather than keeping a copy, so a
     * reassigned list shows up at the next notify.
     */
    class FollowAdapter extends BaseAdapter {
        private Context context;

        public FollowAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return godLottsInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return godLottsInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A freshly inflated row gets a holder stored in its tag, and recycled rows reuse that
            // holder instead of looking up views again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.vgod_arean_follow_item, parent, false);
                holder.headImage = (ImageView) convertView.findViewById(R.id.iv_god_head);
                holder.userNameView = (TextView) convertView.findViewById(R.id.user_name);
                holder.levelImage = (ImageView) convertView.findViewById(R.id.user_level);
                holder.detailsView = (TextView) convertView.findViewById(R.id.details);
                holder.lottContent = (LinearLayout) convertView.findViewById(R.id.lott_content);
                holder.timeoutView = (LinearLayout) convertView.findViewById(R.id.is_timeout);
                holder.followLayout = (RelativeLayout) convertView.findViewById(R.id.follow_rl);
                holder.notFollowLayout = (RelativeLayout) convertView.findViewById(R.id.not_follow_rl);
                holder.endTimeView = (TextView) convertView.findViewById(R.id.end_time);
                holder.followSubmitView = (TextView) convertView.findViewById(R.id.follow_submit);
                holder.followTimeView = (TextView) convertView.findViewById(R.id.follow_time);
                holder.followMoneyView = (TextView) convertView.findViewById(R.id.follow_money);
                holder.winImage = (ImageView) convertView.findViewById(R.id.iv_is_win);
                holder.rateView = (RotateTextView) convertView.findViewById(R.id.tv_rotate_rate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final GodLottsInfo info = godLottsInfos.get(position);
            // A null entry hides the row. The visible branch sets visibility back on, because a
            // recycled view may have been hidden by an earlier bind.
            if (info == null) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
                LoadingImgUtil.loadRoundImage(info.getUserFace(), holder.headImage);
                if (!TextUtils.isEmpty(info.getUserName())) {
                    holder.userNameView.setText(info.getUserName());
                } else {
                    holder.userNameView.setText("");
                }
                // Only levels below the table length set an icon.
                if (info.getUserlevel() < levelPic.length) {
                    holder.levelImage.setBackgroundResource(levelPic[info.getUserlevel()]);
                }
                holder.detailsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                        // Only SchemeID varies per row; the lottery, data-source and scheme-type
                        // extras are the same fixed values for every row.
                        intent.putExtra("SchemeID", info.getSchemeID() + "");
                        intent.putExtra("LotteryID", String.valueOf(90));
                        intent.putExtra("DataSource", String.valueOf(1));
                        intent.putExtra("SchemeType", String.valueOf(1));
                        getActivity().startActivity(intent);
                    }
                });
                holder.winImage.setVisibility(info.isOpen() ? View.VISIBLE : View.GONE);
                if (info.isOpen()) {
                    // An earning rate above 0.01 shows the win icon and a tilted percentage. For
                    // example, 0.1234 formats to "12.34%" and the span halves the last three
                    // characters, "34%". Rates at or below 0.01 show the lose icon with no text.
                    if (info.getEarningRate() > 0.01) {
                        holder.winImage.setBackgroundResource(R.drawable.icon_god_win_rate);
                        holder.rateView.setDegrees(-15);
                        String rateStr = String.format("%.2f", info.getEarningRate() * 100) + "%";
                        SpannableString spannableString = new SpannableString(rateStr);
                        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
                        spannableString.setSpan(sizeSpan, rateStr.length() - 3, rateStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.rateView.setText(spannableString);
                    } else {
                        holder.winImage.setBackgroundResource(R.drawable.icon_god_lose);
                        holder.rateView.setText("");
                    }
                } else {
                    holder.winImage.setVisibility(View.GONE);
                    holder.rateView.setText("");
                }
                // Old match rows are cleared first, since the container may belong to a recycled
                // view. One row is then inflated per LottsInfo on every bind. With no details, the
                // timeout view is shown instead.
                holder.lottContent.removeAllViews();
                List<LottsInfo> lottsInfos = info.getDetail();
                if (lottsInfos != null && lottsInfos.size() > 0) {
                    holder.timeoutView.setVisibility(View.GONE);
                    for (int j = 0; j < lottsInfos.size(); j++) {
                        View view = View.inflate(getActivity(), R.layout.new_god_match_info_item, null);
                        TextView team_name = (TextView) view.findViewById(R.id.team_name_textview);// 队名
                        TextView team_no = (TextView) view.findViewById(R.id.team_no_textview);// 编号
                        TextView content_textview = (TextView) view.findViewById(R.id.content_textview);// 内容
                        LottsInfo lottsInfo = lottsInfos.get(j);
                        // The label joins the two team names with "vs" and no spaces.
                        String teamname = lottsInfo.getHteam() + "vs" + lottsInfo.getVteam();
                        team_name.setText(teamname);
                        team_no.setText(lottsInfo.getMno());
                        content_textview.setText(lottsInfo.getContent());
                        holder.lottContent.addView(view);
                    }
                } else {
                    holder.timeoutView.setVisibility(View.VISIBLE);
                }
                // Device time is compared with the buy-end time parsed in the default locale;
                // getTime is called on the parse result directly, so that string must parse.
                long currentServerTime = System.currentTimeMillis();
                long buyEndTime = DateUtil.parseDateDefaultLocale(info.getBuyEndTime(),
                        "yyyy-MM-dd HH:mm:ss").getTime();
                holder.followSubmitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityHelper.openSchemeDetail(context,
                                Long.valueOf(info.getRecommUserID()).longValue(),
                                info.getRecommSchemeID() + "");
                    }
                });
                // Opened orders, and unopened orders past their buy-end time, show the follow
                // time. Only unopened orders whose end is still ahead show the follow layout with
                // the end time. The money text is set in all three branches.
                if (info.isOpen()) {
                    holder.followLayout.setVisibility(View.GONE);
                    holder.notFollowLayout.setVisibility(View.VISIBLE);
                    holder.followTimeView.setText("跟投时间: " + DateUtil.formatMonthDay(info.getDateTime(), true));
                    holder.followMoneyView.setText(info.getFollowMoney() + "元");
                } else {
                    if (buyEndTime > currentServerTime) {
                        holder.followLayout.setVisibility(View.VISIBLE);
                        holder.notFollowLayout.setVisibility(View.GONE);
                        holder.endTimeView.setText("截止时间 " + DateUtil.formatMonthDay(info.getBuyEndTime(), true));
                        holder.followMoneyView.setText(info.getFollowMoney() + "元");
                    } else {
                        holder.followLayout.setVisibility(View.GONE);
                        holder.notFollowLayout.setVisibility(View.VISIBLE);
                        holder.followTimeView.setText("跟投时间: " + DateUtil.formatMonthDay(info.getDateTime(), true));
                        holder.followMoneyView.setText(info.getFollowMoney() + "元");
                    }
                }
                // Tapping the rest of the row opens the same scheme detail as the follow button.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityHelper.openSchemeDetail(context, Long.valueOf(info.getRecommUserID()).longValue(), info.getRecommSchemeID() + "");
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Holds a row's child views in the convertView tag so they are looked up only once per
     * inflated row.
     */
    class ViewHolder {
        private ImageView headImage;
        private TextView userNameView;
        private ImageView levelImage;
        private TextView detailsView;
        private LinearLayout lottContent;
        private LinearLayout timeoutView;
        private RelativeLayout followLayout;
        private RelativeLayout notFollowLayout;
        private TextView endTimeView;
        private TextView followSubmitView;
        private TextView followTimeView;
        private TextView followMoneyView;
        private ImageView winImage;
        private RotateTextView rateView;
    }
}

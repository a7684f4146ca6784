/*
 * Shows the user's lottery order history as three swipeable tabs (all, awaiting draw, won). Each
 * tab is a pull-to-refresh list filtered by a lottery chosen from the title drop-down and a time
 * range chosen from the toolbar menu. Each tab keeps its views, paging counters and rows in a
 * TabPageState held in mPagerArray. Every fetch goes through getData, which reads the state of
 * currentTabIndex, sends the filters to the order service and merges the reply through
 * handleRecords and showOrderHistoryList. Changing either filter resets every built page and
 * refetches only the visible tab, while hiding a row sends a delete request and a new win can
 * raise an award overlay on the window.
 */
package com.obbetor.jdd.fragment.frm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.adapter.PopupListAdapter;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.bean.Lottery;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.customview.BallDTO;
import com.obbetor.jdd.frm.buyhall.SsqxhActivity;
import com.obbetor.jdd.frm.buyhall.SsqxhlbActivity;
import com.obbetor.jdd.frm.buyhall.football.JcfootballActivity;
import com.obbetor.jdd.frm.yhzx.NewZhDetailActivity;
import com.obbetor.jdd.frm.yhzx.orderdetail.OrderDetailActivity;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.push.ShareManager;
import com.obbetor.jdd.service.winpull.OrderItem;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.ConvertJsonToList;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.MyPreference;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.util.material.MaterialDialogUtil;
import com.obbetor.jdd.util.popupwindow.PopupWindowUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.MenuPopupWindow;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;
import com.obbetor.jdd.widget.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderRecordActivity extends BaseToolbarActivity implements ViewPager.OnPageChangeListener {

    /**
     * Name of the SharedPreferences file in which saveViewOrderRecord stores, per winning order
     * ID, the time that order was seen in the list.
     */
    public static final String CFG_USER_CENTER = "cfg_user_center";

    /**
     * Content for one tab's no-data view: the image, the promotion line and the action of its buy
     * button, looked up by tab position in initNoDataView.
     */
    public class NoDataViewData {
        int imageRes;
        String promotionText;
        View.OnClickListener clickListener;
    }

    /**
     * Called by a row's delete button with that row's adapter position; the listener built in
     * getPullRefreshListView checks the position against the current rows before using it.
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }

    /**
     * Per-tab state built once per instantiated pager page: its views, its row adapter, its paging
     * counters and its rows. The adapter is built over records itself, so the list changes by
     * editing records in place and then calling notifyDataSetChanged.
     */
    public class TabPageState {
        LoadingLayout loadingLayout;
        public ViewGroup containerView;
        public PullToRefreshListView listView;
        public ListView refreshableListView;
        public LinearLayout emptyLayout;
        public OrderHistoryAdapter adapter;
        /**
         * Set once a reply with data reaches handleRecords; instantiateItem and onPageScrolled
         * start a normal fetch only while it is false.
         */
        public boolean loaded = false;
        /**
         * When false, onPageScrolled refetches this tab through the firstLogin path; reset and
         * updateHistoryListInBackground set it to true.
         */
        public boolean ready = true;
        /**
         * 1-based page last requested. onRefresh raises it before a load-more request, and
         * getData's failure paths step it back so the same page is asked for again next time.
         */
        public int pageNo = 1;
        public int pageSize = 20;
        /**
         * Recomputed by showOrderHistoryList from totalCount; while false a pull-up only stops the
         * indicator and shows the no-more toast.
         */
        public boolean hasMore = true;
        /**
         * Server-reported number of records for the current filters across all pages, taken from
         * the reply's Count.
         */
        public int totalCount = 0;

        /**
         * Rows shown by the list and shared by reference with the adapter, so it is cleared and
         * refilled in place, never replaced.
         */
        public List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
        /**
         * Last non-empty page received, held between handleRecords and showOrderHistoryList, which
         * appends it to records or replaces records with it.
         */
        public List<Map<String, Object>> pendingRecords = new ArrayList<Map<String, Object>>();

        /**
         * Returns the tab to its unloaded first-page state and redraws the now empty list; used
         * when the lottery or time filter changes. adapter must already be set, which
         * getPullRefreshListView does before the state is registered.
         */
        public void reset() {
            loaded = false;
            ready = true;
            pageNo = 1;
            totalCount = 0;
            hasMore = true;
            records.clear();
            adapter.notifyDataSetChanged();
        }

        /**
         * True when there is no adapter yet or it has no rows; the reply handlers use it to choose
         * between the no-data view and the list.
         */
        public boolean isListEmpty() {
            return adapter == null || adapter.isEmpty();
        }

        /**
         * Hides the loading layout and reveals the no-data layout; the reply handlers call it when
         * the tab has no rows.
         */
        public void showContent() {
            loadingLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Hides the no-data layout and reveals the loading layout; the reply handlers call it
         * whenever the tab has rows to show.
         */
        public void showLoading() {
            emptyLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds order records to rows of usercenter_buy_history_list_item: a date badge, the lottery
     * name, an amount with its scheme prefix and a coloured status. A parallel dates array caches
     * each record's parsed DateTime so bindDate can compare a row with the row above it.
     */
    public class OrderHistoryAdapter extends BaseAdapter {

        public class OrderHistoryViewHolder {
            public LinearLayout itemLayout;
            public FrameLayout dateLayout;
            public TextView monthText;
            public TextView dayText;
            public TextView lotteryNameText;
            public TextView moneyText;
            public TextView statusText;
            public Button deleteButton;
        }

        private LayoutInflater inflater;
        private List<Map<String, Object>> records;
        /**
         * Parsed DateTime per record, indexed like records; it can be longer than records after
         * rows are removed, since refreshDates only ever grows it.
         */
        private Date[] dates;
        /**
         * Receives delete taps; when null the delete button does nothing.
         */
        private OnDeleteListener callback;

        /**
         * records is kept by reference, so the caller's list and this adapter's list are the same
         * object; dates are parsed at once for the rows already present.
         */
        public OrderHistoryAdapter(List<Map<String, Object>> records,
                                   OnDeleteListener callback) {
            this.records = records;
            this.inflater = LayoutInflater.from(self);
            this.dates = new Date[this.records.size()];
            this.callback = callback;
            refreshDates(this.records.size());
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            refreshDates(records.size());
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            OrderHistoryViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new OrderHistoryViewHolder();
                view = inflater.inflate(R.layout.usercenter_buy_history_list_item,
                        parent, false);
                holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
                holder.dateLayout = (FrameLayout) view
                        .findViewById(R.id.fl_buy_date_time);
                holder.monthText = (TextView) holder.dateLayout
                        .findViewById(R.id.tv_buy_date_month);
                holder.dayText = (TextView) holder.dateLayout
                        .findViewById(R.id.tv_buy_date_day);
                holder.lotteryNameText = (TextView) view
                        .findViewById(R.id.tv_lottery_name);
                holder.moneyText = (TextView) view
                        .findViewById(R.id.tv_buy_method_and_money);
                holder.statusText = (TextView) view
                        .findViewById(R.id.tv_order_status);
                holder.deleteButton = (Button) view.findViewById(R.id.btnDelete);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (OrderHistoryViewHolder) view.getTag();
            }
            ((SwipeMenuLayout) view).setSwipeEnabled(false).setContentClickable(true);
            bindDate(position, holder);
            bindLotteryName(position, holder);
            bindMoney(position, holder);
            bindStatus(position, holder);
            // 为item里的“隐藏”按钮设置监听器.因为每个swipemenulayout的根view都是一个list-item，所以在这里设置监听器就可以了
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onDelete(position);
                        Logger.d(TAG, "position =" + position);
                    }
                }
            });
            ((SwipeMenuLayout) view).closeMenu();
            // Opens the chase detail for the chase tab and the order detail for every other tab.
            // The order detail is started for result 1001, and onActivityResult finishes this
            // screen when any result comes back as RESULT_OK.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDao.getInstance(self).addAction(80025, "");
                    // Looked up at tap time by the captured position, so it reads whatever record
                    // sits at that index when the row is tapped.
                    Map<String, Object> record = records.get(position);
                    switch (currentTabIndex) {
                        case TAB_HISTORY_ZHUI_HAO: {
                            Intent intent = new Intent(self,
                                    NewZhDetailActivity.class);
                            intent.putExtra("ChaseID",
                                    String.valueOf(record.get("ID")));
                            intent.putExtra("AllMoney",
                                    String.valueOf(record.get("Money")));
                            startActivity(intent);
                        }
                        break;
                        default: {
                            Intent intent = new Intent(self,
                                    OrderDetailActivity.class);
                            intent.putExtra("SchemeID",
                                    String.valueOf(record.get("ID")));
                            intent.putExtra("LotteryID",
                                    String.valueOf(record.get("LotteryID")));
                            intent.putExtra("DataSource",
                                    String.valueOf(record.get("DataSource")));
                            intent.putExtra("SchemeType",
                                    String.valueOf(record.get("SchemeType")));
                            startActivityForResult(intent, 1001);
                        }
                        break;
                    }
                }
            });
            return view;
        }

        /**
         * Reallocates dates only when records outgrows it, then reparses every record's DateTime
         * with the pattern yyyy-MM-dd HH:mm. Returns whether the array was reallocated, which the
         * callers here ignore.
         */
        private boolean refreshDates(int count) {
            boolean resized = false;
            if (dates.length < count) {
                dates = new Date[count];
                resized = true;
            }
            for (int i = 0; i < records.size(); i++) {
                Log.e("DateUtil", String.valueOf(records.get(i).get("DateTime")));
                dates[i] = DateUtil.parseDateDefaultLocale(String.valueOf(records
                                .get(i).get("DateTime")),
                        "yyyy-MM-dd HH:mm");
            }
            return resized;
        }

        /**
         * Shows the month and day badge only on the first row of each calendar day. A row on the
         * same day as the row above gets INVISIBLE, which keeps its space so the row text stays
         * aligned. Two rows on one day followed by a row on the previous day show the badge on the
         * first and third rows only.
         */
        private void bindDate(int position, OrderHistoryViewHolder holder) {
            Date date = dates[position];
            if (position > 0 && DateUtil.isSameDayDates(date, dates[position - 1])) {
                holder.dateLayout.setVisibility(View.INVISIBLE);
            } else {
                holder.dateLayout.setVisibility(View.VISIBLE);
                String month = DateUtil.formatMonth(date) + "月";
                String day = DateUtil.formatDayOfMonth(date) + "日";
                holder.monthText.setText(month);
                holder.dayText.setText(day);
            }
        }

        private void bindLotteryName(int position, OrderHistoryViewHolder holder) {
            // 显示彩种名称
            Object lotNameObj = records.get(position).get("LotName");
            // A missing LotName shows as an empty label rather than the text null.
            String lotName = (lotNameObj == null) ? "" : lotNameObj.toString();
            holder.lotteryNameText.setText(lotName);
        }

        /**
         * Builds text such as 自购12.00元. The chase tab uses the 追号 prefix; otherwise SchemeType 1
         * or 2 picks 自购 or 合买 from sOrderSchemaMap and other types get no prefix. SchemeType must
         * be stored as an Integer in the record, since it is cast directly.
         */
        private void bindMoney(int position, OrderHistoryViewHolder holder) {
            // 如果当前是追号订单，显示追号前缀
            String prefix = "";
            if (currentTabIndex == TAB_HISTORY_ZHUI_HAO) {
                prefix = "追号";
            } else {
                int schemeType = (Integer) records.get(position).get("SchemeType");
                if (schemeType >= 1 && schemeType <= 2) {
                    prefix = sOrderSchemaMap[schemeType - 1];
                }
            }

            // Thousands separators are dropped before parsing, so Money 1,234.5 with SchemeType 2
            // renders as 合买1234.50元; text that still fails to parse is logged and shown as 0.00.
            String moneyStr = String.valueOf(records.get(position).get("Money")).replace(",", "");
            Double money;
            try {
                money = Double.parseDouble(moneyStr);
            } catch (NumberFormatException e) {
                money = 0.0d;
                Log.e(TAG, "error parse money: " + moneyStr);
            }
            holder.moneyText.setText(String.format("%s%.2f元", prefix, money));
        }

        /**
         * Chooses the status text and colour. An awaiting-payment scheme (SchemeType 3) shows 等待付款
         * on every tab, the chase tab shows State as it is, and all other tabs map WinMoney and
         * State to a short label.
         */
        private void bindStatus(int position, OrderHistoryViewHolder holder) {
            String status = null;
            int colorId = 0;
            if (String
                    .valueOf(records.get(position).get("SchemeType"))
                    .equals("3")) {

                colorId = R.color.ui_new_hemai_txt;
                status = "等待付款";
                holder.statusText.setTextColor(getResources().getColor(colorId));
                holder.statusText.setText(status);
                return;
            }
            // default falls into the same block as the listed tabs, so every tab index other than
            // the chase tab uses the WinMoney and State mapping.
            switch (currentTabIndex) {
                default:
                case TAB_HISTORY_ALL:
                case TAB_HISTORY_WAIT_TICKET:
                case TAB_HISTORY_NOT_KAIJIANG:
                case TAB_HISTORY_WIN: {
                    String winMoney = String.valueOf(records.get(position).get(
                            "WinMoney"));
                    status = String.valueOf(records.get(position).get("State"));
                    // A losing order shows 未中奖 unless its State mentions 撤单, in which case the
                    // State text itself is shown.
                    if ("未中奖".equals(winMoney)) {
                        if (status.contains("撤单")) {
                            colorId = R.color.ui_new_hemai_txt;
                        } else {
                            status = winMoney;
                            colorId = R.color.usercenter_not_win;
                        }
                    } else if ("中奖啦".equals(winMoney)) {
                        // A winning order shows its pre-tax amount from WinMoneyNoWithTax in red,
                        // formatted with Locale.US so the decimal mark is a dot, for example
                        // 中奖1500.00元.
                        String winMoneyNoWithTax = String.valueOf(records.get(position).get("WinMoneyNoWithTax"));
                        double winMoneyValue = Utility.toDouble(winMoneyNoWithTax);
                        status = String.format(Locale.US, "中奖%.2f元", winMoneyValue);
                        colorId = R.color.red_text;
                    } else {
                        // For unsettled orders State is matched by substring in this order, so a
                        // state containing 撤单 always shows as cancelled. Unfilled, filled,
                        // not-ticketed and awaiting-ticket states all become 等待出票, and 已出票 becomes
                        // 等待开奖.
                        if (status.contains("撤单")) {
                            colorId = R.color.ui_new_hemai_txt;
                        } else if (status.contains("未满员") || status.contains("已满员")
                                || status.contains("未出票") || status.contains("待出票")) {
                            status = "等待出票";
                            colorId = R.color.ui_new_hemai_txt;
                        } else if (status.contains("已出票")) {
                            status = "等待开奖";
                            colorId = R.color.detail_bf;
                        } else if (status.contains("部分出票")) {
                            status = "部分出票";
                            colorId = R.color.ui_new_hemai_txt;
                        } else {
                            Log.d(TAG, "unknown order status: WinMoney="
                                    + winMoney + ", state=" + status);
                            colorId = R.color.ui_new_hemai_txt;
                            status = null;
                        }
                    }
                }
                break;

                case TAB_HISTORY_ZHUI_HAO: {
                    status = String
                            .valueOf(records.get(position).get("State"));
                    colorId = R.color.ui_new_hemai_txt;
                }
                break;
            }
            holder.statusText.setTextColor(getResources().getColor(colorId));
            holder.statusText.setText(status);
        }
    }

    /**
     * Serves the tab pages. Each page is a new TabPageState built on demand and registered in
     * mPagerArray under its position.
     */
    public class PullToRefreshListViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Three pages, matching the three tab titles set in initView and the three entries of
            // recordTypes.
            return TAB_HISTORY_COUNT;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Clears the slot so mPagerArray holds states only for pages that exist; the filter
            // handlers skip null slots when resetting.
            mPagerArray[position] = null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            TabPageState state = getPullRefreshListView(context, container);
            // Runs after getPullRefreshListView, so the buy button listener set here replaces the
            // one set there.
            initNoDataView(state.emptyLayout, position);
            container.addView(state.containerView);
            mPagerArray[position] = state;
            if (currentTabIndex == position && !state.loaded) {
                getData(3, false);
            }
            return state.containerView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager to treat every existing page as gone when the pager
            // adapter's data is reported changed, so pages are rebuilt instead of kept.
            return POSITION_NONE;
        }

        /**
         * Fills a tab's no-data view with its image, promotion text and buy button action from
         * sNoDataViewDataArray; the chase tab's button is retitled 追10期.
         */
        private void initNoDataView(LinearLayout emptyView, int position) {
            ((ImageView) emptyView.findViewById(R.id.iv_no_data_view_image))
                    .setImageResource(sNoDataViewDataArray.get(position).imageRes);
            ((TextView) emptyView.findViewById(R.id.tv_no_data_view_promotion_text))
                    .setText(sNoDataViewDataArray.get(position).promotionText);
            Button buyButton = (Button) emptyView.findViewById(R.id.btn_no_data_view_buy);
            buyButton.setOnClickListener(sNoDataViewDataArray.get(position).clickListener);
            if (position == TAB_HISTORY_ZHUI_HAO) {
                buyButton.setText("追10期");
            }
        }
    }

    /**
     * Tab indices. The pager has TAB_HISTORY_COUNT pages, so only indices below it are page
     * positions, and recordTypes maps each of those to the record type sent to the server.
     */
    public final int TAB_HISTORY_ALL = 0;  //统计类型：全部
    public final int TAB_HISTORY_WAIT_TICKET = 1;    //统计类型：待开奖
    public final int TAB_HISTORY_NOT_KAIJIANG = 2;   //未开奖
    public final int TAB_HISTORY_WIN = 3;   //中奖
    public final int TAB_HISTORY_ZHUI_HAO = 4;   //追号
    public final int TAB_HISTORY_COUNT = 3;  //总共标签页
    /**
     * Tab whose state getData reads and writes; set from the intent extra type in onCreate and
     * updated in onPageScrolled.
     */
    private int currentTabIndex = 0;
    /**
     * Page state per tab position, filled by instantiateItem and cleared by destroyItem; a slot is
     * null until its page is built.
     */
    private TabPageState[] mPagerArray = new TabPageState[TAB_HISTORY_COUNT];
    private ViewPager mViewPager;
    private View menutypeview;
    private MenuPopupWindow menu_popupWindow;
    private FrameLayout decorView;
    private LinearLayout awardLayout;
    private TextView tv_title;
    /**
     * Prefix by SchemeType minus one: type 1 gives 自购 and type 2 gives 合买.
     */
    private String[] sOrderSchemaMap = {"自购", "合买", "订单金额"};
    /**
     * No-data content keyed by tab position, filled by initViewData.
     */
    private SparseArray<NoDataViewData> sNoDataViewDataArray;
    /**
     * Lottery filter sent as LotID; 0 matches the 全部彩种 entry of lotteries.
     */
    private int lotId = 0;
    /**
     * Time range sent as TimeRegion, expected from 1 to 4, where value n matches list entry n - 1
     * (当天 through 最近三月). It is read from MyPreference in onCreate and written back in onDestroy.
     */
    private int TimeRegion;
    /**
     * Time range labels for the toolbar item and its popup, filled in onCreate in the order
     * TimeRegion indexes them.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Choices of the title drop-down, shared by every instance: ID 0 labelled 全部彩种 first, then
     * lottery IDs named through LotUtil.
     */
    private static List<Lottery> lotteries = new ArrayList<Lottery>();

    static {
        lotteries.add(new Lottery(0, "全部彩种"));
        lotteries.add(new Lottery(5, LotUtil.getLotName(5)));
        lotteries.add(new Lottery(39, LotUtil.getLotName(39)));
        lotteries.add(new Lottery(90, LotUtil.getLotName(90)));
        lotteries.add(new Lottery(91, LotUtil.getLotName(91)));
        lotteries.add(new Lottery(62, LotUtil.getLotName(62)));
        lotteries.add(new Lottery(6, LotUtil.getLotName(6)));
        lotteries.add(new Lottery(1, LotUtil.getLotName(1)));
        lotteries.add(new Lottery(19, LotUtil.getLotName(19)));
        lotteries.add(new Lottery(67, LotUtil.getLotName(67)));
        lotteries.add(new Lottery(68, LotUtil.getLotName(68)));
        lotteries.add(new Lottery(63, LotUtil.getLotName(63)));
        lotteries.add(new Lottery(64, LotUtil.getLotName(64)));
        lotteries.add(new Lottery(72, LotUtil.getLotName(72)));
        lotteries.add(new Lottery(74, LotUtil.getLotName(74)));
        lotteries.add(new Lottery(78, LotUtil.getLotName(78)));
        lotteries.add(new Lottery(45, LotUtil.getLotName(45)));
        lotteries.add(new Lottery(3, LotUtil.getLotName(3)));
        lotteries.add(new Lottery(13, LotUtil.getLotName(13)));
    }

    /**
     * Record type sent as RecordType, indexed by tab position: all orders, awaiting draw, won.
     */
    private int recordTypes[] = new int[]{OrderItem.OrderType.All.getValue(),
            OrderItem.OrderType.WaitKaiJiang.getValue(),
            OrderItem.OrderType.Award.getValue()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the lottery and starting tab from the extras lotID and type, then the saved time
        // range. initViewData runs before initView so sNoDataViewDataArray exists when the pager
        // builds its pages.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_record);
        list.add("当天");
        list.add("最近一周");
        list.add("最近一月");
        list.add("最近三月");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            lotId = bundle.getInt("lotID", 0);
            currentTabIndex = bundle.getInt("type", 0);
        }
        this.TimeRegion = MyPreference.getInstance(this).getOrderTimeInfo();
        initViewData();
        TitleBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Persists the chosen time range so the next visit opens with the same filter.
        MyPreference.getInstance(this).setOrderTime(TimeRegion);
    }

    /**
     * Turns the toolbar title into a drop-down. Each tap builds a new full-size popup under the
     * toolbar holding a grid of lotteries from LotteryMenuAdapter, whose click handler dismisses
     * the popup stored in menu_popupWindow.
     */
    private void TitleBar() {
        titleBar("");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("全部彩种");
        Drawable drawable = getResources().getDrawable(
                R.drawable.icon_smallarrow_dow);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        tv_title.setCompoundDrawables(null, null, drawable, null);

        tv_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(self);
                menutypeview = inflater.inflate(R.layout.top_menu_link, null);

                menu_popupWindow = new MenuPopupWindow(menutypeview,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                menu_popupWindow.setBackgroundDrawable(new BitmapDrawable());
                menu_popupWindow.setFocusable(true);
                menu_popupWindow.setTouchable(true);
                menu_popupWindow.setOutsideTouchable(false);
                menu_popupWindow.showAsDropDown(toolbar);
                GridView gv = (GridView) menutypeview.findViewById(R.id.gv_menu);
                LotteryMenuAdapter lotteryMenuAdapter = new LotteryMenuAdapter();
                gv.setAdapter(lotteryMenuAdapter);

            }
        });

    }

    private void initView() {
        // An offscreen limit equal to TAB_HISTORY_COUNT keeps all three pages alive, so their
        // TabPageState survives tab switches. Tab titles are set after setupWithViewPager, which
        // creates one tab per page, and setCurrentItem then selects the starting tab from the
        // intent.
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setOffscreenPageLimit(TAB_HISTORY_COUNT);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(new PullToRefreshListViewPagerAdapter());
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.getTabAt(0).setText("全部");
        tabLayout.getTabAt(1).setText("待开奖");
        tabLayout.getTabAt(2).setText("中奖");
        // Indicator margins are set in a posted runnable so they apply after the TabLayout has
        // been laid out.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.setTabIndicatorMargins(tabLayout, 16, 0);
            }
        });
        mViewPager.setCurrentItem(currentTabIndex);
    }

    /**
     * Builds no-data content for keys 0 to 3. Key 0 opens the football screen. Keys 1 to 3 open
     * the 双色球 pick screen, or, when picks were saved, the saved-pick list with those picks and
     * their amount. Each listener first logs its own action ID through UserDao.
     */
    private void initViewData() {
        sNoDataViewDataArray = new SparseArray<NoDataViewData>(TAB_HISTORY_COUNT);
        NoDataViewData orderHistoryNoDataViewDataWin = new NoDataViewData();
        orderHistoryNoDataViewDataWin.imageRes = R.drawable.order_history_no_data_win;
        orderHistoryNoDataViewDataWin.promotionText = "买竞彩足球，返奖率高达73%";
        orderHistoryNoDataViewDataWin.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao.getInstance(self).addAction(110256, "");
                startActivity(new Intent(self, JcfootballActivity.class));
            }
        };
        sNoDataViewDataArray.put(0, orderHistoryNoDataViewDataWin);

        NoDataViewData orderHistoryNoDataViewDataAll1 = new NoDataViewData();
        orderHistoryNoDataViewDataAll1.imageRes = R.drawable.order_history_no_data_all_order;
        orderHistoryNoDataViewDataAll1.promotionText = "来一注双色球，2元赚千万";
        orderHistoryNoDataViewDataAll1.clickListener = new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                UserDao.getInstance(self).addAction(110257, "");
                PreferencesUtils sp = new PreferencesUtils(self, "jdd");
                Intent intent = new Intent();
                // ssq_size counts the saved picks stored as ssq_ball0, ssq_ball1 and so on. With a
                // count of 2 the list holds ssq_ball0 and ssq_ball1, and SsqxhlbActivity opens
                // instead of SsqxhActivity.
                int tempSize = sp.getInt("ssq_size", 0);

                if (tempSize != 0) {
                    ArrayList<BallDTO> list = new ArrayList<BallDTO>();
                    for (int i = 0; i < tempSize; ++i) {
                        BallDTO ballDTO = new BallDTO();
                        ballDTO.setSsq_ball(sp.getString("ssq_ball" + i, ""));
                        list.add(ballDTO);
                    }
                    intent.putExtra("list_ssqdto", list);
                    intent.putExtra("AllMoney", sp.getInt("ssq_allMoney", 0));
                    intent.setClass(self, SsqxhlbActivity.class);
                    ShowShortToast(R.string.this_is_the_last_time_you_save_the_number);
                } else {
                    intent.setClass(self, SsqxhActivity.class);
                }
                startActivity(intent);
            }
        };
        sNoDataViewDataArray.put(1, orderHistoryNoDataViewDataAll1);

        NoDataViewData orderHistoryNoDataViewDataAll2 = new NoDataViewData();
        orderHistoryNoDataViewDataAll2.imageRes = R.drawable.order_history_no_data_all_order;
        orderHistoryNoDataViewDataAll2.promotionText = "来一注双色球，2元赚千万";
        orderHistoryNoDataViewDataAll2.clickListener = new View.OnClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                UserDao.getInstance(self).addAction(110258, "");
                PreferencesUtils sp = new PreferencesUtils(self, "jdd");
                Intent intent = new Intent();
                int tempSize = sp.getInt("ssq_size", 0);

                if (tempSize != 0) {
                    ArrayList<BallDTO> list = new ArrayList<BallDTO>();
                    for (int i = 0; i < tempSize; ++i) {
                        BallDTO ballDTO = new BallDTO();
                        ballDTO.setSsq_ball(sp.getString("ssq_ball" + i, ""));
                        list.add(ballDTO);
                    }
                    intent.putExtra("list_ssqdto", list);
                    intent.putExtra("AllMoney", sp.getInt("ssq_allMoney", 0));
                    intent.setClass(self, SsqxhlbActivity.class);
                    ShowShortToast(R.string.this_is_the_last_time_you_save_the_number);
                } else {
                    intent.setClass(self, SsqxhActivity.class);
                }
                startActivity(intent);
            }
        };
        sNoDataViewDataArray.put(2, orderHistoryNoDataViewDataAll2);


        NoDataViewData orderHistoryNoDataViewDataAll3 = new NoDataViewData();
        orderHistoryNoDataViewDataAll3.imageRes = R.drawable.order_history_no_data_all_order;
        orderHistoryNoDataViewDataAll3.promotionText = "来一注双色球，2元赚千万";
        orderHistoryNoDataViewDataAll3.clickListener = new View.OnClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                UserDao.getInstance(self).addAction(110259, "");
                PreferencesUtils sp = new PreferencesUtils(self, "jdd");
                Intent intent = new Intent();
                int tempSize = sp.getInt("ssq_size", 0);

                if (tempSize != 0) {
                    ArrayList<BallDTO> list = new ArrayList<BallDTO>();
                    for (int i = 0; i < tempSize; ++i) {
                        BallDTO ballDTO = new BallDTO();
                        ballDTO.setSsq_ball(sp.getString("ssq_ball" + i, ""));
                        list.add(ballDTO);
                    }
                    intent.putExtra("list_ssqdto", list);
                    intent.putExtra("AllMoney", sp.getInt("ssq_allMoney", 0));
                    intent.setClass(self, SsqxhlbActivity.class);
                    ShowShortToast(R.string.this_is_the_last_time_you_save_the_number);
                } else {
                    intent.setClass(self, SsqxhActivity.class);
                }
                startActivity(intent);
            }
        };
        sNoDataViewDataArray.put(3, orderHistoryNoDataViewDataAll3);

    }

    /**
     * Inflates one tab page and wires it. The loading layout's reload retries a fetch, the list's
     * pull gestures drive refresh and load-more, and the row adapter's delete callback shows a
     * confirm dialog. The returned state is not yet in mPagerArray; instantiateItem stores it.
     */
    private TabPageState getPullRefreshListView(Context context,
                                                ViewGroup parent) {
        final TabPageState state = new TabPageState();
        ViewGroup container = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.usercenter_buy_history_pullrefresh_listview,
                        parent, false);
        state.containerView = container;
        state.loadingLayout = (LoadingLayout) container.findViewById(R.id.loading);
        state.loadingLayout.setOnReloadListener(new LoadingLayout.ReloadListener() {
            @Override
            public void onReload(View v) {
                // Reload fetches in mode 3, which shows the loading status, for whichever tab is
                // current at that moment.
                getData(3, false);
            }
        });

        state.listView = (PullToRefreshListView) container
                .findViewById(R.id.list_buy_history);
        state.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The gesture works on the state of the tab current at gesture time, read from
                // mPagerArray, not on the state captured for this page.
                final TabPageState state = mPagerArray[currentTabIndex];
                // Refresh type 1 restarts at page 1 and replaces the rows. Type 2 asks for the
                // next page only while hasMore is true, raising pageNo before the request so
                // getData sends the new number. Any other type just stops the indicator.
                if (state.listView.getRefreshType() == 1) {
                    state.pageNo = 1;
                    getData(1, false);
                } else if (state.listView.getRefreshType() == 2) {
                    if (state.hasMore) {
                        ++state.pageNo;
                        getData(2, false);
                    } else {
                        state.listView.onRefreshComplete();
                        ShowShortToast(R.string.no_more_buy_history);
                    }
                } else {
                    state.listView.onRefreshComplete();
                }
            }
        });
        state.refreshableListView = (ListView) state.listView.getRefreshableView();

        state.emptyLayout = (LinearLayout) container.findViewById(R.id.no_data_view);

        // The delete callback closes over this page's own state, so the row checked and removed
        // always belongs to the page whose button was pressed.
        state.adapter = new OrderHistoryAdapter(state.records,
                new OnDeleteListener() {
                    @Override
                    public void onDelete(final int position) {
                        // Positions outside the current rows are ignored. ID must be present and
                        // numeric, since Long.valueOf runs before any dialog is shown.
                        if (position >= 0 && position < state.records.size()) {
                            String winMoney = String
                                    .valueOf(state.records.get(position).get("WinMoney"));
                            String status = String
                                    .valueOf(state.records.get(position).get("State"));
                            final long schemeid = Long.valueOf(state.records.get(position).get("ID").toString());
                            // Whether a row can be hidden depends on WinMoney. Won orders (with a
                            // stronger warning), lost orders and undrawn orders whose State
                            // mentions 撤单 can be hidden. Other undrawn orders get a notice only,
                            // and any other WinMoney value does nothing.
                            if (winMoney.equals("中奖啦")) {
                                MaterialDialogUtil.getInstance().showCustomTextDialog(
                                        self,
                                        "温馨提示",
                                        "这是个已经中奖的方案，您舍得丢弃它吗？隐藏后将无法找回。",
                                        "保留",
                                        "确定隐藏",
                                        new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // Keeping the row redraws the list, which rebinds
                                                // the visible rows through getView.
                                                state.adapter.notifyDataSetChanged();
                                            }
                                        },
                                        new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                ShowShortToast("隐藏成功");
                                                // The row is removed and redrawn before DeleByScheme
                                                // is sent, and nothing in that request's callback
                                                // puts it back.
                                                state.records.remove(position);
                                                state.adapter.notifyDataSetChanged();
                                                DeleByScheme(schemeid);
                                            }
                                        });
                            } else if (winMoney.equals("未中奖")) {
                                MaterialDialogUtil.getInstance().showCustomTextDialog
                                                (
                                                        self,
                                                        "温馨提示",
                                                        "确定隐藏该方案？隐藏后将无法找回。",
                                                        "保留",
                                                        "确定隐藏",
                                                        new MaterialDialog.SingleButtonCallback() {
                                                            @Override
                                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                state.adapter.notifyDataSetChanged();
                                                            }
                                                        },
                                                        new MaterialDialog.SingleButtonCallback() {
                                                            @Override
                                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                ShowShortToast("隐藏成功");
                                                                state.records.remove(position);
                                                                state.adapter.notifyDataSetChanged();
                                                                DeleByScheme(schemeid);
                                                            }
                                                        }
                                                );
                            } else if (winMoney.equals("未开奖")) {
                                if (status.contains("撤单")) {

                                    MaterialDialogUtil.getInstance().showCustomTextDialog
                                                    (
                                                            self,
                                                            "温馨提示",
                                                            "确定隐藏该方案？隐藏后将无法找回。",
                                                            "保留",
                                                            "确定隐藏",
                                                            new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                    state.adapter.notifyDataSetChanged();
                                                                }
                                                            },
                                                            new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                    ShowShortToast("隐藏成功");
                                                                    state.records.remove(position);
                                                                    state.adapter.notifyDataSetChanged();
                                                                    DeleByScheme(schemeid);
                                                                }
                                                            }
                                                    );

                                } else {
                                    MaterialDialogUtil.getInstance().showTitledDialog
                                            (
                                                    self,
                                                    "温馨提示",
                                                    "还没开奖的方案无法隐藏，说不定就是个大奖呢？",
                                                    "确定",
                                                            new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                    state.adapter.notifyDataSetChanged();
                                                                }
                                                            }
                                            );
                                }
                            }
                        }
                    }
                });
        state.refreshableListView.setAdapter(state.adapter);

        // This listener is replaced by the one initNoDataView sets right after in instantiateItem,
        // which gives each tab its own buy action.
        container.findViewById(R.id.btn_no_data_view_buy).setOnClickListener(
                new View.OnClickListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onClick(View v) {
                        PreferencesUtils sp = new PreferencesUtils(self, "jdd");
                        Intent intent = new Intent();
                        int tempSize = sp.getInt("ssq_size", 0);

                        if (tempSize != 0) {
                            ArrayList<BallDTO> list = new ArrayList<BallDTO>();
                            for (int i = 0; i < tempSize; ++i) {
                                BallDTO ballDTO = new BallDTO();
                                ballDTO.setSsq_ball(sp.getString("ssq_ball"
                                                + i,
                                        ""));
                                list.add(ballDTO);
                            }
                            intent.putExtra("list_ssqdto", list);
                            intent.putExtra("AllMoney", sp.getInt("ssq_allMoney",
                                    0));
                            intent.setClass(self, SsqxhlbActivity.class);
                            ShowShortToast(R.string.this_is_the_last_time_you_save_the_number);
                        } else {
                            intent.setClass(self, SsqxhActivity.class);
                        }
                        startActivity(intent);
                    }
                });
        return state;
    }

    /**
     * Fetches one page for the current tab. refreshMode 1 is a pull-down refresh that replaces the
     * rows, 2 is a load-more that appends them, and other values (3 for first loads, reloads and
     * filter changes) show the loading status first. firstLogin sends page 1 whatever pageNo holds
     * and routes the reply to updateHistoryListInBackground. State and tab index are captured
     * here, so the reply updates the tab that asked.
     */
    public void getData(final int refreshMode, final boolean firstLogin) {
        final TabPageState state = mPagerArray[currentTabIndex];
        final int tabIndex = currentTabIndex;
        JSONObject obj = new JSONObject();
        try {
            obj.put("LotID", lotId);
            obj.put("TimeRegion", TimeRegion);
            obj.put("PageNo", firstLogin == true ? 1 : state.pageNo);
            obj.put("PageSize", state.pageSize);
            obj.put("RecordType", recordTypes[currentTabIndex]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Pull gestures already show their own indicator, so the loading status is set only for
        // other modes.
        if (refreshMode != 2
                && refreshMode != 1) {
            state.loadingLayout.setStatus(4);
        }
        // Request code 111 selects the order list query, and the JSON built above is sent as its
        // body.
        HttpClient
                .request(
                        "https://order-api.app.example/order/public/securityMobileHandler.do",
                        "111", obj.toString(), new ResponseCallback() {
                            @Override
                            public void onSuccess(HttpResponse response,
                                                  Object data) {
                                String result = (String) data;
                                // handled stays false unless handleRecords accepts a non-empty
                                // page. On every other path that reaches the end, including error
                                // codes, empty data and parse failures, hasMore is set back to
                                // true so a later pull-up still tries.
                                boolean handled = false;
                                super.onSuccess(response, result);
                                if (result != null) {
                                    try {
                                        JSONObject jsonObject = (JSONObject) new JSONTokener(
                                                result).nextValue();
                                        // code 0 means success. Any other code shows msg as a
                                        // toast, sets loading status 2 and, for a load-more, steps
                                        // pageNo back so the same page is requested again.
                                        if (Integer.parseInt(jsonObject
                                                .getString("code")) == 0) {
                                            state.loadingLayout
                                                    .setStatus(0);
                                            String m = jsonObject
                                                    .getString("data");
                                            if (!TextUtils.isEmpty(m)) {
                                                Map<String, Object> map = ConvertJsonToList
                                                        .toMap(m);
                                                // An unparseable data object ends here with a toast;
                                                // returning early also skips the hasMore reset at
                                                // the end.
                                                if (map == null) {
                                                    ShowToast(R.string.problem_01);
                                                    return;
                                                }
                                                // Count is the total across all pages, and item
                                                // holds the rows of this page. A missing or
                                                // non-numeric Count makes parseInt throw, which ends
                                                // in the catch below.
                                                int itemSize = Integer
                                                        .parseInt(String
                                                                .valueOf(map
                                                                        .get("Count")));
                                                List<Map<String, Object>> records = ConvertJsonToList
                                                        .toMapList(String
                                                                .valueOf(map
                                                                        .get("item")));
                                                handled = handleRecords(
                                                        itemSize, records);
                                                // The award check sees the rows after handleRecords
                                                // has dropped overdue unpaid orders, because
                                                // filterSavedOverdueOrder edits the list in place.
                                                showAwardAnimate(records);
                                            } else {
                                                handleEmptyResponse();
                                            }
                                        } else {
                                            if (refreshMode == 2 && state.pageNo > 1) {
                                                --state.pageNo;
                                            }
                                            ShowShortToast(jsonObject
                                                    .getString("msg"));
                                            state.loadingLayout
                                                    .setStatus(2);
                                        }
                                    } catch (Exception e) {
                                        // Any parse or cast failure in the reply is logged and
                                        // shown as loading status 2.
                                        Log.e("error", e.toString());
                                        state.loadingLayout
                                                .setStatus(2);
                                    }
                                } else {
                                    state.loadingLayout
                                            .setStatus(2);
                                }
                                if (!handled) {
                                    state.hasMore = true;
                                }
                            }

                            /**
                             * 处理请求到的记录.
                             *
                             * @param totalCount 记录总数
                             * @param records 本次请求到的记录
                             * @return false, 表示没有可显示的记录
                             */
                            private boolean handleRecords(int totalCount,
                                                          List<Map<String, Object>> records) {
                                // Marks the tab loaded and drops overdue unpaid orders first. On
                                // the firstLogin path the page replaces the rows. Otherwise an
                                // empty page shows the no-data view when nothing is listed, or a
                                // no-more toast when rows exist. A non-empty page is stored as
                                // pendingRecords and merged by showOrderHistoryList for the
                                // requesting tab.
                                state.loaded = true;
                                filterSavedOverdueOrder(records);
                                if (firstLogin) {
                                    return updateHistoryListInBackground(
                                            state, records, totalCount);
                                } else {
                                    if (records == null || records.isEmpty()) {
                                        if (state.isListEmpty()) {
                                            state.showContent();
                                        } else {
                                            state.showLoading();
                                            ShowShortToast(R.string.no_more_buy_history);
                                        }
                                        return false;
                                    }
                                    // View times of won orders are saved on every tab except index
                                    // 2. This check reads currentTabIndex when the reply arrives,
                                    // not the requesting tab.
                                    if (currentTabIndex != TAB_HISTORY_NOT_KAIJIANG) {
                                        saveViewOrderRecord(records);
                                    }
                                    state.totalCount = totalCount;
                                    state.pendingRecords = records;
                                    state.showLoading();
                                    showOrderHistoryList(tabIndex, refreshMode);
                                }
                                return true;
                            }

                            /** 处理空响应. */
                            private void handleEmptyResponse() {
                                // Handles a success reply with empty data. With no rows listed it
                                // shows the no-data view and sets the total to 0; existing rows
                                // stay. The no-more toast appears when totalCount equals the rows
                                // held, which includes 0 equals 0 for an empty tab.
                                if (state.isListEmpty()) {
                                    state.showContent();
                                    state.totalCount = 0;
                                } else {
                                    state.showLoading();
                                }
                                if (state.totalCount == state.records.size()) {
                                    ShowShortToast(R.string.no_more_buy_history);
                                }
                            }

                            @Override
                            public void onFail(int statusCode, String error_msg) {
                                // A transport failure undoes the load-more page step and sets
                                // loading status 3 only when the tab has nothing listed, so
                                // existing rows stay visible.
                                super.onFail(statusCode, error_msg);
                                if (refreshMode == 2 && state.pageNo > 1) {
                                    --state.pageNo;
                                }
                                if (state.isListEmpty()) {
                                    state.loadingLayout
                                            .setStatus(3);
                                }
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                // Stops the pull indicator started by the gesture once the request
                                // ends.
                                if (state.listView != null) {
                                    state.listView.onRefreshComplete();
                                }
                            }
                        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result coming back as RESULT_OK closes this screen, whatever the request code; the
        // order detail started with 1001 is the only activity started for a result here.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Keeps won records newer than the stored award mark. DateTime is compared as text, which
     * orders same-format yyyy-MM-dd HH:mm strings by time, and a record at exactly the mark is
     * excluded. A pre-tax win of 0 is excluded, and a non-numeric WinMoneyNoWithTax throws
     * NumberFormatException.
     */
    private List<Map<String, Object>> filterAwardList(List<Map<String, Object>> actionDetailHistoryResult, String recentAwardTime) {
        List<Map<String, Object>> awardList = new ArrayList<Map<String, Object>>();

        for (Map<String, Object> item : actionDetailHistoryResult) {
            if (item.containsKey("WinMoneyNoWithTax") && item.containsKey("DateTime")) {
                String createTime = item.get("DateTime").toString();
                if (createTime.compareToIgnoreCase(recentAwardTime) > 0
                        && Double.valueOf(item.get("WinMoneyNoWithTax").toString()) != 0) {
                    awardList.add(item);
                }
            }
        }

        return awardList;
    }

    private String getRecentAwardTime() {
        // Reads the award mark that saveAwardRecord stores under time in the award_record
        // preferences.
        SharedPreferences pre = AppContext.getInstance().getSharedPreferences("award_record", Context.MODE_PRIVATE);
        return pre.getString("time", "");
    }

    private void saveAwardRecord(Map<String, Object> item) {
        // Stores the record's DateTime as the new award mark; DateTime must be a String or the
        // cast throws, and apply writes to disk in the background.
        if (item != null && item.containsKey("DateTime")) {
            String createTime = (String) item.get("DateTime");
            SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("award_record", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("time", createTime);
            editor.apply();
        }
    }

    /**
     * Returns the record with the largest pre-tax win, or null when no record has a positive one.
     * The strict comparison keeps the first of equal maxima: for wins 50, 200, 200 the second
     * record is returned.
     */
    private Map<String, Object> getMaxAward(List<Map<String, Object>> fromDateList) {
        double max = 0;
        Map<String, Object> maxItem = null;
        for (Map<String, Object> item : fromDateList) {
            if (item.containsKey("WinMoneyNoWithTax")) {
                Double awardNum = Double.valueOf(item.get("WinMoneyNoWithTax").toString());
                if (max < awardNum) {
                    maxItem = item;
                    max = awardNum;
                }
            }
        }

        return maxItem;
    }

    /**
     * True while no award mark has been saved; showAwardAnimate then saves a mark without showing
     * the overlay.
     */
    private boolean isNoRecord() {
        SharedPreferences pre = AppContext.getInstance().getSharedPreferences("award_record", Context.MODE_PRIVATE);
        return TextUtils.isEmpty(pre.getString("time", ""));
    }

    private void showAwardAnimate(List<Map<String, Object>> actionDetailHistoryResult) {
        // Runs for tab 0 or any tab whose record type is Award. Among records newer than the mark
        // it picks the largest win. The overlay is shown only when a mark already existed and
        // GlobalState.isForeground() is false. The mark then moves to the DateTime of the first
        // qualifying record in reply order.
        if (currentTabIndex == TAB_HISTORY_ALL || recordTypes[currentTabIndex] == OrderItem.OrderType.Award.getValue()) {
            String recentAwardTime = getRecentAwardTime();
            List<Map<String, Object>> fromDateList = filterAwardList(actionDetailHistoryResult, recentAwardTime);
            Map<String, Object> maxItem = getMaxAward(fromDateList);

            if (maxItem != null) {
                if (maxItem.containsKey("WinMoneyNoWithTax") && maxItem.containsKey("LotteryID") && maxItem.containsKey("ID")) {
                    final Double winMoney = Double.valueOf(maxItem.get("WinMoneyNoWithTax").toString());
                    final Integer lotteryID = Integer.valueOf(maxItem.get("LotteryID").toString());
                    final String schemeID = maxItem.get("ID").toString();
                    int iscrushegg = 0;  //是否是砸蛋
                    if (maxItem.containsKey("iscrushegg")) {
                        iscrushegg = Integer.valueOf(maxItem.get("iscrushegg").toString());
                    }
                    if (!isNoRecord() && !GlobalState.isForeground()) {
                        final int autoClose = iscrushegg;
                        showAward(lotteryID, winMoney, autoClose, schemeID);
                    }
                }
            }

            if (fromDateList.size() > 0) {
                saveAwardRecord(fromDateList.get(0)); //记录最新的中奖时间
            }
        }
    }

    // iscrushegg：是否砸蛋类型 0=不是 1=是
    private void showAward(final int lotteryID, double winMoneyNoWithTax, final int iscrushegg, final String schemeID) {
        // Adds the award overlay on top of the window's decor view, only when that view is a
        // FrameLayout. awardLayout stays non-null while the overlay is up, which onKeyDown checks
        // to close it with the back key.
        if (getWindow().getDecorView() instanceof FrameLayout) {
            decorView = (FrameLayout) getWindow().getDecorView();
            awardLayout = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.award, null);
            decorView.addView(awardLayout);
            TextView contenttext = (TextView) awardLayout
                    .findViewById(R.id.txt_lot_name);
            TextView awardText = (TextView) awardLayout
                    .findViewById(R.id.txt_lot_award);
            if (lotteryID != 0) {
                contenttext.setText("您的" + LotUtil.getLotName(lotteryID) + "已中奖");
            } else {
                contenttext.setText("您的订单已中奖"); //所有彩种
            }
            // The amount uses the default text form of a double, so a win of 1500 shows as
            // 1500.0元.
            awardText.setText(winMoneyNoWithTax + "元");

            LinearLayout close_share_ll = (LinearLayout) awardLayout.findViewById(R.id.close_or_share_ll);
            LinearLayout go_on_god_ll = (LinearLayout) awardLayout.findViewById(R.id.go_on_god_ll);
            // iscrushegg 1 shows the continue row in place of the close and share row.
            if (iscrushegg == 1) {
                close_share_ll.setVisibility(View.GONE);
                go_on_god_ll.setVisibility(View.VISIBLE);
            } else {
                close_share_ll.setVisibility(View.VISIBLE);
                go_on_god_ll.setVisibility(View.GONE);
            }

            View closeButton = awardLayout
                    .findViewById(R.id.award_close_btn);
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    decorView.removeView(awardLayout);
                    awardLayout = null;
                    GlobalState.setForegroundCount(0);
                }
            });
            final TextView shareButton = (TextView) awardLayout
                    .findViewById(R.id.award_share_btn);

            // The share button is hidden for lottery IDs 78, 68, 13 and 3 and shown for every
            // other ID.
            if (lotteryID != 78 && lotteryID != 68 && lotteryID != 13 && lotteryID != 3) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
            }
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing passes the lottery ID with the orderdetail key and uses the scheme
                    // ID as the format argument.
                    ShareManager.getInstance().setServerParams(lotteryID, "orderdetail");
                    ShareManager.getInstance().setFormatArgs(new String[]{schemeID});
                    ShareManager.getInstance().showShareDialog(OrderRecordActivity.this);
                }
            });

            View countGodButton = awardLayout
                    .findViewById(R.id.go_on_god_btn);
            countGodButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Continue closes the overlay in the same way as the close button and then
                    // navigates through NavigatorRouter with action ID 10003.
                    decorView.removeView(awardLayout);
                    awardLayout = null;
                    GlobalState.setForegroundCount(0);
                    NavigatorAction action = new NavigatorAction();
                    action.setId(10003);
                    NavigatorRouter.getInstance().navigate(action, self);
                }
            });


            // Set once the overlay is added; each way of closing it here (close button, continue
            // button, back key) sets the count back to 0.
            GlobalState.setForegroundCount(1);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_right, menu);
        // Titles the time range item with the current range; TimeRegion must be from 1 to 4, since
        // list.get(TimeRegion - 1) throws for any other value.
        MenuItem menuItem = menu.findItem(R.id.action_right_one);
        int index = this.TimeRegion - 1;
        menuItem.setTitle(list.get(index));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The result of super is returned for every item, including the two handled here.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_right_one:
                UserDao.getInstance(self).addAction(80023, "");
                showPopup(item);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 时间区间筛选弹出
     */
    private void showPopup(final MenuItem item) {
        // Opens the time range list with TimeRegion - 1 preselected. Picking index 2 while
        // TimeRegion is 1 sets TimeRegion to 3, retitles the item, resets every built tab and
        // refetches the current tab; picking the current range does nothing.
        final PopupWindowUtil util = new PopupWindowUtil(self, list, this.TimeRegion - 1, new PopupListAdapter.OnPopupItemClickListener() {
            @Override
            public void clickPopupItem(int index) {
                if (TimeRegion != index + 1) {
                    TimeRegion = index + 1;
                    item.setTitle(list.get(index));
                    // 清空所有数据重新刷新
                    for (int i = 0; i < TAB_HISTORY_COUNT; ++i) {
                        if (mPagerArray[i] != null) {
                            mPagerArray[i].reset();
                        }
                    }
                    getData(3, false);
                }
            }
        }, R.layout.item_title_textview);

        // The popup is anchored on a freshly inflated, unattached copy of the activity layout.
        View view = LayoutInflater.from(self).inflate(R.layout.activity_order_record, null);
        util.show(view);

    }

    /**
     * Merges pendingRecords into the tab's rows. The page count is totalCount divided by pageSize
     * rounded up: 45 records at 20 per page give (45 + 19) / 20 = 3 pages, so hasMore is true on
     * pages 1 and 2 and false on page 3, and a total of 0 gives hasMore false.
     */
    public void showOrderHistoryList(int tabIndex, final int refreshMode) {
        final TabPageState state = mPagerArray[tabIndex];
        int page_count = (state.totalCount + state.pageSize - 1)
                / state.pageSize;
        state.hasMore = state.pageNo < page_count;

        // Mode 1 replaces the rows and then scrolls to the top; modes 2 and 3 append, and after a
        // reset the rows are empty so mode 3 leaves just the first page.
        if (refreshMode == 1) {
            state.records.clear();
            state.records.addAll(state.pendingRecords);
        } else {
            state.records.addAll(state.pendingRecords);
        }
        state.adapter.notifyDataSetChanged();
        if (refreshMode == 1) {
            state.refreshableListView.setSelectionFromTop(0, 0);
        }
    }

    /**
     * Replaces the rows with a page-one reply unless every received record is already listed, then
     * resets paging to page 1 with the new total. containsAll compares records with Map equality,
     * so any changed field in a record causes replacement. An empty reply returns false, and the
     * caller then sets hasMore to true.
     */
    public boolean updateHistoryListInBackground(TabPageState state,
                                                 List<Map<String, Object>> records, int totalCount) {

        state.ready = true;
        if (records == null || records.isEmpty()) {
            return false;
        }
        if (state.records == null || state.records.isEmpty()
                || !state.records.containsAll(records)) {
            if (state.records == null) {
                return false;
            }

            state.records.clear();
            state.records.addAll(records);
            //清空页码信息
            state.pageNo = 1;
            state.totalCount = totalCount;
            state.adapter.notifyDataSetChanged();
            // If the list view is not visible, the loading layout is revealed along with the new
            // rows.
            if (state.listView.getVisibility() != View.VISIBLE) {
                state.showLoading();
            }
            state.refreshableListView.smoothScrollToPosition(0);
        }

        return true;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键事件
        boolean ret;
        // Back first closes an open award overlay and consumes the key; otherwise the normal key
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && awardLayout != null) {
            decorView.removeView(awardLayout);
            awardLayout = null;
            GlobalState.setForegroundCount(0);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // The tab change is detected here, on the first scroll callback that reports a different
        // position. ViewPager reports the leftmost visible page while scrolling, so dragging from
        // tab 2 toward tab 1 makes tab 1 current as soon as the drag starts.
        if (currentTabIndex == position) {
            return;
        }

        currentTabIndex = position;

        final TabPageState state = mPagerArray[currentTabIndex];

        // A tab starts a normal fetch when it has never loaded, shows no rows and may have more;
        // otherwise it refetches page one only when its ready flag is false. Every switch then
        // logs action 80024 with the new index as TYPE.
        if (!state.loaded && state.adapter.isEmpty() && state.hasMore) {
            getData(3, false);
        } else if (!state.ready) {
            getData(3, true);
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("TYPE", this.currentTabIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserDao.getInstance(self).addAction(80024, obj.toString());
    }

    /**
     * 删除请求处理
     */
    private void DeleByScheme(long schemeid) {
        // Sends request code 1110 with the scheme ID; the reply goes only to the base callback,
        // and the row has already been removed by the caller.
        JSONObject obj = new JSONObject();
        try {
            obj.put("schemeid", schemeid);
            HttpClient.request("https://order-api.app.example/order/public/securityMobileHandler.do", "1110", obj.toString(), new ResponseCallback() {
                @Override
                public void onSuccess(HttpResponse response, Object data) {
                    super.onSuccess(response, (String) data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 过滤掉已过期的待付款订单.
     */
    public void filterSavedOverdueOrder(List<Map<String, Object>> records) {
        // Removes, in place through the iterator, each unpaid scheme (SchemeType 3) whose
        // IsOverdue reads as true. Boolean.parseBoolean accepts true in any letter case, so a
        // missing flag counts as false. The list must allow removal.
        if (records != null && !records.isEmpty()) {
            Iterator<Map<String, Object>> iterator = records.iterator();
            while (iterator.hasNext()) {
                Map<String, Object> record = iterator.next();
                if (String.valueOf(record.get("SchemeType")).equals("3")
                        && Boolean.parseBoolean(String.valueOf(record.get("IsOverdue")))) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 保存已中奖订单的查看时间.
     */
    private void saveViewOrderRecord(List<Map<String, Object>> records) {
        // Writes the current time under each winning record's ID (WinMoney 中奖啦) in
        // CFG_USER_CENTER, overwriting any earlier time for the same ID. Other records and null
        // entries are skipped, and all writes go out in one apply.
        if (records == null) {
            return;
        }
        int size = records.size();
        if (size == 0) {
            return;
        }
        SharedPreferences pref = AppContext.getInstance().getSharedPreferences(CFG_USER_CENTER, Context.MODE_PRIVATE);
        if (pref == null) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit();
        if (editor == null) {
            return;
        }
        String id;
        long time;
        for (Map<String, Object> record : records) {
            if (record == null) {
                continue;
            }
            id = String.valueOf(record.get("ID"));

            // 检查是否已经中奖.
            String winMoney = String.valueOf(record.get("WinMoney"));
            if (!winMoney.equals("中奖啦")) {
                continue;
            }

            time = System.currentTimeMillis();
            editor.putLong(id, time);
        }

        editor.apply();
    }

    /**
     * Grid adapter for the lottery drop-down; the entry whose ID equals lotId gets the selected
     * background, and every other entry gets the unselected one.
     */
    private class LotteryMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lotteries.size();
        }

        @Override
        public Object getItem(int position) {
            return getLottery(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public Lottery getLottery(int position) {
            return lotteries.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            MenuItemHolder holder;
            if (null == convertView) {
                holder = new MenuItemHolder();
                view = LayoutInflater.from(self).inflate(R.layout.item_menu_tx,
                        null);
                holder.nameText = (TextView) view.findViewById(R.id.tv_item);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (MenuItemHolder) view.getTag();
            }

            final Lottery lottery = getLottery(position);
            holder.nameText.setText(lottery.getLotName());
            if (lottery.getLotId() == lotId) {
                holder.nameText
                        .setBackgroundResource(R.drawable.menu_selected);
            } else {
                holder.nameText
                        .setBackgroundResource(R.drawable.menu_unselected);
            }
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing a different lottery updates the title, resets every built tab and
                    // refetches the current tab with the new LotID; choosing the current one only
                    // closes the popup.
                    UserDao.getInstance(self).addAction(15219, "");
                    menu_popupWindow.dismiss();
                    if (lotId != lottery.getLotId()) {
                        menu_popupWindow.dismiss();
                        lotId = lottery.getLotId();
                        tv_title.setText(lottery.getLotName());
                        for (int i = 0; i < TAB_HISTORY_COUNT; ++i) {
                            if (mPagerArray[i] != null) {
                                mPagerArray[i].reset();
                            }
                        }
                        getData(3, false);
                    }
                }
            });
            return view;
        }

        class MenuItemHolder {
            TextView nameText;
        }
    }
}

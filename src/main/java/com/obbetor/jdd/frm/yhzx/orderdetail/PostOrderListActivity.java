/*
 * Shows a paged feed of user posts, each tied to a lottery scheme, in four swipeable tabs, and
 * lets the user like a post or open its author's page or its detail web page. The pager adapter
 * builds one holder per tab and stores it in pagerArray by position; each holder owns a
 * pull-to-refresh list, its adapter and its paging counter. getPostInfo fetches either a first
 * page or the items after the last one shown, then fills the holder's adapter. curTab is kept
 * current by the page-change listener and decides which tab is loaded, liked and sent as groupId.
 * Liking needs a login and updates the count locally once the server accepts it.
 */
package com.obbetor.jdd.frm.yhzx.orderdetail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseToolbarActivity;
import com.obbetor.jdd.bean.PageInfo;
import com.obbetor.jdd.bean.PostDetailItem;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.frm.godbet.GodCenterActivity;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.Logger;
import com.obbetor.jdd.util.LotUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshBase;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostOrderListActivity extends BaseToolbarActivity {

    private ViewPager mViewPager;
    private TabLayout sliding_tabs;
    /**
     * self must be assigned in onCreate before the pager is set up, since the list adapters
     * inflate rows and load resources through it.
     */
    private Activity self;

    //添加Tab需要修改的变量
    public final int TAB_LOTTERY_ALL = 0;
    public final int TAB_LOTTERY_SPORT = 1;
    public final int TAB_LOTTERY_NUM = 2;
    public final int TAB_LOTTERY_QUICK = 3;
    /**
     * TAB_COUNT sizes pagerArray and is the pager's page count, so it must match the four titles
     * in PostPagerAdapter; the indices 0 to 3 follow that title order.
     */
    public final int TAB_COUNT = 4;

    /**
     * Index of the tab treated as current; getPostInfo sends it as groupId and postSupport reads
     * the holder at this index, so it must be updated before a newly shown tab loads.
     */
    private int curTab = TAB_LOTTERY_ALL;
    /**
     * An entry is set when the pager builds that page and cleared when it destroys it, so it is
     * null for any tab the pager does not hold.
     */
    private ViewPagerItemHolder[] pagerArray = new ViewPagerItemHolder[TAB_COUNT];
    /**
     * Maps a user level, used directly as the array index, to a drawable id; it is refilled from a
     * resource array each time a PostItemAdapter is built.
     */
    private int[] levelPic;

    /**
     * Per-tab state: the inflated page, its loading and no-data views, the list and its adapter,
     * and the paging counter that getPostInfo checks.
     */
    class ViewPagerItemHolder {
        public ViewGroup pageView;
        public LoadingLayout loadingLayout;
        public LinearLayout noDataView;
        public PullToRefreshListView refreshList;
        public ListView listView;
        public PostItemAdapter adapter;
        public PageInfo pageInfo = new PageInfo();
        /**
         * Set to 1 for a first-page load and raised by one per load-more pull, e.g. 1 then 2 then
         * 3; getPostInfo only builds a load-more request when it is above 1.
         */
        public int pageNo = 0;
        public List<PostDetailItem.DataBean.ItemBean> items = new ArrayList<PostDetailItem.DataBean.ItemBean>();

        /**
         * Counts a missing adapter as empty, so it can be called before the adapter is set.
         */
        public boolean hasNoItems() {
            return adapter == null || adapter.isEmpty();
        }

        /**
         * showNoData and showLoading are opposites: each hides one of the loading layout and the
         * no-data view and shows the other.
         */
        public void showNoData() {
            loadingLayout.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }

        public void showLoading() {
            noDataView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    class PostPagerAdapter extends PagerAdapter {
        /**
         * Titles in tab order, index 0 to 3 matching the TAB_LOTTERY constants.
         */
        private String[] titles = {"全部", "竞技彩", "数字彩", "高频彩"};

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }


        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        /**
         * Builds the tab's holder, adds its page and records it in pagerArray; only the page at
         * curTab starts loading here, with pageNo 1 and a first-page request, while other tabs
         * load when they become current.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewPagerItemHolder itemHolder = getViewPagerItemHodler(container, position);
            container.addView(itemHolder.pageView);
            pagerArray[position] = itemHolder;
            if (curTab == position) {
                itemHolder.pageNo = 1;
                getPostInfo(itemHolder, 1);
            }
            return itemHolder.pageView;
        }

        /**
         * instantiateItem returns the page view itself as the key object, so an identity
         * comparison is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Clearing the slot keeps pagerArray from holding a holder whose page was removed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            pagerArray[position] = null;
        }
    }

    /**
     * 获取晒单的数据
     *
     * @param itemHolder
     * @param type       1 首次加载，2，加载更多，
     */
    private void getPostInfo(final ViewPagerItemHolder itemHolder, final int type) {
        // The body depends on type and pageNo: a first page sends fnewsid 0, a load-more sends the
        // id of the adapter's last item so the server continues after it, and both send ftype,
        // groupId from curTab and the page size from pageInfo. If neither case matches, the body
        // stays an empty JSON object and is still sent.
        JSONObject obj = new JSONObject();
        try {

            if (itemHolder.pageNo == 1 && type == 1) {
                obj.put("fnewsid", 0);
                obj.put("ftype", type);
                obj.put("groupId", curTab);
                obj.put("pagesize",itemHolder.pageInfo.getPagesize());
            } else if (itemHolder.pageNo > 1 && itemHolder.adapter.items.size() > 0 && type == 2) {
                obj.put("fnewsid", itemHolder.adapter.items.get(itemHolder.adapter.items.size() - 1).getId());
                obj.put("ftype", type);
                obj.put("groupId", curTab);
                obj.put("pagesize",itemHolder.pageInfo.getPagesize());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.d("getPostInfo", String.valueOf(itemHolder.pageInfo.getPageno()));
        Logger.d("getPostInfo", String.valueOf(itemHolder.items.size()));
        Logger.d("getPostInfo", String.valueOf(type));
        // Command 5010 goes to the info endpoint; the callback below updates only the holder
        // passed in, whatever tab is current when the reply arrives.
        HttpClient.request("https://info-api.lottery.example/info/public/safeMobileHandler.do", "5010", obj.toString(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(HttpResponse response, Object responseData) {
                        handleSuccess(response, (String) responseData);
                    }

                    // The reply is parsed twice, once to read code and once with fastjson into
                    // PostDetailItem. Only code 0 is treated as data; any other code sets loading
                    // status 2, and any exception while handling sets status 3 and shows the
                    // no-data view when nothing is listed.
                    public void handleSuccess(HttpResponse response, String responseData) {
                        super.onSuccess(response, responseData);
                        try {
                            JSONObject jo = new JSONObject(responseData);
                            int ret = jo.getInt("code");
                            if (ret == 0) {
                                PostDetailItem responseItem = JSON.parseObject(responseData, PostDetailItem.class);
                                // A first-page reply empties the list before filling, so a refresh
                                // does not append to old items, even when the reply turns out
                                // empty.
                                if (itemHolder.pageNo == 1) {
                                    itemHolder.adapter.items.clear();
                                    itemHolder.adapter.notifyDataSetChanged();
                                }
                                fillItems(itemHolder, responseItem, type);
                                // Status 1 is set when the list ends up empty and 0 otherwise.
                                itemHolder.loadingLayout.setStatus(
                                        itemHolder.adapter.items.size() == 0 ? 1 : 0);
                            } else {
                                itemHolder.loadingLayout.setStatus(2);
                            }
                        } catch (Exception e) {
                            itemHolder.loadingLayout.setStatus(3);
                            itemHolder.noDataView.setVisibility(
                                    itemHolder.adapter.items.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }

                    // When the reply has items, a first page replaces the adapter's list with the
                    // reply's list object, and a load-more appends to it; after a replace,
                    // adapter.items refers to the reply's list rather than to holder.items.
                    private void fillItems(ViewPagerItemHolder itemHolder, PostDetailItem responseItem,
                                           int type) {
                        // responseItem.getData() must not be null here, since it is dereferenced
                        // before its item list is checked.
                        if (responseItem != null && responseItem.getData().getItem() != null &&
                                responseItem.getData().getItem().size() != 0) {

                            itemHolder.showLoading();
                            if (type == 1) {
                                itemHolder.adapter.items.clear();
                                itemHolder.adapter.items = responseItem.getData().getItem();
                            } else {
                                itemHolder.adapter.items.addAll(responseItem.getData().getItem());
                            }
                            // pageInfo records the page number only when a page actually brought
                            // items.
                            itemHolder.pageInfo.setPageno(itemHolder.pageNo);
                            itemHolder.adapter.notifyDataSetChanged();
                            // After a first page the list is scrolled to its first row.
                            if (type == 1)
                                itemHolder.listView.setSelectionFromTop(0, 0);

                        } else {
                            // An empty reply shows the no-data view only when nothing is listed;
                            // otherwise the current list is kept and a toast from the
                            // no_more_buy_history string is shown.
                            if (itemHolder.hasNoItems())
                                itemHolder.showNoData();
                            else {
                                itemHolder.showLoading();
                                ShowShortToast(R.string.no_more_buy_history);
                            }
                        }
                    }

                    // A failed request is handled like a handling exception: status 3, plus the
                    // no-data view if the list is empty.
                    @Override
                    public void onFail(int statusCode, String responseString) {
                        super.onFail(statusCode, responseString);
                        itemHolder.loadingLayout.setStatus(3);
                        itemHolder.noDataView.setVisibility(
                                itemHolder.adapter.items.size() == 0 ? View.VISIBLE : View.GONE);
                    }

                    // Stops the pull-to-refresh indicator once the request is done; the null
                    // checks make this a no-op for a holder without a list.
                    @Override
                    public void onComplete(){
                        super.onComplete();
                        if(itemHolder != null && itemHolder.refreshList != null){
                            itemHolder.refreshList.onRefreshComplete();
                        }
                    }


                });
    }

    /**
     * Likes the item at position in the list of pagerArray[curTab], so the tapped row must belong
     * to the tab at curTab. Without stored login info it opens the login screen and sends nothing.
     */
    private void postSupport(final int position) {
        final ViewPagerItemHolder itemHolder = pagerArray[curTab];
        if (!AppUtils.hasLoginInfo()) {
            Intent intent = new Intent();
            intent.setClass(self, LoginActivity.class);
            startActivity(intent);
        } else {

            // orguserid comes from GlobalState and newsid from the item; replyid 0 and the string
            // values of orgtype and liketype are sent as fixed values.
            JSONObject object = new JSONObject();
            try {
                object.put("orgtype", "1");
                object.put("orguserid", GlobalState.getInstance().getUserId());
                object.put("newsid", itemHolder.adapter.items.get(position).getId());
                object.put("replyid", 0);
                object.put("liketype", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The loading dialog shown here is dismissed in onComplete.
            LoadingManager.show(self);
            HttpClient.request("https://info-api.lottery.example/info/public/safeMobileHandler.do", "5003",
                    object.toString(), new ResponseCallback() {

                        @Override
                        public void onSuccess(HttpResponse response, Object responseData) {
                            handleSuccess(response, (String) responseData);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            LoadingManager.dismiss();
                        }

                        public void handleSuccess(HttpResponse response, String responseData) {
                            super.onSuccess(response, responseData);
                            try {
                                JSONObject jo = new JSONObject(responseData);
                                // Code 0 raises the shown like count by one locally, e.g. 5
                                // becomes 6, instead of reloading the list; code -2 sends the user
                                // to login; any other code shows the server's msg.
                                if (jo.getInt("code") == 0) {
                                    int likecount = itemHolder.adapter.items.get(position).getLikecount();
                                    ++likecount;
                                    itemHolder.adapter.items.get(position).setLikecount(likecount);
                                    AppUtils.showToast(AppContext.getInstance(), "点赞成功");
                                    itemHolder.adapter.notifyDataSetChanged();
                                } else if (jo.getInt("code") == -2) {
                                    Intent intent = new Intent();
                                    intent.setClass(self, LoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    AppUtils.showToast(AppContext.getInstance(), jo.optString("msg"));
                                }
                            } catch (Exception e) {

                                // Any parse or handling error ends in a generic network-error
                                // toast.
                                AppUtils.showToast(AppContext.getInstance(), "请求网络异常");
                            }
                        }

                        @Override
                        public void onFail(int statusCode, String responseString) {
                            super.onFail(statusCode, responseString);
                        }
                    });
        }
    }

    /**
     * Inflates one tab page and wires its retry listener, pull listener and list adapter; the
     * adapter is built over holder.items, so both start as the same list. Adding the page to the
     * container and storing it in pagerArray are left to instantiateItem.
     */
    public ViewPagerItemHolder getViewPagerItemHodler(final ViewGroup container, final int i) {
        ViewGroup pageView = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.postorder_viewpageritemholder_layout, container, false);
        final ViewPagerItemHolder holder = new ViewPagerItemHolder();
        holder.pageView = pageView;
        holder.loadingLayout = (LoadingLayout) pageView.findViewById(R.id.loading);
        holder.loadingLayout.setOnReloadListener(
                new LoadingLayout.ReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // Retry always asks for the first page, so pageNo is reset to 1.
                        holder.pageNo = 1;
                        getPostInfo(holder, 1);
                    }
                });
        holder.refreshList = (PullToRefreshListView) pageView.findViewById(R.id.pull_main);
        holder.refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // pageNo is changed on pagerArray[i] while the local holder goes to getPostInfo;
                // while the page is alive these are the same object, stored by instantiateItem for
                // this position.
                ViewPagerItemHolder itemHolder = pagerArray[i];
                // Refresh type 1 reloads the first page; type 2 raises pageNo first, e.g. from 1
                // to 2, so the load-more check in getPostInfo sees a value above 1; any other type
                // just ends the refresh.
                if (holder.refreshList.getRefreshType() == 1) {
                    itemHolder.pageNo = 1;
                    getPostInfo(holder, 1);
                } else if (holder.refreshList.getRefreshType() == 2) {
                    ++itemHolder.pageNo;
                    getPostInfo(holder, 2);
                } else {
                    itemHolder.refreshList.onRefreshComplete();
                }
            }
        });
        holder.listView = (ListView) holder.refreshList.getRefreshableView();
        holder.noDataView = (LinearLayout) pageView.findViewById(R.id.no_data);

        holder.adapter = new PostItemAdapter(holder.items);
        holder.listView.setAdapter(holder.adapter);

        return holder;
    }

    /**
     * Binds each item of its list to a recycled row and attaches the like, author and detail click
     * handlers; items is public because getPostInfo and postSupport read and replace it directly.
     */
    class PostItemAdapter extends BaseAdapter {

        /**
         * Caches a row's child views so a recycled row skips the findViewById lookups.
         */
        class ViewHolder {

            ImageView avatar; // 头像
            TextView addTop;
            TextView name; // 彩友昵称
            TextView time; // 时间（发帖时间）
            TextView title; // 帖子标题
            TextView content; // 帖子内容
            TextView support; //点赞数
            TextView comment; //评论数

            TextView userLevel; //用户级别小图标
            TextView winPercent; //中奖率

            ImageView lottIcon; //彩种图标

            TextView lottName; //彩种名称
            TextView lottIssue; //彩种期号
            TextView schemeMoney; //方案金额

            ImageView winOrLoss;//中奖或未中奖图标
            TextView winRate;
            TextView winMoney;//奖金
            TextView winMoneyTitle;//奖金显示时的标题

        }

        private LayoutInflater inflater = null;
        public List<PostDetailItem.DataBean.ItemBean> items;

        /**
         * Building the adapter also refills the activity-wide levelPic array, so it must happen
         * after self is set.
         */
        public PostItemAdapter(List<PostDetailItem.DataBean.ItemBean> items) {
            this.items = items;
            inflater = LayoutInflater.from(self);
            loadLevelPics();
        }

        //加载等级图标
        private void loadLevelPics() {
            // Reads each entry's resource id, 0 when an entry has none, and recycles the
            // TypedArray after the loop as TypedArray requires.
            TypedArray ta = self.getResources().obtainTypedArray(R.array.small_userlevel_img);
            levelPic = new int[ta.length()];
            for (int i = 0; i < ta.length(); i++) {
                levelPic[i] = ta.getResourceId(i, 0);
            }
            ta.recycle();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public PostDetailItem.DataBean.ItemBean getItemBean(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemBean(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so an item's id changes when rows before it are added or removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            //复用convertview的绘制
            ViewHolder holder = null;
            // A new row is inflated and its views cached in the tag; a recycled row reuses the
            // tag, so every view below is set on each bind to overwrite the previous item's
            // values.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_postorder, null);

                holder.avatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
                holder.addTop = (TextView) convertView.findViewById(R.id.tv_add_top);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.support = (TextView) convertView.findViewById(R.id.tv_support);
                holder.comment = (TextView) convertView.findViewById(R.id.tv_comment);

                holder.userLevel = (TextView) convertView.findViewById(R.id.tv_user_level);
                holder.winPercent = (TextView) convertView.findViewById(R.id.win_percent);

                holder.lottIcon = (ImageView) convertView.findViewById(R.id.iv_lott_icon);
                holder.lottName = (TextView) convertView.findViewById(R.id.tv_lott_name);
                holder.lottIssue = (TextView) convertView.findViewById(R.id.tv_lott_issue);
                holder.winOrLoss = (ImageView) convertView.findViewById(R.id.iv_win_or_loss);
                holder.schemeMoney = (TextView) convertView.findViewById(R.id.tv_sheme_money_text);
                holder.winMoney = (TextView) convertView.findViewById(R.id.tv_win_money_text);
                holder.winMoneyTitle = (TextView) convertView.findViewById(R.id.tv_win_money_title);
                holder.winRate = (TextView) convertView.findViewById(R.id.tv_win_rate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PostDetailItem.DataBean.ItemBean bean = getItemBean(position);


            //头像
            if (!TextUtils.isEmpty(bean.getUserFace())) {
                LoadingImgUtil.loadRoundImage(bean.getUserFace(), holder.avatar);
            } else {
                holder.avatar.setImageDrawable(PostOrderListActivity.this.getResources().getDrawable(R.drawable.mr));
            }


            //彩种
            holder.lottIcon.setImageResource(LotUtil.getLotIcon(bean.getLotteryId()));
            // The item's own lottery name is preferred; otherwise the name is looked up from the
            // lottery id.
            if (!TextUtils.isEmpty(bean.getLotteryName())) {
                holder.lottName.setText(bean.getLotteryName());
            } else {
                holder.lottName.setText(LotUtil.getLotName(bean.getLotteryId()));
            }

            // A blank issue hides the issue view; otherwise the issue is shown wrapped as 第…期.
            if (!TextUtils.isEmpty(bean.getIssueName())) {
                holder.lottIssue.setVisibility(View.VISIBLE);
                holder.lottIssue.setText("第" + bean.getIssueName() + "期");
            } else {
                holder.lottIssue.setVisibility(View.GONE);
            }

            //是否置顶操作
            holder.addTop.setVisibility(bean.isIstop() ? View.VISIBLE : View.GONE);
            //标题
            holder.title.setText(bean.getTitle() == null ? "" : bean.getTitle());

            //用户昵称
            holder.name.setText(bean.getUserName() == null ? "" : bean.getUserName());

            //用户级别
            holder.userLevel.setBackgroundResource(levelPic[bean.getUserlevel()]);


            // A missing money value is shown as 0元.
            if (!TextUtils.isEmpty(bean.getMoney())) {
                holder.schemeMoney.setText(bean.getMoney() + "元");
            } else {
                holder.schemeMoney.setText(0 + "元");
            }

            //中奖
            if (bean.getIswin() == 1) {
                // When iswin is 1 the win icon, rate and prize views are shown; any other value
                // hides them and shows the loss icon, so recycled rows are reset either way.
                holder.winOrLoss.setBackgroundResource(R.drawable.iv_win);
                holder.winPercent.setVisibility(View.VISIBLE);
                holder.winRate.setVisibility(View.VISIBLE);
                holder.winMoneyTitle.setVisibility(View.VISIBLE);
                holder.winMoney.setVisibility(View.VISIBLE);

                holder.winPercent.setText(String.valueOf(bean.getWinRate()) == null ? "" : bean.getWinRate() + "%");
                holder.winMoney.setText(bean.getWinmoneyNotax()+"元");
            } else {
                holder.winPercent.setVisibility(View.GONE);
                holder.winRate.setVisibility(View.GONE);
                holder.winMoneyTitle.setVisibility(View.GONE);
                holder.winMoney.setVisibility(View.GONE);
                holder.winOrLoss.setBackgroundResource(R.drawable.iv_losser);
            }

            // 时间
            holder.time.setText(bean.getCreatetime() == null ? "" : bean.getCreatetime());

            // The editor comment is hidden when it is empty or only spaces, e.g. "  " becomes ""
            // after removing spaces; getEditorComment must not return null, since replaceAll is
            // called on it directly.
            if(!TextUtils.isEmpty(bean.getEditorComment().replaceAll(" ",""))) {
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(bean.getEditorComment());
            }else{
                holder.content.setVisibility(View.GONE);
            }
            // 点赞数
            holder.support.setText("点赞" + Integer.toString(bean.getLikecount()));

            // 给点赞添加监听
            holder.support.setOnClickListener(new View.OnClickListener() {

                // The listeners are set again on every bind because a recycled row must call back
                // with its current position and item, not those it showed before.
                @Override
                public void onClick(View view) {
                    postSupport(position);
                }
            });

            // Avatar, name and level all open the author's page with the same action built from
            // the user id and name; items whose user id is 0 do nothing on tap.
            holder.avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // 进入大神详情，传入大神的id和昵称
                    if (bean.getUserID() != 0) {

                        Intent intent = new Intent(self, GodCenterActivity.class);
                        intent.putExtra("action_string", JSON.toJSONString(
                                NavigatorRouter.createAction(10010, bean.getUserID(),
                                        2, bean.getUserName())));
                        startActivity(intent);
                    }
                }
            });

            holder.name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // 进入大神详情，传入大神的id和昵称
                    if (bean.getUserID() != 0) {

                        Intent intent = new Intent(self, GodCenterActivity.class);
                        intent.putExtra("action_string", JSON.toJSONString(
                                NavigatorRouter.createAction(10010, bean.getUserID(),
                                        2, bean.getUserName())));
                        startActivity(intent);
                    }
                }
            });

            holder.userLevel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // 进入大神详情，传入大神的id和昵称
                    if (bean.getUserID() != 0) {
                        Intent intent = new Intent(self, GodCenterActivity.class);
                        intent.putExtra("action_string", JSON.toJSONString(
                                NavigatorRouter.createAction(10010, bean.getUserID(),
                                        2, bean.getUserName())));
                        startActivity(intent);
                    }
                }
            });


            // 评论数
            holder.comment.setText("评论" + Integer.toString(bean.getReplycount()));

            // 进入详情
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tap is recorded through UserDao with action 110130 before the detail
                    // page opens.
                    UserDao.getInstance(PostOrderListActivity.this).addAction(110130, "");
                    gotoDetail(items, position);
                }
            });

            return convertView;
        }
    }

    /**
     * 晒单详情
     */
    private void gotoDetail(List<PostDetailItem.DataBean.ItemBean> items, int position) {
        // A position at or past the end of the list is ignored, which covers a list that shrank
        // after the row was bound.
        if (position < items.size()) {
            Intent intent = new Intent(self, WebPageActivity.class);
            // The detail URL carries the item id and its author's id; it opens in WebPageActivity
            // through a 10006 action, with reporting enabled and the item id passed as newsid.
            final String url = String.format("https://h5.lottery.example/common/sharedetail/index.html?id=%s&aid=%s&source=app",items.get(position).getId(),items.get(position).getUserID());
            intent.putExtra("action_string", JSON.toJSONString(
                    NavigatorRouter.createAction(10006, 0, 0, url, "晒单详情")));
            intent.putExtra("back", new WebPageActivity.NoActionBackClickListener());
            //晒单详情需要举报
            intent.putExtra("isreport", true);
            intent.putExtra("newsid", items.get(position).getId());
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postorder_list);
        // self must be set before initView, because the pages and list adapters the pager builds
        // use it.
        self = this;
        titleBar("晒单广场");
        initView();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of TAB_COUNT keeps all four pages alive, so once the pager has laid them out
        // pagerArray holds a holder for each tab, which the listener below relies on.
        mViewPager.setOffscreenPageLimit(TAB_COUNT);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // curTab follows the position reported by onPageScrolled, the page at the left of
                // the visible area; when it changes, a tab with an empty list loads its first page
                // and a tab with items keeps them.
                if (curTab != i) {
                    curTab = i;
                    ViewPagerItemHolder itemHolder = pagerArray[curTab];
                    if (itemHolder.adapter.isEmpty()) {
                        itemHolder.pageNo = 1;
                        getPostInfo(itemHolder, 1);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
            }
        });
        mViewPager.setAdapter(new PostPagerAdapter());
        sliding_tabs = (TabLayout) findViewById(R.id.sliding_tabs);
        sliding_tabs.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(curTab);

        // Posted so the margins are applied after the tab strip has been laid out; 2 * 8 gives 16.
        sliding_tabs.post(new Runnable() {
            @Override
            public void run() {

                AppUtils.setTabIndicatorMargins(sliding_tabs, 2 * 8, 0);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; true is returned for every item and the superclass handler is
        // never called.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    private final int single_width = 472;
    private final int single_height = 378;
    private float single_scale = 0.33f;

    private final int serial_width = 256;
    private final int serial_height = 256;
    /**
     * Width over height: 256 * 1.0f / 256 gives 1.0f.
     */
    private final float serial_scale = serial_width * 1.0f / serial_height;

    private final int paddingleft = 10;

}

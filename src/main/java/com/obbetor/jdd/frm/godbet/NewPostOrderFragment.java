/*
 * Shows one user's posts as a paged, pull-to-refresh list where the viewer can like, report or
 * open each post, and delete it when the list is their own. onCreateView runs initView, which sets
 * up the RecyclerView, then the swipe layout with its scroll listener, then the shared popup, and
 * finally requests the first page through getCommentList. Every request posts a JSON body to the
 * same handler URL with a different request code. List responses fill postitems, which the adapter
 * reads directly, and tempPageno together with pageInfo decides whether a response replaces the
 * list or extends it. postSupport and deleteComment first send users without login info to
 * LoginActivity.
 */
package com.obbetor.jdd.frm.godbet;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.base.BaseFragment;
import com.obbetor.jdd.bean.PageInfo;
import com.obbetor.jdd.bean.PostDetailItem;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.customview.MessageDialog.ConfirmDialogBuilder;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.frm.yhzx.LoginActivity;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的帖单页面    新版本
 */

public class NewPostOrderFragment extends BaseFragment {
    /**
     * 推荐人id
     */
    public long recommuserid;
    /**
     * swipe刷新框架
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Built in initRecycleView; initSwipeLayout attaches the scroll listener to it, so it must
     * already exist when that runs.
     */
    private RecyclerView mRecyclerView;

    //使用recycleview部分
    private baseObRecycleAdapter sRecyclerViewAdapter;
    //列表显示布局
    private LinearLayoutManager layoutManager;
    //定义数据
    private List<PostDetailItem.DataBean.ItemBean> postitems = new ArrayList<>();
    /**
     * Host activity cached in onCreate and used as the context for every intent, dialog, inflater
     * and loading indicator in this fragment.
     */
    private Activity self;
    //popupwindow
    private PopupWindow popupWindow;
    /**
     * 数据为空的ll
     */
    private LinearLayout ll_empty;
    /**
     * 更新的页码
     */
    public int tempPageno = 1;
    /**
     * 分页信息
     */
    public PageInfo pageInfo = new PageInfo();
    /**
     * 滑动状态时RecycleView最后显示的位置
     */
    private int lastVisibleItem;

    /**
     * Reads the user id that newInstance stored; without arguments recommuserid keeps its default
     * 0, which getCommentList then sends as showuserId.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            recommuserid = getArguments().getLong("recommuserid");
        }
        self = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not applied; initView
        // needs the whole tree before it looks anything up.
        View v = inflater.inflate(R.layout.fragment_postorder_new, null);


        //初始化View控制器
        initView(v);
        return v;
    }

    /**
     * Builds the single popup that every row's more button reuses. Measuring the content with
     * UNSPECIFIED specs gives it a measured width before it is ever shown, and the click handler
     * in onBindViewHolder subtracts that width to place the popup to the left of the button.
     */
    private void InitPopwindow() {
        LayoutInflater inflater = (LayoutInflater) self.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View conentView = inflater.inflate(R.layout.pop_postorder_item, null);

        conentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        conentView.setFocusable(true);
        conentView.setFocusableInTouchMode(true);

        //创建popupwindow    width ，height自定义
        popupWindow = new PopupWindow(conentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置是否可以获得焦点
        popupWindow.setFocusable(true);
        //设置外部是否可点
        popupWindow.setOutsideTouchable(true);
        //设置背景，   焦点不在此view,那么直接dismiss，
        // 如果focusable为true，那么setBackgroundDrawable不为空
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Opens the report screen for one post, passing the post id as a string and the reply id as
     * the string "0".
     */
    private void InitReportButton(long newsid) {
        Intent intent = new Intent(self, CommnetReportActivity.class);
        intent.putExtra("newsid", Long.toString(newsid));
        intent.putExtra("replyid", "0");
        startActivity(intent);
    }

    /**
     * 删除评论
     */
    private void deleteComment(int position) {
        // Users without login info are sent to the login screen instead of deleting.
        if (!AppUtils.hasLoginInfo()) {
            Intent intent = new Intent();
            intent.setClass(self, LoginActivity.class);
            startActivity(intent);
        } else {
            // Deletes only while position still indexes postitems: with 3 items, position 3 gives
            // 3 >= 4, which is false, so nothing is sent.
            if (postitems.size() >= position + 1 && postitems.size() != 0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("newsid", postitems.get(position).getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The loading indicator shown here is dismissed in onComplete, not in onSuccess or
                // onFail.
                LoadingManager.show(self);
                HttpClient.request("https://info-api.lottery.example/info/public/safeMobileHandler.do", "5011", jsonObject.toString(), new ResponseCallback() {
                    @Override
                    public void onSuccess(HttpResponse httpResponse, Object o) {
                        handleDeleteResponse(httpResponse, (String) o);
                    }

                    public void handleDeleteResponse(HttpResponse httpResponse, String o) {
                        super.onSuccess(httpResponse, o);
                        try {
                            JSONObject jsonObject = new JSONObject(o);
                            int code = jsonObject.getInt("code");
                            // On success the list is reloaded from page 1 rather than the row
                            // being removed locally, so the server's list replaces the local one.
                            if (code == 0) {
                                tempPageno = 1;
                                getCommentList();
                                AppUtils.showToast(AppContext.getInstance(), "删除成功");
                            } else if (jsonObject.getInt("code") == -2) {
                                Intent intent = new Intent();
                                intent.setClass(self, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                AppUtils.showToast(AppContext.getInstance(), jsonObject.optString("msg"));
                            }
                        } catch (Exception e) {
                            // Reached when the body is not JSON or has no integer code.
                            AppUtils.showToast(AppContext.getInstance(), "请求网络异常");
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        LoadingManager.dismiss();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                    }
                });
            }
        }
    }

    /**
     * 跳转晒单详情界面
     */
    private void gotoDetail(int position) {
        // Opens the post's shared-detail page in WebPageActivity. The URL is filled with the post
        // id and the author id, wrapped in a navigator action and serialized to JSON. It is passed
        // together with a report flag and the post id.
        Intent intent = new Intent(self, WebPageActivity.class);
        String shareDetailUrl = String.format("https://h5.lottery.example/common/sharedetail/index.html?id=%s&aid=%s&source=app",
                postitems.get(position).getId(), postitems.get(position).getUserID());
        String action = JSON.toJSONString(NavigatorRouter.createAction(10006, 0, 0, shareDetailUrl, "晒单详情"));
        intent.putExtra("action_string", action);
        intent.putExtra("back", new WebPageActivity.NoActionBackClickListener());
        intent.putExtra("isreport", true);
        intent.putExtra("newsid", postitems.get(position).getId());
        startActivity(intent);
    }


    //初始化recycleView部分
    private void initRecycleView(View v) {
        ll_empty = (LinearLayout) v.findViewById(R.id.ll_empty);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        // 设置整列表的风格   从上往小滚动的列表 or 左右滚动的网格视图
        layoutManager = new LinearLayoutManager(self);
        mRecyclerView.setLayoutManager(layoutManager);
        //固定item大小，提高性能
        mRecyclerView.setHasFixedSize(true);
        //给整个recyclerView设置动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //初始化数据集
        postitems = new ArrayList<>();
        //设置适配器
        sRecyclerViewAdapter = new baseObRecycleAdapter();
        // The adapter holds no list of its own and reads the postitems field on every call, so it
        // sees the list that was just replaced above.
        mRecyclerView.setAdapter(sRecyclerViewAdapter);

    }

    private void initSwipeLayout(View v) {
        //下拉sl对象初始化
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe);
        // Sets the spinner's end offset to 48dp, converted to pixels for the current screen
        // density.
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        // Uses mRecyclerView and layoutManager, so it depends on initRecycleView having run first.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling stops with the adapter's last row visible and
                // that row closes a full page. With a page size of 10 and tempPageno 1, ten rows
                // give last index 9 = 1*10-1, so page 2 is requested. Seven rows give 6, so
                // nothing loads and a short final page ends the paging.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == sRecyclerViewAdapter.getItemCount() - 1) {
                    // 到达底部时加载新数据
                    if (lastVisibleItem == tempPageno * pageInfo.getPagesize() - 1) {
                        tempPageno++;
                        getCommentList();
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll so that onScrollStateChanged can compare it with the
                // adapter's last position.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
        //进度动画颜色控制
        mSwipeRefreshLayout.setColorSchemeResources(R.color.common_orange, R.color.green_text, R.color.blue_bg, R.color.red);
        //刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets to page 1, so getCommentList sends the initial request
                // and clears the list on success.
                tempPageno = 1;
                mSwipeRefreshLayout.setRefreshing(true);
                getCommentList();
            }
        });
    }

    //初始化控制器
    private void initView(View v) {
        //初始化界面控件
        initRecycleView(v);

        //初始化下拉加载
        initSwipeLayout(v);
        // Created before the first bind, because row clicks show popupWindow directly.
        InitPopwindow();
        //初始化请求评论列表
        getCommentList();
    }

    /**
     * 返回NewPostOrderFragment的实例
     *
     * @param recommid 推荐人id
     * @return 返回NewPostOrderFragment的实例
     */

    public static NewPostOrderFragment newInstance(long recommid) {
        // Stores the user id under the key that onCreate reads back.
        NewPostOrderFragment fragment = new NewPostOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("recommuserid", recommid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Left empty; this fragment reloads through pull-to-refresh, scrolling and deletion.
     */
    @Override
    public void refresh() {

    }


    /**
     * Sends a like for the post at position on behalf of the logged-in user, with reply id 0. On
     * success it raises the local count by one and rebinds the rows instead of reloading the page.
     */
    private void postSupport(final int position) {
        if (!AppUtils.hasLoginInfo()) {
            Intent intent = new Intent();
            intent.setClass(self, LoginActivity.class);
            startActivity(intent);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orgtype", "1");
                jsonObject.put("orguserid", GlobalState.getInstance().getUserId());
                jsonObject.put("newsid", postitems.get(position).getId());  //新闻ID
                jsonObject.put("replyid", 0);
                jsonObject.put("liketype", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LoadingManager.show(self);
            HttpClient.request("https://info-api.lottery.example/info/public/safeMobileHandler.do", "5003", jsonObject.toString(), new ResponseCallback() {
                @Override
                public void onSuccess(HttpResponse httpResponse, Object o) {
                    handleSupportResponse(httpResponse, (String) o);
                }

                public void handleSupportResponse(HttpResponse httpResponse, String o) {
                    super.onSuccess(httpResponse, o);
                    try {
                        JSONObject jsonObject = new JSONObject(o);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // For example, a count of 4 becomes 5 and the row shows "5"; the
                            // server's count is not fetched again.
                            int countsupport = postitems.get(position).getLikecount();
                            postitems.get(position).setLikecount(countsupport + 1);
                            AppUtils.showToast(AppContext.getInstance(), "点赞成功");
                            sRecyclerViewAdapter.notifyDataSetChanged();
                        } else if (jsonObject.getInt("code") == -2) {
                            Intent intent = new Intent();
                            intent.setClass(self, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            AppUtils.showToast(AppContext.getInstance(), jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        AppUtils.showToast(AppContext.getInstance(), "请求网络异常");
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    LoadingManager.dismiss();
                }

                @Override
                public void onFail(int code, String msg) {
                    super.onFail(code, msg);
                }
            });
        }
    }

    //请求评论列表
    public void getCommentList() {
        // The spinner starts here and is stopped in onComplete, or right away if building the body
        // throws.
        mSwipeRefreshLayout.setRefreshing(true);
        //        ftype 1：初始化  2：滚动加载
        JSONObject jsonObject = new JSONObject();
        try {
            // Page 1 asks for the first batch with fnewsid 0. Later pages pass the id of the last
            // loaded post so the server continues after it, which needs postitems to be non-empty.
            if (tempPageno == 1) {
                jsonObject.put("fnewsid", 0);
                jsonObject.put("ftype", "1");
            } else if (tempPageno > 1) {
                jsonObject.put("fnewsid", postitems.get(postitems.size() - 1).getId());
                jsonObject.put("ftype", "2");
            }
            // pagesize comes from pageInfo, which is the same value the scroll listener uses to
            // detect a full page.
            jsonObject.put("showuserId", recommuserid);
            jsonObject.put("pagesize", pageInfo.getPagesize());
        } catch (JSONException e) {
            mSwipeRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
        HttpClient.request("https://info-api.lottery.example/info/public/safeMobileHandler.do", "5010", jsonObject.toString(), new ResponseCallback() {

            @Override
            public void onSuccess(HttpResponse httpResponse, Object o) {
                handleCommentListResponse(httpResponse, (String) o);
            }

            public void handleCommentListResponse(HttpResponse httpResponse, String o) {
                super.onSuccess(httpResponse, o);
                try {
                    JSONObject jsonObject = new JSONObject(o);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // The list is cleared only after a successful response, so the old rows
                        // stay visible while a refresh is in flight or if it fails.
                        if (tempPageno == 1) {
                            postitems.clear();
                        }

                        PostDetailItem postDetailItem = JSON.parseObject(o, PostDetailItem.class);
                        postitems.addAll(postDetailItem.getData().getItem());
                        // pageInfo's page number is advanced only when the page size is 10.
                        if (pageInfo.getPagesize() == 10) {
                            pageInfo.setPageno(tempPageno);
                        }
                        sRecyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        AppUtils.showToast(AppContext.getInstance(), jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    AppUtils.showToast(AppContext.getInstance(), "解析异常");
                }
                // Runs after success, after error codes and after parse failures, so the empty
                // view matches the current list.
                if (postitems.size() > 0) {
                    ll_empty.setVisibility(View.GONE);
                } else {
                    ll_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onComplete() {
                // Stops the spinner after success and after failure alike.
                super.onComplete();
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                // Undoes the increment made by the scroll listener, so the next scroll to the
                // bottom asks for the same page again.
                if (tempPageno > 1) {
                    tempPageno--;
                }
                if (postitems.size() > 0) {
                    ll_empty.setVisibility(View.GONE);
                } else {
                    ll_empty.setVisibility(View.VISIBLE);
                }
            }


        });
    }

    //创建adpater
    public class baseObRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout, so viewType is ignored.
            View view = LayoutInflater.from(self).inflate(R.layout.frg_god_center_post_item, parent, false);
            return new arViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // position is captured as final at bind time, and the click handlers below use it, so
            // they act on whatever item sits at that index when clicked.
            final PostDetailItem.DataBean.ItemBean itemBean = postitems.get(position);
            if (holder instanceof arViewHolder) {
                if (!TextUtils.isEmpty(itemBean.getTitle())) {
                    ((arViewHolder) holder).tv_details.setText(itemBean.getTitle());
                }
                // Hides the amount when it formats to "0.00", which also catches tiny values such
                // as 0.004. A null winMoney also hides the amount.
                if (null == itemBean.getWinMoney() || "0.00".equals(String.format("%.2f", Utility.toDouble(itemBean.getWinMoney())))) {
                    ((arViewHolder) holder).tv_money.setVisibility(View.GONE);
                } else {
                    ((arViewHolder) holder).tv_money.setVisibility(View.VISIBLE);
                    ((arViewHolder) holder).tv_money.setText("中奖" + String.format("%.2f", Utility.toDouble(itemBean.getWinMoney())) + "元");
                }

                // Integer.toString never returns an empty string, so only a zero count falls back
                // to the "赞" label; the comment count below follows the same rule with "评论".
                if (!TextUtils.isEmpty(Integer.toString(itemBean.getLikecount())) && itemBean.getLikecount() != 0) {
                    ((arViewHolder) holder).tv_support.setText(Integer.toString(itemBean.getLikecount()));
                } else {
                    ((arViewHolder) holder).tv_support.setText("赞");
                }
                if (!TextUtils.isEmpty(Integer.toString(itemBean.getReplycount())) && itemBean.getReplycount() != 0) {
                    ((arViewHolder) holder).tv_comment.setText(Integer.toString(itemBean.getReplycount()));
                } else {
                    ((arViewHolder) holder).tv_comment.setText("评论");
                }


                ((arViewHolder) holder).tv_release_time.setText(itemBean.getShorttime());
                // The delete button is shown only when the list belongs to the logged-in user.
                if (recommuserid == GlobalState.getInstance().getUserId()) {
                    ((arViewHolder) holder).tv_delete.setVisibility(View.VISIBLE);
                } else {
                    ((arViewHolder) holder).tv_delete.setVisibility(View.GONE);
                }
                //删除
                ((arViewHolder) holder).tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion goes through a confirm dialog, and only the positive button
                        // calls deleteComment.
                        ConfirmDialogBuilder mDialogBuilder = new ConfirmDialogBuilder(self);
                        mDialogBuilder.setTitle("提示");
                        mDialogBuilder.setMessage("确认删除？");
                        mDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteComment(position);
                                dialogInterface.cancel();
                            }
                        });
                        mDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        }).create().show();
                    }
                });

                ((arViewHolder) holder).tv_right_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        int[] location = new int[2];
                        // Gets the button's screen coordinates. The popup's x is the button's left
                        // edge minus the popup's measured width, and its y is raised by 4dp, which
                        // places the popup up and to the left of the button.
                        view.getLocationOnScreen(location);
                        // 显示在按钮左上方
                        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - popupWindow.getContentView().getMeasuredWidth(), location[1] - AppUtils.dipToPxRounded(self, 4.0F));

                        // The shared popup's buttons are rebound on every show, so the report
                        // action targets the post of the row that was just clicked.
                        popupWindow.getContentView().findViewById(R.id.tv_jubao).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                InitReportButton(itemBean.getId());
                                popupWindow.dismiss();
                            }
                        });

                        popupWindow.getContentView().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupWindow.dismiss();
                            }
                        });

                    }
                });

                ((arViewHolder) holder).tv_support.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        postSupport(position);// 点赞

                    }
                });

                ((arViewHolder) holder).ll_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the post body and tapping the comment count both open the detail
                        // page.
                        gotoDetail(position);
                    }
                });

                ((arViewHolder) holder).tv_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoDetail(position);
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            // Reads the fragment's current postitems, so size changes appear after
            // notifyDataSetChanged.
            return postitems.size();
        }

        public PostDetailItem.DataBean.ItemBean getItem(int index) {
            return postitems.get(index);
        }

        /**
         * Looks up each row view once per inflated row; tv_title and iv_details are found here but
         * are not set in onBindViewHolder.
         */
        public class arViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout ll_details;

            TextView tv_title;
            TextView tv_release_time;
            TextView tv_details;
            TextView tv_support, tv_comment;
            View tv_delete, tv_right_more;
            ImageView iv_details;
            TextView tv_money;

            public arViewHolder(View itemView) {
                super(itemView);
                tv_release_time = (TextView) itemView.findViewById(R.id.tv_release_time);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                tv_details = (TextView) itemView.findViewById(R.id.tv_details);
                tv_support = (TextView) itemView.findViewById(R.id.tv_support);
                tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
                tv_delete = (View) itemView.findViewById(R.id.tv_delete);
                tv_right_more = itemView.findViewById(R.id.tv_right_more);
                iv_details = (ImageView) itemView.findViewById(R.id.iv_details);
                tv_money = (TextView) itemView.findViewById(R.id.tv_money);
                ll_details = (LinearLayout) itemView.findViewById(R.id.ll_details);
            }


        }
    }
}

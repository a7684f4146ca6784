/*
 * Backs a notice list screen in one of two modes picked by an int type: user interaction messages
 * (TYPE_MESSAGE) or system notices (TYPE_SYSTEM). loadPage posts a paged JSON request and parses
 * each returned entry into a NoticeItem. It then replaces items on page 1 or appends to it on
 * later pages, records the page number and total count in pageInfo, and updates a LoadingLayout.
 * getView binds each item to a row layout chosen by the type field and wires taps that open web
 * pages or other screens through Intent extras or NavigatorRouter. Those tap paths call
 * markAsRead, which for system notices posts a read request and clears the row's dot once the
 * server confirms.
 */
package com.obbetor.jdd.frm.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.PageInfo;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.frm.godbet.GodCenterActivity;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.activity.ActivityHelper;
import com.obbetor.jdd.util.toast.ToastManager;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * items is read by getCount, getItem and getView, and its contents are changed only inside
 * loadPage's reply callbacks; markAsRead changes a single item's isRead flag, never the list.
 */
public class NoticeAdapter extends BaseAdapter {
    /**
     * Drawable ids for user levels, indexed by level and filled once by loadUserLevelIcons in the
     * constructor; getView uses a level as an index only when it is below this length.
     */
    private int[] userLevelImages;
    /**
     * Rows shown in either mode. It is cleared on page 1, appended to on later pages, and swapped
     * for a fresh empty list whenever the server answers with a non-zero code.
     */
    private List<NoticeItem> items = new ArrayList();
    /**
     * Mode values compared against both the type field and loadPage's type argument; any other
     * number makes loadPage send nothing and getView bind nothing.
     */
    public static int TYPE_MESSAGE = 1001;
    public static int TYPE_SYSTEM = 1002;
    private NewsListActivity activity;
    /**
     * Page to request; loadPage sends it and its callbacks read it again when the reply arrives,
     * so a value of 1 at reply time clears items before adding. Nothing in this class changes it.
     */
    public int pageNo = 1;
    /**
     * Supplies the page size sent with each request and, after a successful reply, keeps the page
     * number and the server's total count.
     */
    public PageInfo pageInfo = new PageInfo();
    /**
     * Mode that decides which row layout getView inflates and whether markAsRead posts anything;
     * it defaults to the message mode. loadPage takes its own type argument instead of reading
     * this field.
     */
    private int type = 1001;

    /**
     * Stores the owning activity and mode, then reads the level icon ids through the activity's
     * resources, so activity must be non-null here.
     */
    public NoticeAdapter(NewsListActivity activity, int type) {
        this.activity = activity;
        this.type = type;
        loadUserLevelIcons();
    }

    /**
     * Removes zeros after the decimal point, and the point itself when nothing is left after it:
     * "12.500" becomes "12.5", and "3.00" becomes "3." and then "3". A string whose dot is not
     * after the first character, such as "100" or ".50", is returned untouched, so integer zeros
     * stay. The input must be non-null.
     */
    private String trimTrailingZeros(String number) {
        if (number.indexOf(".") > 0) {
            //正则表达
            number = number.replaceAll("0+?$", "");//去掉后面无用的零
            number = number.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        return number;
    }

    /**
     * Copies each resource id from the small_userlevel_img array into userLevelImages; an entry
     * that is not a resource gets 0. The TypedArray is recycled right after the loop, so it must
     * not be read past this method.
     */
    private void loadUserLevelIcons() {
        TypedArray a = activity.getResources().obtainTypedArray(R.array.small_userlevel_img);
        userLevelImages = new int[a.length()];
        for (int i = 0; i < a.length(); ++i) {
            userLevelImages[i] = a.getResourceId(i, 0);
        }
        a.recycle();
    }

    /**
     * Cached child views of one row, stored as the row's tag. The message layout fills all eight
     * through buildHolder; the system layout fills only time, name, dot and content, so the rest
     * stay null for those rows.
     */
    class ViewHolder {
        private TextView timeView ;
        private TextView nameView ;
        private TextView contentView ;
        private TextView actionView ;
        private TextView reasonView;
        private TextView levelView;
        private ImageView iconView;
        private View dotView;
    }

    /**
     * Changes the mode that getView and markAsRead use; it neither reloads items nor calls
     * notifyDataSetChanged.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Fetches page pageNo for the given mode and merges it into items when the reply arrives. Both
     * modes follow the same path: build the JSON body, post it, parse on success, update pageInfo,
     * notify the list, then set mLoadingLayout to status 0 when items holds rows or 1 when it is
     * empty. A non-zero code sets status 2, a JSON parse error 2, any other exception 3 and a
     * failed request 3. mLoadingLayout must be non-null.
     */
    public void loadPage(final PullToRefreshListView listView, final int type, final LoadingLayout mLoadingLayout) {
        if (type == TYPE_MESSAGE) {
            JSONObject jsonObject = new JSONObject();
            try {
                // A failed put is only printed, and the request still goes out with whatever
                // fields were added.
                jsonObject.put("pageno", pageNo);
                jsonObject.put("pagesize", pageInfo.getPagesize());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The reply reaches onSuccess, which casts the result to String before handing it to
            // handleResponse, so the HTTP layer must deliver the body as a String.
            HttpClient.post("https://info-api.sample.example/info/public/safeMobileHandler.do", "100101", jsonObject.toString(), new ResponseCallback() {
                // Calls the base onSuccess first, then parses the body; a missing or non-integer
                // code throws JSONException and shows status 2.
                public void handleResponse(HttpResponse response, String content) {
                    super.onSuccess(response, content);
                    try {
                        JSONObject json = new JSONObject(content);
                        if (json.getInt("code") == 0) {
                            // Page 1 replaces the list and later pages append to it; pageNo is
                            // read at reply time, not when the request was sent.
                            if (pageNo == 1)
                                items.clear();
                            JSONObject data = json.getJSONObject("data");
                            int count = 0;
                            if (data != null) {
                                // count is the server's total across all pages, not the size of
                                // this page, and defaults to 0 when absent.
                                count = data.optInt("count");
                                JSONArray array = data.optJSONArray("item");
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        // optJSONObject gives null for an entry that is not an
                                        // object; the field reads below would then throw, and the
                                        // general catch turns that into status 3.
                                        JSONObject item = array.optJSONObject(i);
                                        NoticeItem info = new NoticeItem();
                                        // Only the message-mode fields are filled, so system
                                        // fields keep their defaults, for example isRead stays 0.
                                        // The JSON keys differ in casing per field and must match
                                        // the server's names exactly.
                                        info.replyId = item.optString("replyid");
                                        info.noticeId = item.optString("noticeId");
                                        info.typeId = item.optInt("typeid", 0);
                                        info.newsId = item.optString("newsid");
                                        info.createTime = item.optString("CreateTime");
                                        info.dataSource = item.optString("DataSource");
                                        info.lotteryId = item.optString("lotteryid");
                                        info.schemeId = item.optLong("SchemeID");
                                        info.money = item.optString("money");
                                        info.schemeType = item.optString("SchemeType");
                                        // The server's content key goes into content2, because
                                        // content holds the system notice text.
                                        info.content2 = item.optString("content");
                                        info.nickname = item.optString("nickname");
                                        info.noticeType = item.optInt("noticetype");
                                        // noticeuserid is kept as noticeTargetId, which later
                                        // feeds the recommend page URL and the scheme detail call
                                        // in openUserProfile.
                                        info.noticeTargetId = item.optInt("noticeuserid");
                                        info.parentContent = item.optString("parentContent");
                                        info.userFace = item.optString("userface");
                                        info.summary = item.optString("summary");
                                        info.showType = item.optString("showtype");
                                        info.imgUrl = item.optString("imgurl");
                                        info.shortTime = item.optString("shorttime");
                                        info.category = item.optInt("category");
                                        info.showUserId = item.optInt("showuserid");
                                        // userid becomes ownerId, the user that openGodCenter
                                        // opens; 0, also the default when the key is missing,
                                        // means the tap only marks the row.
                                        info.ownerId = item.optInt("userid");
                                        // Defaults to 0 and indexes userLevelImages in getView.
                                        info.userLevel = item.optInt("userlevel", 0);
                                        items.add(info);
                                    }
                                }
                            }
                            // Recorded only after a successful parse, so a failed or rejected
                            // reply leaves the previous page number and count in pageInfo.
                            pageInfo.setPageno(pageNo);
                            pageInfo.setTotalCount(count);
                            notifyDataSetChanged();
                            // The status reflects the whole list, not this page: an empty page 2
                            // after a full page 1 still shows status 0.
                            if (items.size() > 0) {
                                mLoadingLayout.setStatus(0);
                            } else {
                                mLoadingLayout.setStatus(1);
                            }
                        } else {
                            // A non-zero code empties the list by swapping in a new one, even on
                            // later pages, and shows the server message as a toast when there is
                            // one.
                            mLoadingLayout.setStatus(2);
                            items = new ArrayList<>();
                            notifyDataSetChanged();
                            if (!TextUtils.isEmpty(json.optString("msg"))) {
                                ToastManager.show(json.optString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        mLoadingLayout.setStatus(2);
                        e.printStackTrace();
                    } catch (Exception e) {
                        mLoadingLayout.setStatus(3);
                    }
                }

                // Ends the pull-to-refresh after success or failure; when listView is null only
                // the base handler runs.
                @Override
                public void onComplete() {
                    super.onComplete();
                    if (listView != null)
                        listView.onRefreshComplete();
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    super.onFail(errorCode, msg);
                    mLoadingLayout.setStatus(3);
                }

                @Override
                public void onSuccess(HttpResponse response, Object result) {
                    handleResponse(response, (String) result);
                }
            });
        } else if (type == TYPE_SYSTEM) {
            // The system request adds noticeType 0 to the same page fields and is posted with its
            // own code string, but is handled in the same callback shape.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pageno", pageNo);
                jsonObject.put("noticeType", 0);
                jsonObject.put("pagesize", pageInfo.getPagesize());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient.post("https://info-api.sample.example/info/public/safeMobileHandler.do", "16093", jsonObject.toString(), new ResponseCallback() {
                public void handleResponse(HttpResponse response, String content) {
                    super.onSuccess(response, content);
                    try {
                        JSONObject json = new JSONObject(content);
                        if (json.getInt("code") == 0) {
                            if (pageNo == 1)
                                items.clear();
                            JSONObject data = json.getJSONObject("data");
                            int count = 0;
                            if (data != null) {
                                count = data.optInt("count");
                                JSONArray array = data.optJSONArray("item");
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject item = array.optJSONObject(i);
                                        NoticeItem info = new NoticeItem();
                                        // Only system-mode fields are filled here, read with
                                        // capitalised keys unlike the message mode.
                                        info.id = item.optInt("Id");
                                        info.messageId = item.optInt("MessageId");
                                        info.noticeType = item.optInt("NoticeType");
                                        info.title = item.optString("Title");
                                        info.content = item.optString("Mcontent");
                                        info.href = item.optString("Mhref");
                                        info.actionId = item.optInt("ActionId");
                                        info.isEnable = item.optInt("IsEnable");
                                        info.isDelete = item.optInt("IsDelete");
                                        info.createDate = item.optString("CreateDate");
                                        info.founder = item.optString("Founder");
                                        info.mText = item.optString("Mtext");
                                        info.userId = item.optInt("UserID");
                                        info.userName = item.optString("UserName");
                                        info.noticeUserId = item.optInt("NoticeUserID");
                                        info.noticeCreateTime = item.optString("MNoticeCreateTime");
                                        // IsRead and IsRedirect are compared against 1 in getView
                                        // and markAsRead; any other value counts as unread or as
                                        // not redirecting.
                                        info.isRead = item.optInt("IsRead");
                                        info.isRedirect = item.optInt("IsRedirect");
                                        info.actionCategory = item.optInt("ActionCategory");

                                        // Each system notice carries a ready NavigatorAction built
                                        // from its action id, category, title and href, which a
                                        // row tap hands to NavigatorRouter when IsRedirect is 1.
                                        NavigatorAction action = new NavigatorAction();
                                        action.setId(info.actionId);
                                        action.setCategory(info.actionCategory);
                                        action.setDescription(info.title);
                                        action.setParam(info.href);
                                        info.action = action;

                                        items.add(info);
                                    }
                                }
                            }
                            pageInfo.setPageno(pageNo);
                            pageInfo.setTotalCount(count);
                            notifyDataSetChanged();
                            if (items.size() > 0) {
                                mLoadingLayout.setStatus(0);
                            } else {
                                mLoadingLayout.setStatus(1);
                            }
                        } else {
                            // Unlike the message mode, a non-zero code puts the server message
                            // into the loading layout's error text instead of a toast, and the
                            // text is set before switching to status 2.
                            items = new ArrayList<>();
                            notifyDataSetChanged();
                            if (!TextUtils.isEmpty(json.optString("msg"))) {
                                mLoadingLayout.setErrorText(json.optString("msg"));
                            }
                            mLoadingLayout.setStatus(2);
                        }
                    } catch (JSONException e) {
                        mLoadingLayout.setStatus(2);
                        e.printStackTrace();
                    } catch (Exception e) {
                        mLoadingLayout.setStatus(3);
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    if (listView != null)
                        listView.onRefreshComplete();
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    super.onFail(errorCode, msg);
                    mLoadingLayout.setStatus(3);
                }

                @Override
                public void onSuccess(HttpResponse response, Object result) {
                    handleResponse(response, (String) result);
                }
            });
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The row id is the position itself, so ids do not stay with an item across reloads.
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * url must hold two %s slots, filled with the item's replyId and then newsId; for example
     * replyId "5" and newsId "9" turn "id=%s&sid=%s" into "id=5&sid=9". The page opens in
     * WebPageActivity with a fixed title.
     */
    private void openCommentWeb(final String url, final int position) {
        markAsRead(position);
        Intent intent = new Intent(activity, WebPageActivity.class);
        // The action carries the formatted URL and title and is serialised by fastjson into the
        // action_string extra.
        NavigatorAction action = NavigatorRouter.createAction(10006, 0, 0,
                String.format(url, items.get(position).replyId, items.get(position).newsId), "评论详情");
        intent.putExtra("action_string", JSON.toJSONString(action));
        intent.putExtra("back", new WebPageActivity.NoActionBackClickListener());
        activity.startActivity(intent);
    }

    /**
     * Marks the row, then opens the user center with ownerId as the action id and the nickname as
     * its text; ownerId 0 opens nothing.
     */
    private void openGodCenter(final int position) {
        markAsRead(position);
        if (items.get(position).ownerId != 0) {
            Intent intent = new Intent(activity, GodCenterActivity.class);
            NavigatorAction action_user = NavigatorRouter.createAction(10010, items.get(position).ownerId, 0, items.get(position).nickname);
            intent.putExtra("action_string", JSON.toJSONString(action_user));
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the recommend detail page filled with noticeTargetId, schemeId and the fixed value
     * "3", and passes isreport true, reportType 2 and schemeId under newsid as a long.
     */
    private void openRecommendDetail(final int position) {
        markAsRead(position);
        Intent intent = new Intent(activity, WebPageActivity.class);
        NavigatorAction action = NavigatorRouter.createAction(
                10006,
                0,
                0,
                String.format("https://h5.sample.example/common/pldetail/index.html?rid=%s&sid=%s&type=%s&source=app",
                        String.valueOf(items.get(position).noticeTargetId),
                        items.get(position).schemeId, "3"),
                "推荐详情");
        intent.putExtra("action_string", JSON.toJSONString(action));
        intent.putExtra("back", new WebPageActivity.NoActionBackClickListener());
        intent.putExtra("isreport", true);
        intent.putExtra("reportType", 2);
        intent.putExtra("newsid", items.get(position).schemeId);
        activity.startActivity(intent);
    }

    /**
     * Opens the news detail page for newsId. The title is "推荐详情" when noticeType is 11, 12, 13, 14
     * or 16 and "资讯" otherwise, since the category check assigns the same default.
     */
    private void openNewsDetail(final int postion) {
        markAsRead(postion);
        String title = "资讯";
        if (items.get(postion).noticeType == 11 || items.get(postion).noticeType == 12 || items.get(postion).noticeType == 13
                || items.get(postion).noticeType == 14 || items.get(postion).noticeType == 16) {
            title = "推荐详情";
        } else if (items.get(postion).category != 4) {
            title = "资讯";
        }

        Intent intent = new Intent(activity, WebPageActivity.class);
        NavigatorAction action = NavigatorRouter.createAction(
                10006,
                0,
                0,
                String.format("https://h5.sample.example/common/news/detail.html?source=app&id=%s", items.get(postion).newsId),
                title);
        intent.putExtra("action_string", JSON.toJSONString(action));
        intent.putExtra("back", new WebPageActivity.NoActionBackClickListener());
        activity.startActivity(intent);
    }

    /**
     * Opens the news comment page for the item's replyId and newsId; only rows of noticeType 9
     * reach it.
     */
    private void openCommentPage(final int position) {
        markAsRead(position);
        Intent intent = new Intent(activity, WebPageActivity.class);
        NavigatorAction action = NavigatorRouter.createAction(
                10006,
                0,
                0,
                String.format("https://h5.sample.example/common/news/comment.html?source=app&id=%s&newsid=%s", items.get(position).replyId, items.get(position).newsId),
                "评论详情");
        intent.putExtra("action_string", JSON.toJSONString(action));
        intent.putExtra("back", new WebPageActivity.NoActionBackClickListener());
        activity.startActivity(intent);
    }

    /**
     * Opens the share detail page for newsId and showUserId; unlike openRecommendDetail, newsid is
     * passed as a String and no reportType is set.
     */
    private void openShareDetail(final int position) {
        markAsRead(position);
        Intent intent = new Intent(activity, WebPageActivity.class);
        NavigatorAction action = NavigatorRouter.createAction(
                10006,
                0,
                0,
                String.format("https://h5.sample.example/common/sharedetail/index.html?id=%s&aid=%s&source=app", items.get(position).newsId, items.get(position).showUserId),
                "晒单详情");
        intent.putExtra("action_string", JSON.toJSONString(action));
        intent.putExtra("back", new WebPageActivity.NoActionBackClickListener());
        intent.putExtra("isreport", true);
        intent.putExtra("newsid", items.get(position).newsId);
        activity.startActivity(intent);
    }

    /**
     * Marks the row and, only when schemeId is non-zero, opens the scheme detail through
     * ActivityHelper with noticeTargetId and schemeId as text; optLong also yields 0 when SchemeID
     * is missing.
     */
    private void openUserProfile(final int position) {
        markAsRead(position);
        if (items.get(position).schemeId != 0) {
            ActivityHelper.openSchemeDetail((Context) activity, items.get(position).noticeTargetId, items.get(position).schemeId + "");
        }
    }

    /**
     * Posts a read receipt for system notices only. A row already read, or any row in message
     * mode, returns before any request, so message rows never change isRead here. The body's type
     * is first set to the mode and then overwritten with 2, and MessageID names the notice.
     */
    private void markAsRead(final int position) {
        final NoticeItem target = items.get(position);
        if (items.get(position).isRead == 1)
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            if (type == TYPE_SYSTEM) {
                jsonObject.put("type", 2);
                jsonObject.put("MessageID", items.get(position).messageId);
            }else{
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post("https://info-api.sample.example/info/public/safeMobileHandler.do", "16094", jsonObject.toString(), new ResponseCallback() {
            public void handleResponse(HttpResponse response, String content) {
                super.onSuccess(response, content);
                try {
                    // A null body is ignored without any toast.
                    if (content != null) {
                        JSONObject json = new JSONObject(content);
                        if (json.optInt("code", -1) == 0) {
                            // The read flag changes only after the server answers with code 0, and
                            // the refresh then hides the row's dot. The item is taken when the
                            // click happens, so the flag lands on that item even if the list has
                            // changed by the time the reply arrives.
                            target.isRead = 1;
                            notifyDataSetChanged();
                        } else {
                            String msg = json.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                ToastManager.show(msg);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse errors and other failures while handling the reply show the same
                    // network toast as a failed request.
                    ToastManager.show("请求网络异常");
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                super.onFail(errorCode, msg);
                ToastManager.show("请求网络异常");
            }

            @Override
            public void onSuccess(HttpResponse response, Object result) {
                handleResponse(response, (String) result);
            }
        });

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (type == TYPE_MESSAGE) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflates with the application context rather than the activity, so the row takes
                // the application's theme.
                LayoutInflater inflater = LayoutInflater.from(AppContext.getInstance());
                convertView = inflater.inflate(R.layout.act_message_list_item, parent, false);
                holder = buildHolder(convertView);
                // The holder is stored as the tag so a reused view skips the child lookups.
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // A null entry skips binding, and the row keeps whatever its reused view last showed.
            final NoticeItem item = items.get(position);

            if (null != item) {
                // Avatar, time and name are set for every notice type, and the icon and name taps
                // below always open the user center.
                LoadingImgUtil.loadRoundImage(item.userFace, holder.iconView);
                holder.timeView.setText(item.shortTime);
                holder.nameView.setText(item.nickname);
                // Only levels below the icon array's length get a level background. Higher levels
                // clear the background so a recycled row shows no stale badge.
                if (item.userLevel < userLevelImages.length)
                    holder.levelView.setBackgroundResource(userLevelImages[item.userLevel]);
                else
                    holder.levelView.setBackgroundResource(0);

                // Each notice type chooses which of the action, content and reason lines show and
                // what they say. Reward types 3, 4, 6 and 17 pass money through trimTrailingZeros,
                // so "10.00" shows as "10".
                switch (item.noticeType) {
                    case 1:
                        holder.actionView.setVisibility(View.VISIBLE);
                        holder.contentView.setVisibility(View.GONE);
                        holder.reasonView.setVisibility(View.GONE);
                        holder.actionView.setText(Html.fromHtml("点赞了你的擂台方案<font color='#4f95d4'>  详情>></font>"));
                        break;
                    case 2:
                        holder.actionView.setVisibility(View.VISIBLE);
                        holder.contentView.setVisibility(View.GONE);
                        holder.reasonView.setVisibility(View.VISIBLE);
                        holder.actionView.setText("赞了你的评论");
                        holder.reasonView.setText("我的评论：" + item.content2);
                        break;
                    case 3:
                        holder.actionView.setVisibility(View.VISIBLE);
                        holder.contentView.setVisibility(View.VISIBLE);
                        holder.reasonView.setVisibility(View.GONE);
                        holder.actionView.setText(Html.fromHtml("打赏了你的擂台方案<font color='#dc3b40'>" + trimTrailingZeros(item.money) + "元</font><font color='#4f95d4'>  详情>></font>"));
                        holder.contentView.setText("打赏理由:" + item.content2);
                        break;
                    case 4:
                        holder.actionView.setVisibility(View.VISIBLE);
                        holder.contentView.setVisibility(View.VISIBLE);
                        holder.reasonView.setVisibility(View.GONE);
                        holder.actionView.setText(Html.fromHtml("打赏了你<font color='#dc3b40'>" + trimTrailingZeros(item.money) + "元</font>"));
                        holder.contentView.setText("打赏理由:" + item.content2);
                        break;
                    // Types 5 and 7, like unknown types, show only avatar, name and time.
                    case 5:
                        holder.actionView.setVisibility(View.GONE);
                        holder.contentView.setVisibility(View.GONE);
                        holder.reasonView.setVisibility(View.GONE);
                        break;
                    case 6:
                        holder.actionView.setVisibility(View.VISIBLE);
                        holder.contentView.setVisibility(View.VISIBLE);
                        holder.reasonView.setVisibility(View.GONE);
                        holder.actionView.setText(Html.fromHtml("打赏了你<font color='#dc3b40'>" + trimTrailingZeros(item.money) + "元</font>"));
                        holder.contentView.setText("打赏理由:" + item.content2);
                        break;
                    case 7:
                        holder.actionView.setVisibility(View.GONE);
                        holder.contentView.setVisibility(View.GONE);
                        holder.reasonView.setVisibility(View.GONE);
                        break;
                    case 8:
                        holder.actionView.setVisibility(View.VISIBLE);
                        holder.contentView.setVisibility(View.GONE);
                        holder.reasonView.setVisibility(View.GONE);
                        holder.actionView.setText(Html.fromHtml("点赞了你的晒单<font color='#4f95d4'>  详情>></font>"));
                        break;
                    case 9:
                        holder.actionView.setVisibility(View.VISIBLE);
                        holder.contentView.setVisibility(View.VISIBLE);
                        holder.reasonView.setVisibility(View.VISIBLE);
                        holder.actionView.setText("回复了你：");
                        holder.contentView.setText(item.content2);
                        holder.reasonView.setText("我的评论：" + item.parentContent);
                        break;
                    case 10:
                        holder.actionView.setVisibility(View.VISIBLE);
                        holder.contentView.setVisibility(View.VISIBLE);
                        holder.reasonView.setVisibility(View.GONE);
                        holder.actionView.setText(Html.fromHtml("评论了你的晒单<font color='#4f95d4'>  详情>></font>"));
                        holder.contentView.setText(item.content2);
                        break;
                    case 11:
                        holder.actionView.setVisibility(View.VISIBLE);
                        holder.contentView.setVisibility(View.VISIBLE);
                        holder.reasonView.setVisibility(View.VISIBLE);
                        holder.actionView.setText("评论了你的推荐理由");
                        holder.contentView.setText(item.content2);
                        holder.reasonView.setText("我的推荐：" + item.summary);
                        break;
                    case 12:
                        holder.actionView.setVisibility(View.VISIBLE);
                        holder.contentView.setVisibility(View.VISIBLE);
                        holder.reasonView.setVisibility(View.VISIBLE);
                        holder.actionView.setText("回复了你：");
                        holder.contentView.setText(item.content2);
                        holder.reasonView.setText("我的评论：" + item.parentContent);
                        break;
                    case 13:
                        holder.actionView.setVisibility(View.VISIBLE);
                        holder.contentView.setVisibility(View.VISIBLE);
                        holder.reasonView.setVisibility(View.GONE);
                        holder.actionView.setText(Html.fromHtml("评论了你的推荐方案<font color='#4f95d4'>  详情>></font>"));
                        holder.contentView.setText(item.content2);
                        break;
                    case 14:
                        holder.actionView.setVisibility(View.VISIBLE);
                        holder.contentView.setVisibility(View.GONE);
                        holder.reasonView.setVisibility(View.VISIBLE);
                        holder.actionView.setText("赞了你的评论");
                        holder.reasonView.setText("我的评论：" + item.content2);
                        break;
                    case 15:
                        holder.actionView.setVisibility(View.VISIBLE);
                        holder.contentView.setVisibility(View.VISIBLE);
                        holder.reasonView.setVisibility(View.VISIBLE);
                        holder.actionView.setText("回复了你：");
                        holder.contentView.setText(item.content2);
                        holder.reasonView.setText("我的评论：" + item.parentContent);
                        break;
                    case 16:
                        holder.actionView.setVisibility(View.VISIBLE);
                        holder.contentView.setVisibility(View.VISIBLE);
                        holder.reasonView.setVisibility(View.VISIBLE);
                        holder.actionView.setText("评论了你的赛后总结");
                        holder.contentView.setText(item.content2);
                        holder.reasonView.setText("我的总结：" + item.summary);
                        break;
                    case 17:
                        holder.actionView.setVisibility(View.VISIBLE);
                        holder.contentView.setVisibility(View.VISIBLE);
                        holder.reasonView.setVisibility(View.GONE);
                        holder.actionView.setText(Html.fromHtml("打赏了你<font color='#dc3b40'>" + trimTrailingZeros(item.money) + "元</font>"));
                        holder.contentView.setText("打赏理由:" + item.content2);
                        break;
                    case 18:
                        holder.actionView.setVisibility(View.VISIBLE);
                        holder.contentView.setVisibility(View.GONE);
                        holder.reasonView.setVisibility(View.GONE);
                        holder.actionView.setText(Html.fromHtml("点赞了你的资讯<font color='#4f95d4'>  详情>></font>"));
                        break;
                    case 19:
                        holder.actionView.setVisibility(View.VISIBLE);
                        holder.contentView.setVisibility(View.VISIBLE);
                        holder.reasonView.setVisibility(View.GONE);
                        holder.actionView.setText(Html.fromHtml("评论了你的资讯<font color='#4f95d4'>  详情>></font>"));
                        holder.contentView.setText(item.content2);
                        break;
                    default:
                        holder.actionView.setVisibility(View.GONE);
                        holder.contentView.setVisibility(View.GONE);
                        holder.reasonView.setVisibility(View.GONE);
                        break;
                }

                holder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGodCenter(position);
                    }
                });

                holder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGodCenter(position);
                    }
                });

                // Each branch gives all three text views the same handler, so a tap anywhere on
                // the text opens the same page; the handler reads items again by the bound
                // position when it runs.
                if (item.noticeType == 1 || item.noticeType == 3) {
                    holder.actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openUserProfile(position);
                        }
                    });
                    holder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openUserProfile(position);
                        }
                    });
                    holder.reasonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openUserProfile(position);
                        }
                    });
                } else if (item.noticeType == 2 || item.noticeType == 18 ||
                        item.noticeType == 19) {
                    // Types 2, 18 and 19 open the share detail when category is 4 and the news
                    // detail otherwise.
                    holder.actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.category == 4) {
                                openShareDetail(position);
                            } else {
                                openNewsDetail(position);
                            }
                        }
                    });
                    holder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.category == 4) {
                                openShareDetail(position);
                            } else {
                                openNewsDetail(position);
                            }
                        }
                    });
                    holder.reasonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.category == 4) {
                                openShareDetail(position);
                            } else {
                                openNewsDetail(position);
                            }
                        }
                    });
                } else if (item.noticeType == 4) {
                    holder.actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openGodCenter(position);
                        }
                    });
                    holder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openGodCenter(position);
                        }
                    });
                    holder.reasonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openGodCenter(position);
                        }
                    });
                } else if (item.noticeType == 8 || item.noticeType == 10) {
                    // Types 8 and 10 react only when category is 4; for other categories the tap
                    // does nothing, not even markAsRead.
                    holder.actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.category == 4) {
                                openShareDetail(position);
                            }
                        }
                    });
                    holder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.category == 4) {
                                openShareDetail(position);
                            }
                        }
                    });
                    holder.reasonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.category == 4) {
                                openShareDetail(position);
                            }
                        }
                    });
                } else if (item.noticeType == 11 || item.noticeType == 13) {
                    // Types 11 and 13 open the recommend detail, whose URL uses noticeTargetId and
                    // schemeId.
                    holder.actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRecommendDetail(position);
                        }
                    });
                    holder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRecommendDetail(position);
                        }
                    });
                    holder.reasonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRecommendDetail(position);
                        }
                    });
                } else if (item.noticeType == 9) {
                    holder.actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCommentPage(position);
                        }
                    });
                    holder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCommentPage(position);
                        }
                    });
                    holder.reasonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCommentPage(position);
                        }
                    });
                } else if (item.noticeType == 12 || item.noticeType == 14) {
                    // Types 12 and 14 open the comment page, with replyId in the id slot and
                    // newsId under the sid key.
                    holder.actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCommentWeb("https://h5.sample.example/common/pldetail/comment.html?source=app&id=%s&sid=%s", position);
                        }
                    });
                    holder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCommentWeb("https://h5.sample.example/common/pldetail/comment.html?source=app&id=%s&sid=%s", position);
                        }
                    });
                    holder.reasonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCommentWeb("https://h5.sample.example/common/pldetail/comment.html?source=app&id=%s&sid=%s", position);
                        }
                    });
                } else if (item.noticeType == 15) {
                    // Type 15 opens the share comment page with replyId and newsId.
                    holder.actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCommentWeb("https://h5.sample.example/common/sharedetail/comment.html?source=app&id=%s&newsid=%s", position);
                        }
                    });
                    holder.contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCommentWeb("https://h5.sample.example/common/sharedetail/comment.html?source=app&id=%s&newsid=%s", position);
                        }
                    });
                    holder.reasonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCommentWeb("https://h5.sample.example/common/sharedetail/comment.html?source=app&id=%s&newsid=%s", position);
                        }
                    });
                } else {
                    // Types 5, 6, 7, 16, 17 and unknown types clear the listeners, so a reused row
                    // keeps no handler bound to an older position.
                    holder.actionView.setOnClickListener(null);
                    holder.reasonView.setOnClickListener(null);
                    holder.contentView.setOnClickListener(null);
                }
            }
        } else if (type == TYPE_SYSTEM) {
            // System rows use their own layout and look up only time, name, dot and content.
            ViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(AppContext.getInstance());
                convertView = inflater.inflate(R.layout.act_system_list_item, parent, false);
                holder = new ViewHolder();
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_release_time);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.dotView = convertView.findViewById(R.id.dot);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            final NoticeItem item = items.get(position);
            if (null != item) {
                holder.timeView.setText(item.createDate);
                holder.nameView.setText(item.title);
                holder.contentView.setVisibility(View.VISIBLE);
                // Content is rendered as HTML; when IsRedirect is 1, a blue "详情>>" text is
                // appended.
                holder.contentView.setText(Html.fromHtml(item.content + (item.isRedirect == 1 ? "<font color='#4f95d4'>  详情>></font>" : "")));
                // INVISIBLE keeps the dot's space, so read and unread rows stay aligned.
                if (item.isRead == 1) {
                    holder.dotView.setVisibility(View.INVISIBLE);
                }else{
                    holder.dotView.setVisibility(View.VISIBLE);
                }
                // Tapping the content or the title navigates first, when the notice redirects and
                // has an action, and marks it read afterwards; the dot disappears only after the
                // server confirms.
                holder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isRedirect == 1 && item.action != null)
                            NavigatorRouter.getInstance().navigate(item.action, activity);
                        markAsRead(position);
                    }
                });
                holder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isRedirect == 1 && item.action != null)
                            NavigatorRouter.getInstance().navigate(item.action, activity);
                        markAsRead(position);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Looks up all eight child views of the message layout; an id absent from the layout comes
     * back null.
     */
    private ViewHolder buildHolder(final View v) {
        ViewHolder holder = new ViewHolder();
        holder.timeView = (TextView) v.findViewById(R.id.tv_release_time);
        holder.dotView = v.findViewById(R.id.dot);
        holder.nameView = (TextView) v.findViewById(R.id.tv_name);
        holder.actionView = (TextView) v.findViewById(R.id.tv_action);
        holder.contentView = (TextView) v.findViewById(R.id.tv_content);
        holder.iconView = (ImageView) v.findViewById(R.id.iv_icon);
        holder.reasonView = (TextView) v.findViewById(R.id.tv_reason);
        holder.levelView = (TextView) v.findViewById(R.id.tv_user_level);
        return holder;
    }

    /**
     * Data for one row in either mode. The first group of fields is filled only by the message
     * parse and the second only by the system parse, so each item uses one group and leaves the
     * other at defaults; noticeType is set by both.
     */
    class NoticeItem {
        //		消息通知
        String replyId;
        String noticeId;
        int typeId;
        String newsId;
        String createTime;
        String dataSource;
        String lotteryId;
        /**
         * A long because SchemeID is read with optLong; 0 when absent, which openUserProfile
         * treats as no scheme.
         */
        long schemeId;
        String money;
        String schemeType;
        String content2;
        String nickname;
        int noticeType;
        int noticeTargetId;
        String parentContent;
        String userFace;
        String summary;
        String showType;
        String imgUrl;
        String shortTime;
        int category;   // 4-晒单
        int showUserId;
        int ownerId;
        int userLevel;
        //		系统
        int id;
        String title;
        String content;
        int messageId;
        String href;
        int actionId;
        int isEnable;
        int isDelete;
        int actionCategory;
        /**
         * Built during the system parse and left null for message items.
         */
        NavigatorAction action;
        String founder;
        String mText;
        String createDate;
        int userId;
        String userName;
        int noticeUserId;
        String noticeCreateTime;
        /**
         * 1 means read; any other value shows the dot in system rows and lets markAsRead send a
         * request.
         */
        int isRead;
        /**
         * 1 adds the "详情>>" text and lets a tap navigate; any other value leaves the tap to
         * markAsRead alone.
         */
        int isRedirect;
    }
}

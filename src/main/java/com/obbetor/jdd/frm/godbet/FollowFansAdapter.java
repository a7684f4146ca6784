/*
 * Backs one tab of the friends list. loadData posts the user id, page number and page size under
 * the command the fragment picks for its tab, then merges the parsed rows into items and redraws
 * the list. The caller sets pageNum before each call: page 1 replaces the rows and a later page
 * adds to them, after which pageInfo records that page and the server's total. When the hosting
 * activity is FollowAndFansActivity, the total also goes to its tab title. getView binds each row
 * through a ViewHolder, and a tap opens the tapped user's centre.
 */
package com.obbetor.jdd.frm.godbet;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.PageInfo;
import com.obbetor.jdd.bean.godbet.DetailBean;
import com.obbetor.jdd.bean.godbet.DetailBeanList;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tab of a user's friends: the fragment's command (its actions[tab]) lists the fans or the
 * users followed, page by page; a row opens that user's centre. pageNum is the page to request;
 * pageInfo records the last page that arrived.
 */
public class FollowFansAdapter extends BaseAdapter {

    private FollowFansFragment fragment;
    private Context context;
    private List<DetailBean> items = new ArrayList<DetailBean>();
    /**
     * Drawable ids from small_userlevel_img, indexed by user level and copied out so the
     * TypedArray can be recycled at once.
     */
    private int[] levelIconIds;
    private GodJsonParser dataHandle = new GodJsonParser();
    /**
     * Read when the reply arrives, not when the request is sent, so it should stay unchanged until
     * that reply has been handled.
     */
    public int pageNum = 1;
    public PageInfo pageInfo = new PageInfo();

    public FollowFansAdapter(FollowFansFragment fragment) {
        this.fragment = fragment;
        // The fragment must be attached here, because with no activity the context is null and the
        // resource lookup below throws.
        this.context = fragment.getActivity();
        TypedArray a = context.getResources().obtainTypedArray(R.array.small_userlevel_img);
        levelIconIds = new int[a.length()];
        for (int i = 0; i < a.length(); i++) {
            // An entry that is not a resource yields 0.
            levelIconIds[i] = a.getResourceId(i, 0);
        }
        a.recycle();
    }

    public void loadData(final PullToRefreshListView refreshListView) {
        JSONObject params = new JSONObject();
        try {
            params.put("userid", fragment.userId);
            params.put("pageno", pageNum);
            params.put("pagesize", pageInfo.getPagesize());
        } catch (JSONException e) {
            // A failed put is only logged, and the request still goes out with whichever fields
            // were set.
            e.printStackTrace();
        }
        // The command is taken from the fragment's actions at its tab index, so the same adapter
        // serves both fans and follows.
        HttpClient.request("https://master-api.app.example/master/public/securityMobileHandler.do", fragment.actions[fragment.tab], params.toString(), new ResponseCallback() {
            @Override
            public void onSuccess(HttpResponse response, Object result) {
                super.onSuccess(response, result);
                DetailBeanList list = dataHandle.parseDetailBeanList((String) result);
                // A reply that can't be parsed, or has no list, keeps the rows and pageInfo as
                // they were.
                if (list == null || list.getList() == null) {
                    AppUtils.showToast(context, "请求网络异常");
                    return;
                }
                // Page 1 replaces the rows; a later page is appended.
                if (pageNum == 1) {
                    items.clear();
                }
                items.addAll(list.getList());
                // Only a page that arrived is recorded, so a failed request leaves pageInfo at the
                // last good page.
                pageInfo.setPageno(pageNum);
                pageInfo.setTotalCount(list.getTotalCount());
                notifyDataSetChanged();
                // The count reaches a tab title only when the fragment sits in
                // FollowAndFansActivity; under any other host it is dropped.
                if (fragment.getActivity() instanceof FollowAndFansActivity) {
                    ((FollowAndFansActivity) fragment.getActivity()).setTabTitle(list.getTotalCount(), fragment.tab);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Null on the first load. Otherwise this stops the indicator that the pull
                // started.
                if (refreshListView != null) {
                    refreshListView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id, so the position is used.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.follow_item_layout, null);
            holder = new ViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.follow_item_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.follow_item_name);
            holder.levelView = (TextView) convertView.findViewById(R.id.tv_user_level);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            // Another user's friends can't be unfollowed from here.
            convertView.findViewById(R.id.follow_item_btn).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DetailBean item = items.get(position);
        holder.nameView.setText(item.getUserName());
        holder.timeView.setText(item.getDataTime());
        // Only levels below the icon count set a background. A higher level sets none, so the view
        // keeps the background it already had.
        if (item.getUserlevel() < levelIconIds.length) {
            holder.levelView.setBackgroundResource(levelIconIds[item.getUserlevel()]);
        }
        LoadingImgUtil.loadRoundImage(item.getUserFace(), holder.avatarView);
        // The listener is set on every bind, so it captures this row's item and not the item the
        // recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigatorAction action = NavigatorRouter.createAction(10010, (int) item.getUserID(), 0, item.getUserName());
                NavigatorRouter.getInstance().navigate(action, context);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView levelView;
        TextView timeView;
    }
}

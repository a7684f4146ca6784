/*
 * Shows a paged ranking list and fetches its pages itself. The caller sets pageNum and calls
 * loadData with the period start. The response either replaces the rows (page 1) or appends to
 * them, then updates pageInfo and drives the LoadingLayout status. Completion ends the refresh of
 * the list passed in. Each row shows rank, avatar, name, level icon and two amounts, and a tap
 * navigates through NavigatorRouter with the user's id and name.
 */
package com.obbetor.jdd.frm.godbet;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.PageInfo;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 打赏榜: the experts most rewarded in the half month that starts on year-month-day (the 1st or the
 * 16th), with the award each gets (command 1616), page by page. pageNum is the page to request;
 * pageInfo records the last page that arrived.
 */
public class AwardDetailAdapter extends BaseAdapter {

    private Activity activity;
    private LoadingLayout loadingLayout;
    private List<AwardItem> items = new ArrayList<AwardItem>();
    /**
     * Resource ids of the level icons, indexed by the user level from the response.
     */
    private int[] levelIcons;
    public int pageNum = 1;
    public PageInfo pageInfo = new PageInfo();

    public AwardDetailAdapter(Activity activity, LoadingLayout loadingLayout) {
        this.activity = activity;
        this.loadingLayout = loadingLayout;
        // The typed array is read into plain ids and recycled at once, so the adapter keeps no
        // TypedArray.
        TypedArray a = activity.getResources().obtainTypedArray(R.array.small_userlevel_img);
        levelIcons = new int[a.length()];
        for (int i = 0; i < a.length(); i++) {
            levelIcons[i] = a.getResourceId(i, 0);
        }
        a.recycle();
    }

    /**
     * Requests page pageNum with pageInfo's page size; pageNum is read again when the response
     * arrives, so it should stay unchanged until then.
     */
    public void loadData(final PullToRefreshListView listView, int year, int month, int day) {
        JSONObject params = new JSONObject();
        try {
            params.put("year", year);
            params.put("month", month);
            params.put("day", day);
            params.put("pageno", pageNum);
            params.put("pagesize", pageInfo.getPagesize());
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpClient.request("https://master-api.app.example/master/public/securityMobileHandler.do", "1616", params.toString(), new ResponseCallback() {
            @Override
            public void onSuccess(HttpResponse response, Object result) {
                super.onSuccess(response, result);
                try {
                    JSONObject root = new JSONObject((String) result);
                    // getInt throws when code is missing or not numeric, which lands in the catch
                    // and sets status 3.
                    if (root.getInt("code") == 0) {
                        JSONObject data = root.getJSONObject("data");
                        // Page 1 replaces the rows; a later page is appended.
                        if (pageNum == 1) {
                            items.clear();
                        }
                        // A missing RtlJson adds no rows but still updates the page info and the
                        // status.
                        JSONArray array = data.optJSONArray("RtlJson");
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            AwardItem item = new AwardItem();
                            // Absent fields fall back to the defaults given here, so a row holds
                            // no null strings.
                            item.rowNo = o.optInt("RowNo", 0);
                            item.userId = o.optString("UserID", "0");
                            item.userName = o.optString("UserName", "");
                            item.userFace = o.optString("UserFace", "");
                            item.userLevel = o.optInt("Userlevel", 0);
                            item.rewardMoney = o.optString("RewardMoney", "0");
                            item.awardMoney = o.optString("AwardMoney", "0");
                            items.add(item);
                        }
                        pageInfo.setPageno(pageNum);
                        pageInfo.setTotalCount(data.optInt("TotalCount", 0));
                        notifyDataSetChanged();
                        // The status depends only on whether any rows are held after the append.
                        loadingLayout.setStatus(getCount() == 0 ? 1 : 0);
                    } else {
                        // A non-zero code shows the server's msg through the loading layout.
                        loadingLayout.setErrorText(root.optString("msg"));
                        loadingLayout.setStatus(2);
                    }
                } catch (Exception e) {
                    loadingLayout.setStatus(3);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                // A failed request changes the status only while nothing is listed, so a failed
                // later page keeps the rows already shown.
                if (getCount() == 0) {
                    loadingLayout.setStatus(3);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Ends the refresh state of the list passed to loadData; a null list is allowed.
                if (listView != null) {
                    listView.onRefreshComplete();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_god_award_detail, parent, false);
            holder = new ViewHolder();
            holder.indexView = (TextView) convertView.findViewById(R.id.tv_award_index);
            holder.faceView = (ImageView) convertView.findViewById(R.id.iv_award_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_award_name);
            holder.levelView = (TextView) convertView.findViewById(R.id.tv_user_level);
            holder.rewardView = (TextView) convertView.findViewById(R.id.tv_award_reward);
            holder.awardView = (TextView) convertView.findViewById(R.id.tv_award_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // item is final, so the click listener, set again on every bind, uses the row now shown.
        final AwardItem item = items.get(position);
        holder.indexView.setText(String.valueOf(item.rowNo));
        LoadingImgUtil.loadRoundImage(item.userFace, holder.faceView);
        holder.nameView.setText(item.userName);
        // The level indexes levelIcons; a level at or past its length sets no background.
        if (item.userLevel < levelIcons.length) {
            holder.levelView.setBackgroundResource(levelIcons[item.userLevel]);
        }
        // The amounts stay as the strings received and are placed into format templates.
        holder.rewardView.setText(String.format(activity.getString(R.string.god_award_reward), item.rewardMoney));
        holder.awardView.setText(String.format(activity.getString(R.string.god_award_money), item.awardMoney));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userId is parsed to an Integer here; the default "0" gives 0.
                NavigatorAction action = NavigatorRouter.createAction(10010, Integer.valueOf(item.userId), 0, item.userName);
                NavigatorRouter.getInstance().navigate(action, activity);
            }
        });
        return convertView;
    }

    /**
     * Holds a row's views in its tag so they are found once per inflated row.
     */
    class ViewHolder {
        TextView indexView;
        ImageView faceView;
        TextView nameView;
        TextView levelView;
        TextView rewardView;
        TextView awardView;
    }

    /**
     * One ranking row as parsed from an RtlJson entry.
     */
    class AwardItem {
        int rowNo;
        String userId;
        String userName;
        String userFace;
        int userLevel;
        String rewardMoney;
        String awardMoney;
    }
}

/*
 * Fetches up to 1000 reward records for one scheme and user in a single request and shows each one
 * as a list row. loadRewards builds the JSON request and shows a loading overlay. On success it
 * rebuilds rewardList from the response's data array and calls notifyDataSetChanged. onComplete
 * hides the overlay and ends the pull-to-refresh if a list view was passed in. getView reuses rows
 * through a holder kept in the view tag, then fills that row from the RewardItem at its position.
 */
package com.obbetor.jdd.frm.godbet;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GodRewardAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount is 0 until a successful load; only onSuccess changes its contents.
     */
    private List<RewardItem> rewardList = new ArrayList<>();
    private String schemeId ;
    private String userId;
    public GodRewardAdapter(Context context,String schemeId,String userId) {
        this.context = context;
        this.schemeId = schemeId;
        this.userId = userId;
    }

    /**
     * The list view argument may be null, in which case only the loading overlay marks the
     * request; each call sends a new request for page 1.
     */
    public void loadRewards(final PullToRefreshListView pullToRefreshListView) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("schemeid", schemeId);
            obj.put("type", 3);
            obj.put("pageno", 1);
            obj.put("pagesize", 1000);
            obj.put("category", 2);
            obj.put("userId",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown before the request; the matching dismiss is in onComplete, not in onSuccess or
        // onFail.
        LoadingManager.show(context);
        HttpClient.request("https://api.lottery.example/master/public/securityMobileHandler.do", "137", obj.toString(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(HttpResponse httpResponse, String message) {
                super.onSuccess(httpResponse, message);

                try {
                    JSONObject messageObj = new JSONObject(message);

                    // Cleared before the code is checked, so an error response also empties the
                    // list, and the notify below redraws it empty.
                    rewardList.clear();
                    // A missing code defaults to -1 and is treated like any negative code: the
                    // server's msg is toasted; zero or positive codes go on to parse data.
                    if (messageObj.optInt("code", -1) < 0) {
                        AppUtils.showToast(context, messageObj.optString("msg"));
                    } else {
                        JSONObject dataObj = messageObj.optJSONObject("data");
                        if(dataObj != null){
                            // A missing data object or DataArray is not an error; the list simply
                            // stays empty.
                            JSONArray jsonArray = dataObj.optJSONArray("DataArray");

                            if(jsonArray != null){
                                for(int i = 0; i < jsonArray.length(); i ++)
                                {
                                    // getJSONObject throws if an element is not an object, which
                                    // ends the loop and falls into the catch below.
                                    JSONObject obj = jsonArray.getJSONObject(i);

                                    RewardItem rewardItem = new RewardItem();
                                    // optString returns an empty string for absent keys, so no
                                    // RewardItem field is null.
                                    rewardItem.avatarUrl = obj.optString("FromUserFace");
                                    rewardItem.userName = obj.optString("UserName");
                                    rewardItem.dateTime = obj.optString("DateTime");
                                    rewardItem.money = obj.optString("Money");
                                    rewardItem.rewardReason = obj.optString("RewardReason");
                                    rewardList.add(rewardItem);
                                }

                            }
                        }

                    }
                    // Reached on both the error-code path and the data path, so the view always
                    // reflects the cleared or refilled list after a parsed response.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    AppUtils.showToast(context, "请求网络异常");
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                LoadingManager.dismiss();
                if(pullToRefreshListView != null){
                    pullToRefreshListView.onRefreshComplete();

                }
            }

            @Override
            public void onFail(int httpResponse, String message) {
                super.onFail(httpResponse, message);

            }
        });
    }
    @Override
    public int getCount() {
        return rewardList.size();
    }

    @Override
    public Object getItem(int position) {
        return rewardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RewardViewHolder rewardViewHolder;
        // Inflates and looks up the child views only for new rows; recycled rows get their holder
        // back from the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.god_reward_list_item,parent,false);
            rewardViewHolder = new RewardViewHolder();
            rewardViewHolder.avatarView = (ImageView)convertView.findViewById(R.id.iv_god_icon);
            rewardViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_god_name);
            rewardViewHolder.dateTimeView = (TextView) convertView.findViewById(R.id.tv_reward_datetime);
            rewardViewHolder.moneyView = (TextView) convertView.findViewById(R.id.tv_reward_money);
            rewardViewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_reward_content);
            convertView.setTag(rewardViewHolder);
        }else{
            rewardViewHolder = (RewardViewHolder)convertView.getTag();
        }


        RewardItem rewardItem = rewardList.get(position);
        LoadingImgUtil.loadRoundImage(rewardItem.avatarUrl, rewardViewHolder.avatarView);
        rewardViewHolder.nameView.setText(rewardItem.userName);
        // The server time is parsed with the full date-time pattern and redisplayed in the shorter
        // month-day hour:minute pattern.
        Date date = DateUtil.parseDateDefaultLocale(rewardItem.dateTime, "yyyy-MM-dd HH:mm:ss");
        rewardViewHolder.dateTimeView.setText(DateUtil.formatDateOrEmpty(date, "MM-dd HH:mm"));
        // The amount is HTML-escaped before it goes into the markup, so characters such as angle
        // brackets in it show as text, and only the amount with its currency suffix is colored.
        rewardViewHolder.moneyView.setText(Html.fromHtml(String.format("打赏了你：<font color='#e54042'>%s元</font>",TextUtils.htmlEncode(rewardItem.money))));
        // The VISIBLE branch is needed because a recycled row may have been hidden for an earlier
        // item with no reason.
        if(TextUtils.isEmpty(rewardItem.rewardReason))
        {
            rewardViewHolder.contentView.setVisibility(View.GONE);
        }else{
            rewardViewHolder.contentView.setVisibility(View.VISIBLE);
            rewardViewHolder.contentView.setText(rewardItem.rewardReason);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so getView avoids findViewById on every bind.
     */
    class RewardViewHolder{
        private ImageView avatarView;
        private TextView nameView;
        private TextView dateTimeView;
        private TextView contentView;
        private TextView moneyView;
    }
    /**
     * Plain record filled once per array element in onSuccess and read only by getView.
     */
    class RewardItem{
        String avatarUrl;
        String userName;
        String dateTime;
        String money;
        String rewardReason;

    }
}

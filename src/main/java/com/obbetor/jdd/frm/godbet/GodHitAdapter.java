/*
 * Backs a simple list of hot users. loadHitList posts a request with flag 1 and shows a loading
 * indicator until onComplete. The response handler rebuilds hitList from the data.RtlJson array
 * and calls notifyDataSetChanged, so getView redraws from the new list. Each row shows a rounded
 * avatar, a name cut to a width of 10, and a count view that is visible only when the pick count
 * is above zero. Tapping a row logs an action and navigates using that row's user id and name.
 */
package com.obbetor.jdd.frm.godbet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.godbet.GodHitInfo;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.StrUtil;
import com.obbetor.jdd.util.sql.UserDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门大神列表适配器
 */
public class GodHitAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount is 0 until the first successful response; each response replaces
     * the whole contents rather than appending.
     */
    private List<GodHitInfo> hitList = new ArrayList<GodHitInfo>();

    public GodHitAdapter(Context context) {
        // The stored context is used to inflate rows, show the loading indicator and toasts, log
        // actions and navigate.
        this.context = context;
    }

    /**
     * 加载热门大神
     */
    public void loadHitList() {

        JSONObject params = new JSONObject();
        try {
            params.put("flag", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The indicator is dismissed in onComplete below, not in onSuccess or onFail, so it is
        // hidden once whichever of those runs has finished.
        LoadingManager.show(context);
        HttpClient.request("https://api.sample-lottery.example/master/public/securityMobileHandler.do", "1617",params.toString(), new ResponseCallback() {
            @Override
            public void onComplete() {
                super.onComplete();
                LoadingManager.dismiss();
            }

            @Override
            public void onSuccess(HttpResponse response, Object obj) {
                // The untyped callback casts the body to String and forwards it to the String
                // overload below, which does all of the parsing.
                onSuccess(response, (String) obj);
            }

            @Override
            public void onFail(int errorCode, String message) {
                // Only the base behaviour runs on failure, so rows from the previous load stay on
                // screen.
                super.onFail(errorCode, message);
            }

            public void onSuccess(HttpResponse response, String content) {
                super.onSuccess(response, content);
                try {
                    JSONObject json = new JSONObject(content);

                    // The list is cleared before the status code is checked, so a response with a
                    // non-zero code ends with an empty list plus a toast of its msg.
                    hitList.clear();

                    // A missing code reads as -1 and takes the error branch.
                    int statusCode = json.optInt("code", -1);
                    if (statusCode == 0) {
                        JSONArray dataArray = json.optJSONObject("data").optJSONArray("RtlJson");
                        if (dataArray != null) {
                            // Each array element becomes one GodHitInfo; optString yields an empty
                            // string for an absent key, so missing fields become empty text.
                            for (int i = 0; i < dataArray.length(); i++) {
                                GodHitInfo hitInfo = new GodHitInfo();
                                JSONObject dataObject = dataArray.optJSONObject(i);
                                hitInfo.setUserName(dataObject.optString("UserName"));	//名字
                                hitInfo.setRecommCount(dataObject.optString("RecommCount"));	//推单个数
                                hitInfo.setUserFace(dataObject.optString("UserFace"));	//头像
                                hitInfo.setUserID(dataObject.optString("UserID"));	//UserID

                                hitList.add(hitInfo);
                            }
                        }
                    } else {
                        AppUtils.showToast(context, json.optString("msg"));
                    }

                    // This runs after both the success and the error-code branches, so the list
                    // redraws in either case.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    // Any exception in the block above, including malformed JSON, ends here with a
                    // generic toast shown through the application context.
                    AppUtils.showToast(AppContext.getInstance(), "解析异常");
                }
            }
        });
    }

    @Override
    public int getCount() {
        return hitList.size();
    }

    @Override
    public Object getItem(int position) {
        return hitList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GodHitViewHolder holder;
        // A new row is inflated only when there is nothing to recycle; its three views are looked
        // up once and cached in the tag, and recycled rows reuse them.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.god_hit_item, null);
            holder = new GodHitViewHolder();

            holder.faceView = (ImageView) convertView.findViewById(R.id.iv_god_hit);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_god_name);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_num);

            convertView.setTag(holder);
        }else {
            holder = (GodHitViewHolder) convertView.getTag();
        }

        final GodHitInfo hitInfo = hitList.get(position);

        LoadingImgUtil.loadRoundImage(hitInfo.getUserFace(), holder.faceView);

        // Same width rule as the inline row: characters counted by countDoubleByteChars weigh two, and
        // anything over 10 is cut with "…".
        int maxLests = 10;
        String nameStr = hitInfo.getUserName();
        int temp = nameStr.length() + AppUtils.countDoubleByteChars(nameStr);
        holder.nameView.setText(temp > (maxLests)?StrUtil.cutByWidth(hitInfo.getUserName(), maxLests)+"…":hitInfo.getUserName());

        // The count arrives as a string and is parsed on every bind. INVISIBLE keeps the view's
        // space, so names line up whether or not the count shows.
        int count = Integer.valueOf(hitInfo.getRecommCount());
        if(count > 0) {
            holder.countView.setVisibility(View.VISIBLE);
        }else {
            holder.countView.setVisibility(View.INVISIBLE);
        }
        // The listener is set again on every bind, so a recycled row navigates with the hitInfo
        // captured for its current position, not the one it was first bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDao.getInstance(context).addAction(110431,"");
                // The user id string is parsed to an Integer and passed with the name to the
                // router.
                NavigatorAction navigatorAction = NavigatorRouter.createAction
                        (10010,Integer.valueOf(hitInfo.getUserID()),0,hitInfo.getUserName());
                NavigatorRouter.getInstance().navigate(navigatorAction,context);
            }
        });

        return convertView;
    }

    /**
     * Holds the three child views found when a row is first inflated, so recycling does not repeat
     * findViewById.
     */
    class GodHitViewHolder{
        private ImageView faceView;	//头像
        private TextView nameView;		//名称
        private TextView countView;	//推单个数
    }
}

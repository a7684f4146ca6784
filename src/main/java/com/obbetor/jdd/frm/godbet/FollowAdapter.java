/*
 * Binds a list of DetailBean entries to rows of follow_item_layout and lets each row's button send
 * an unfollow request. setItems replaces the list and refreshes; getView fills in the name, a
 * relative time label, a level badge taken from the small_userlevel_img resource array, and the
 * avatar. Tapping a row's button calls unfollow, which posts that user's ID and shows a loading
 * indicator until the request completes. When the server answers with code 0, it removes that
 * entry from the shared list and refreshes the rows.
 */
package com.obbetor.jdd.frm.godbet;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.godbet.DetailBean;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.LoadingImgUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowAdapter extends BaseAdapter {

    private Context context;
    private List<DetailBean> items;
    /**
     * Holds the position passed to the latest unfollow call, stored once that call's request JSON
     * has been built.
     */
    public int pendingPosition;
	/**
	 * Drawable resource IDs indexed by user level, filled once in the constructor from the
	 * small_userlevel_img typed array.
	 */
	private int[] levelIconIds;

    public FollowAdapter(Context context) {
        this.context = context;
		loadLevelIcons();
    }

    /**
     * Stores the caller's list itself, so later removals in unfollow change that same list; a null
     * list shows zero rows.
     */
    public void setItems(List<DetailBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

	private void loadLevelIcons() {
		// A TypedArray must be recycled after use; an entry that is not a resource resolves to ID
		// 0.
		TypedArray a = context.getResources().obtainTypedArray(R.array.small_userlevel_img);
		levelIconIds = new int[a.length()];
		for (int i = 0; i < a.length(); i++)
			levelIconIds[i] = a.getResourceId(i, 0);
		a.recycle();
	}

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or a position at or past the end instead of throwing.
        return items == null ? null : position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each row is inflated once; later binds reuse the holder kept in the view's tag instead
        // of repeating findViewById.
        FollowViewHolder hv = null;
        if (convertView == null) {
            hv = new FollowViewHolder();
            convertView = View.inflate(context, R.layout.follow_item_layout, null);
            hv.avatarView = (ImageView) convertView.findViewById(R.id.follow_item_img);
            hv.nameView =  (TextView) convertView.findViewById(R.id.follow_item_name);
            hv.followButton =  (TextView) convertView.findViewById(R.id.follow_item_btn);
			hv.levelView = (TextView) convertView.findViewById(R.id.tv_user_level);
            hv.timeView = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(hv);
        } else {
            hv = (FollowViewHolder) convertView.getTag();
        }

        hv.nameView.setText(items.get(position).getUserName());

        String currentDate= DateUtil.getFullDateTime();
        // Whole minutes elapsed since the entry's DateTime; the chain below picks the largest unit
        // whose count stays under its next threshold.
        int totalMinutes=(int)DateUtil.diffMinutes(currentDate,items.get(position).getDataTime());
        // Labels read just now, N minutes, hours, days, months or years ago. A month counts as 30
        // days and a year as 12 such months, so 1500 minutes gives 25 hours, which is at least 24,
        // then 1500/60/24 = 1, shown as 1天前.
        if (totalMinutes<1){
            hv.timeView.setText("刚刚");
        }else if (totalMinutes<60){
            hv.timeView.setText(totalMinutes+"分钟前");
        }else if (totalMinutes/60<24){
            hv.timeView.setText(totalMinutes/60+"小时前");
        }else if (totalMinutes/60/24<30){
            hv.timeView.setText(totalMinutes/60/24+"天前");
        }else if (totalMinutes/60/24/30<12){
            hv.timeView.setText(totalMinutes/60/24/30+"月前");
        }else {
            hv.timeView.setText(totalMinutes/60/24/30/12+"年前");
        }
		// A level at or past the end of the icon array leaves the badge background as it was.
		if (items.get(position).getUserlevel() < levelIconIds.length) {
			hv.levelView.setBackgroundResource(levelIconIds[items.get(position).getUserlevel()]);
		}
        // An empty face URL clears any bitmap left on a recycled row and shows the default
        // drawable.
        if (TextUtils.isEmpty(items.get(position).getUserFace())) {
            hv.avatarView.setImageBitmap(null);
            hv.avatarView.setBackgroundResource(R.drawable.mr);
        } else {
            LoadingImgUtil.loadRoundImage(items.get(position).getUserFace(), hv.avatarView);
        }
        // The listener is set again on every bind, so it always carries the position of the row
        // being bound.
        hv.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unfollow(position);
            }
        });

        return convertView;
    }

    class FollowViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView followButton;
        TextView levelView;
        TextView timeView;
    }

    private void unfollow(final int position) {
        JSONObject json = new JSONObject();
        final DetailBean target = items.get(position);
        try {
            // The request body carries the followed user's ID under attentionuserid, together with
            // type 0.
            json.put("attentionuserid", items.get(position).getUserID());
            json.put("type", 0);

            pendingPosition = position;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The indicator shown here is dismissed in onComplete.
        LoadingManager.show(context);
        HttpClient.request("https://user-api.app.example/user/public/securityMobileHandler.do", "135", json.toString(), new ResponseCallback() {
            public void parseResponse(HttpResponse response, String resultStr) {
                // The base success handler runs first. A null body, a non-zero code or malformed
                // JSON leaves the list unchanged.
                super.onSuccess(response, resultStr);
                try {
                    if (resultStr != null) {
                        JSONObject result = new JSONObject(resultStr);
                        int code = result.optInt("code", -1);//	0:成功
                        if (code == 0) {
                            // The list changes only when code is 0. The entry requested is found
                            // again by value, so rows that moved since binding are not affected.
                            int index = items.indexOf(target);
                            if (index >= 0) {
                                items.remove(index);
                            }
                            notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(HttpResponse response, Object o) {
                // The response object is cast to String and passed to parseResponse.
                parseResponse(response, (String) o);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                LoadingManager.dismiss();
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }
        });
    }

}

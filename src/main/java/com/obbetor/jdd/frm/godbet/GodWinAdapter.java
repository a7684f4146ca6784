/*
 * Loads a ranking list from the server and shows each entry with its rank, avatar, name, level
 * badge, rank movement and PassCount value. loadWinList sends the request, rebuilds winItems from
 * a successful reply and drives the shared LoadingLayout through numeric states, depending on
 * whether the reply succeeded and whether rows are already shown. getView compares each item's
 * rowNo with its lastRowNo to choose an up, down, new or unchanged marker. Tapping a row logs an
 * action through UserDao, then navigates to that user.
 */
package com.obbetor.jdd.frm.godbet;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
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
import com.obbetor.jdd.navigator.NavigatorAction;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.LoadingLayout;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GodWinAdapter extends BaseAdapter {

    private GodWinActivity activity;
    /**
     * Rows shown by the list. A successful load that carries a data array clears and refills them.
     */
    private List<WinItem> winItems = new ArrayList<WinItem>();
    /**
     * Drawable resource IDs indexed by user level, read once in the constructor.
     */
    private int[] levelIconIds;

    /**
     * Status view whose numeric state loadWinList sets from each request's outcome.
     */
    private LoadingLayout loadingLayout;


    public GodWinAdapter(GodWinActivity activity,LoadingLayout loadingLayout) {
        this.activity = activity;
        this.loadingLayout = loadingLayout;
        loadLevelIcons();
    }


    private void loadLevelIcons() {
        TypedArray a = activity.getResources().obtainTypedArray(R.array.small_userlevel_img);
        levelIconIds = new int[a.length()];
        for (int i = 0; i < a.length(); i++)
            levelIconIds[i] = a.getResourceId(i, 0);
        a.recycle();

    }


    /**
     * Sends an empty JSON object as the body. listView may be null; when it is given, its refresh
     * indicator is stopped once the request completes.
     */
    public void loadWinList(final PullToRefreshListView listView) {

        JSONObject request = new JSONObject();
        // Status 4 is set before the request only when there are no rows or the layout is not in
        // state 0, so a refresh over rows already shown keeps them visible.
        if (getCount() == 0 || loadingLayout.getStatus() != 0) {
            loadingLayout.setStatus(4);
        }
        HttpClient.request("https://master-api.app.example/master/public/securityMobileHandler.do", "1615", request.toString(), new ResponseCallback() {
            public void parseResponse(HttpResponse response, String resultStr) {
                super.onSuccess(response, resultStr);
                try {
                    JSONObject resultJson = new JSONObject(resultStr);
                    // getInt throws when code is missing, and the catch turns that into status 3.
                    int code = resultJson.getInt("code");
                    if (code == 0) {
                        JSONArray dataArray = resultJson.optJSONArray("data");
                        // Rows are replaced only when data is an array; code 0 without one keeps
                        // the current rows.
                        if (dataArray != null) {
                            winItems.clear();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject object = dataArray.optJSONObject(i);
                                WinItem item = new WinItem();
                                item.userId = object.optString("UserID", "");
                                item.userName = object.optString("UserName", "");
                                item.isNew = object.optBoolean("IsNew", false);
                                item.lastRowNo = object.optInt("LastRowNo", 0);
                                item.passCount = object.optString("PassCount", "");
                                item.rowNo = object.optInt("RowNo", 0);
                                item.userFace = object.optString("UserFace", "");
                                item.userLevel = object.optInt("Userlevel", 0);
                                winItems.add(item);
                            }
                            notifyDataSetChanged();
                        }

                        // After code 0 the state is 1 when the list is empty and 0 when it has
                        // rows, whether or not this reply replaced them.
                        if (getCount() == 0) {
                            loadingLayout.setStatus(1);
                        } else {
                            loadingLayout.setStatus(0);
                        }
                    } else {
                        // A non-zero code shows the server's msg text with status 2.
                        String msg = resultJson.optString("msg");
                        loadingLayout.setErrorText(msg);
                        loadingLayout.setStatus(2);
                    }
                } catch (Exception e) {
                    notifyDataSetChanged();
                    loadingLayout.setStatus(3);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (listView != null) {
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                // A failed request changes the status only when no rows are shown, so rows from an
                // earlier load stay on screen.
                if (getCount() == 0) {
                    loadingLayout.setStatus(3);
                }
            }

            @Override
            public void onSuccess(HttpResponse response, Object o) {
                // The response object is cast to String and passed to parseResponse.
                parseResponse(response, (String) o);
            }
        });
    }


    @Override
    public int getCount() {
        return winItems.size();
    }

    @Override
    public Object getItem(int position) {
        return winItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WinViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_god_win, parent, false);
            holder = new WinViewHolder();
            holder.indexView = (TextView) convertView.findViewById(R.id.tv_win_index);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_win_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_win_name);
            holder.rankView = (TextView) convertView.findViewById(R.id.tv_win_rank);
            holder.numView = (TextView) convertView.findViewById(R.id.tv_win_num);
            holder.levelView = (TextView) convertView.findViewById(R.id.tv_user_level);
            holder.dividerView = (View) convertView.findViewById(R.id.view_lint_win);
            convertView.setTag(holder);
        } else {
            holder = (WinViewHolder) convertView.getTag();
        }

        // The divider is hidden on the first row and shown on the others; both branches are needed
        // because a recycled view may carry either state.
        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }


        final WinItem item = winItems.get(position);
        holder.indexView.setText(item.rowNo + "");
        LoadingImgUtil.loadRoundImage(item.userFace, holder.iconView);
        holder.nameView.setText(item.userName);
        if (item.userLevel < levelIconIds.length) {
            holder.levelView.setBackgroundResource(levelIconIds[item.userLevel]);
        }
        // A new entry shows the new icon with no number.
        if (item.isNew) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_god_new);
            if (drawable != null) {
                // setCompoundDrawables draws using the drawable's own bounds, so they are first
                // set to its minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.rankView.setCompoundDrawables(drawable, null, null, null);
            }
            holder.rankView.setText("");
        } else {
            // lastRowNo minus rowNo is the rank change. Going from 5 to 2 gives 3 with the up
            // icon, going from 2 to 5 gives -3, shown as 3 with the down icon, and no change shows
            // -- with no icon.
            if (item.lastRowNo - item.rowNo > 0) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_god_up);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.rankView.setCompoundDrawables(drawable, null, null, null);
                }
                holder.rankView.setText(" " + (item.lastRowNo - item.rowNo));
                holder.rankView.setTextColor(activity.getResources().getColor(R.color.ui_new_top_bar_bg));
            } else if (item.lastRowNo - item.rowNo < 0) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_god_down);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.rankView.setCompoundDrawables(drawable, null, null, null);
                }
                holder.rankView.setText(" " + (item.rowNo - item.lastRowNo));
                holder.rankView.setTextColor(activity.getResources().getColor(R.color.text_green));
            } else {
                holder.rankView.setTextColor(activity.getResources().getColor(R.color.common_txt_color));
                holder.rankView.setText("--");
                holder.rankView.setCompoundDrawables(null, null, null, null);
            }
        }
        holder.numView.setText(item.passCount);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs action 110212 before navigating. userId must parse as an int, or
                // Integer.valueOf throws NumberFormatException.
                UserDao.getInstance(activity).addAction(110212, "");
                // Route 10010 receives the user's numeric ID, 0 and the user's name.
                NavigatorAction action = NavigatorRouter.createAction(10010, Integer.valueOf(item.userId), 0, item.userName);
                NavigatorRouter.getInstance().navigate(action, activity);
            }
        });
        return convertView;
    }

    /**
     * Views of one row, looked up once at inflation and kept in the row's tag.
     */
    class WinViewHolder {
        TextView indexView;
        ImageView iconView;
        TextView nameView;
        TextView rankView;
        TextView numView;
        TextView levelView;
        View dividerView;
    }

    /**
     * One ranking row as parsed in loadWinList; getView compares rowNo with lastRowNo to choose
     * the movement marker.
     */
    class WinItem {
        public boolean isNew;
        public int lastRowNo;
        public String passCount;
        public int rowNo;
        public String userId;
        public String userName;
        public String userFace;
        public int userLevel;
    }

}

/*
 * Backs a list of users found by a nickname search, fetched one page at a time from a remote
 * service. A caller runs loadData to post the page request. The callback parses the reply, then
 * either replaces or extends the items list, records the page in pageInfo and refreshes the list.
 * getView turns each item into a row with a round avatar and the nickname. The part of the
 * nickname that matches the last keyword is marked through HTML format strings, and a tap on a row
 * opens that user. The keyword field ties the two halves together: it is written only after a
 * successful load and read on every row bind.
 */
package com.obbetor.jdd.frm.godbet;

import android.content.Context;
import android.text.Html;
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
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.Utility;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterSearchAdapter extends BaseAdapter{
    /**
     * Nickname from the last successful search. It stays null until the first successful load, and
     * getView looks it up inside every nickname.
     */
    private String keyword;
    private Context context;
    /**
     * Page to request next. A refresh resets it to 1; otherwise the caller sets it, and after a
     * successful load it is copied into pageInfo.
     */
    public int pageNum = 1;
    public PageInfo pageInfo = new PageInfo();
    /**
     * Rows collected so far. Pages append to it unless the first page or a refresh clears it.
     */
    private ArrayList<UserItem> items  = new ArrayList<>();
    public MasterSearchAdapter(Context context){
        this.context = context;
    }

    /**
     * With refresh true the request asks for page 1 and the reply replaces the list. With false it
     * asks for pageNum and the reply is appended. refreshListView may be null when there is no
     * pull-to-refresh to finish.
     */
    public void loadData(final PullToRefreshListView refreshListView, final String nickName, final boolean refresh){
        if(refresh){
            pageNum = 1;
        }
        JSONObject postbody = new JSONObject();
        // If building the body fails, the error is only logged and the request is still sent with
        // whatever fields were set.
        try {
            postbody.put("pageSize", pageInfo.getPagesize());
            postbody.put("pageNum", pageNum);
            postbody.put("nikeName", nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading indicator opened here is closed in onComplete.
        LoadingManager.show(context);
        // The body goes as JSON text. The reply reaches onSuccess below, which casts it to String
        // and passes it to handleSuccess.
        HttpClient.post("https://master-api.example/master/public/securityMobileHandler.do", "8356", postbody.toString(), new ResponseCallback() {
                    /**
                     * 处理成功回调
                     * @param response 响应内容
                     * @param data 响应数据
                     */
                    public void handleSuccess(HttpResponse response, String data){
                        super.onSuccess(response, data);
                        try {
                            JSONObject obj = new JSONObject(data);
                            // A code of 0 means success. Any other code shows the server's msg as
                            // a toast and leaves the list as it was.
                            if (obj.optInt("code") == 0) {
                                // The keyword changes only on success, so the highlighting always
                                // matches the rows on screen.
                                keyword = nickName;
                                // The list is cleared for page 1 or a refresh; otherwise rows are
                                // appended, so page 2 follows the rows of page 1.
                                if (pageNum == 1 || refresh) {
                                    items.clear();
                                }
                                // getJSONObject throws when "data" is missing; the catch below
                                // turns that into the parse-error toast.
                                JSONObject dataObj = obj.getJSONObject("data");
                                if (dataObj != null) {
                                    int totalNum = dataObj.optInt("totalNum", 0);
                                    // A total of zero shows the server's msg, but processing goes
                                    // on, so a first page with no hits ends with an empty list.
                                    if (totalNum == 0) {
                                        AppUtils.showToast(context, obj.optString("msg"));
                                    }
                                    JSONArray list = dataObj.optJSONArray("list");
                                    if (list != null) {
                                        for (int i = 0; i < list.length(); ++i) {
                                            JSONObject avdata = list.getJSONObject(i);
                                            UserItem services = new UserItem();
                                            // Missing fields become empty strings, so getView
                                            // never gets a null nickname from here.
                                            services.setUserId(avdata.optString("UserID", ""));
                                            services.setUserFace(avdata.optString("UserFace", ""));
                                            services.setNickName(avdata.optString("NickName", ""));

                                            items.add(services);
                                        }
                                    }
                                    // Stores the page just loaded and the server's total hit
                                    // count.
                                    pageInfo.setPageno(pageNum);
                                    pageInfo.setTotalCount(totalNum);
                                }
                                notifyDataSetChanged();
                            } else {
                                AppUtils.showToast(context, obj.optString("msg"));
                            }
                        } catch(Exception ex){
                            // Any failure while parsing, including a missing key or a bad cast,
                            // ends up here. Rows parsed before the failure stay in the list but
                            // are not redrawn.
                            AppUtils.showToast(context, "解析异常");
                        }
                    }

            @Override
            public void onComplete() {
                super.onComplete();
                // Closes the indicator opened before the request and ends the pull-to-refresh
                // animation when a list view was given.
                LoadingManager.dismiss();
                if (refreshListView !=null){
                    refreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
            }

            @Override
            public void onSuccess(HttpResponse response, Object data) {
                // The callback delivers the body as an Object; it is cast to String here for
                // handleSuccess.
                handleSuccess(response, (String) data);
            }
        });
    }



    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int index) {
        return items == null ? null : (UserItem)items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return items == null ? 0 : index;
    }

    @Override
    public View getView(final int index, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view. The ViewHolder stored in the
        // tag saves the findViewById calls on reuse.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.search_history_layout, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else{
            holder = (ViewHolder)view.getTag();
        }
        final UserItem item = items.get(index);
        holder.avatar.setVisibility(View.VISIBLE);
        LoadingImgUtil.loadRoundImage(item.getUserFace(), holder.avatar);
        String name = item.getNickName();
        // Finds the keyword in the name and picks a format. With keyword "ab": name "ab" uses
        // color_0 on the whole name; "abc" gives start 0 and uses color_1 with ("ab", "c"); "cab"
        // gives start 1 and end 3, equal to the length, and uses color_3 with ("c", "ab"); "xaby"
        // uses color_2 with ("x", "ab", "y"); "zz" gives -1 and plain text.
        int start = name.indexOf(keyword);
        int end = keyword.length() + start;
        if (keyword.equals(name)) {
            holder.nameView.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.search_name_color_0), name)));
        } else if (start == 0) {
            holder.nameView.setText(Html.fromHtml(String.format(context
                .getResources().getString(R.string.search_name_color_1), keyword, name
                .substring(end, name.length()))));
        } else if (start > -1 && end == name.length()) {
            holder.nameView.setText(Html.fromHtml(String.format(context
                .getResources().getString(R.string.search_name_color_3), name
                .substring(0, start), keyword)));
        } else if (start > -1) {
            holder.nameView.setText(Html.fromHtml(String.format(context
                .getResources().getString(R.string.search_name_color_2), name
                .substring(0, start), keyword, name.substring(end, name
                .length()))));
        } else {
            holder.nameView.setText(name);
        }
        // The listener holds this row's item, so a recycled view always opens the user it shows at
        // the moment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string user id is converted with Utility.toInt before navigating to
                // that user.
                NavigatorAction action = NavigatorRouter.createAction(10010, Utility.toInt(item.getUserId()), 0, item.getNickName());
                NavigatorRouter.getInstance().navigate(action, context);
            }
        });
        return view;
    }
    /**
     * Holds the avatar and name views of one row, found once when the row is inflated.
     */
    class ViewHolder{
        private ImageView avatar;
        private TextView nameView;

        public ViewHolder(View v){
            avatar = (ImageView) v.findViewById(R.id.userface);
            nameView = (TextView) v.findViewById(R.id.search_username);
        }

    }
    /**
     * Plain holder for one search hit, filled by handleSuccess.
     */
    class UserItem{
        private String userId;
        private String nickName;
        private String userFace;

        public String getUserId(){
            return userId;
            }

        public void setUserId(String userId){
            this.userId = userId;
            }

        public String getNickName(){
            return nickName;
            }

        public void setNickName(String nickName){
            this.nickName = nickName;
            }

        public String getUserFace(){
            return userFace;
            }

        public void setUserFace(String userFace){
            this.userFace = userFace;
            }

    }
}

/*
 * Lists the comments on one scheme below a header row, loads them page by page over HTTP, and lets
 * the user like, report, open or reply to a comment. loadComments posts the scheme id and
 * pageIndex, then parses the reply into CommentItem objects with their nested ChildComment
 * replies. It adds them to comments and passes the comment total and the scheme's like count to
 * the hosting RecommendDetailsActivity. getView binds each comment row and attaches click handlers
 * that call likeComment, open WebPageActivity or CommnetReportActivity, or show a CommentDialog
 * whose callback resets pageIndex and reloads. loadComments casts the context to
 * RecommendDetailsActivity, so the adapter is meant to live in that activity.
 */
package com.obbetor.jdd.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.GlobalState;
import com.obbetor.jdd.R;
import com.obbetor.jdd.bean.PageInfo;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.customview.CommentDialog;
import com.obbetor.jdd.frm.godbet.CommnetReportActivity;
import com.obbetor.jdd.frm.godbet.RecommendDetailsActivity;
import com.obbetor.jdd.frm.wap.WebPageActivity;
import com.obbetor.jdd.navigator.NavigatorRouter;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DateUtil;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.obbetor.jdd.util.sql.UserDao;
import com.obbetor.jdd.widget.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchemeCommentAdapter extends BaseAdapter {
    private Context context;
    String schemeId;
    /**
     * Drawable ids indexed by a commenter's userLevel.
     */
    private int[] levelIcons;
    /**
     * When true, liking and replying only show a toast; reporting and opening the reply thread
     * still work.
     */
    public boolean notFollowed;
    /**
     * The page to request next. Page 1 makes the response replace the list instead of appending to
     * it; the reply callback below resets it to 1.
     */
    public int pageIndex = 1;
    /**
     * The page size from here sets the request size. After each successful load it is updated with
     * the page number and the total count.
     */
    public PageInfo pageInfo = new PageInfo();
    private List<CommentItem> comments = new ArrayList<>();
    /**
     * Like count for the whole scheme, taken from the latest successful response and passed to the
     * activity together with the comment total.
     */
    public int schemeLikeNum;
    public SchemeCommentAdapter(Context context, String schemeId, int[] levelIcons, boolean notFollowed) {
        this.context = context;
        this.schemeId = schemeId;
        this.levelIcons = levelIcons;
        this.notFollowed = notFollowed;
    }

    /* 发送点赞请求 */
    private void likeComment(final long replyId, final int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("liketype", 1);
            jsonObject.put("orgtype", 2);
            jsonObject.put("orguserid", GlobalState.getInstance().getUserId());
            jsonObject.put("schemeId", schemeId);
            jsonObject.put("replyid", replyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoadingManager.show(context);
        HttpClient.post("https://info-api.company.example/info/public/safeMobileHandler.do", "5012", jsonObject.toString(), new ResponseCallback() {
            public void handleResult(HttpResponse httpResponse, String result) {
                super.onSuccess(httpResponse, result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // The server message is shown before the code is checked, so both success and
                    // refusal texts reach the user.
                    AppUtils.showToast(context, obj.optString("msg"));
                    if (obj.getInt("code") == 0) {
                        comments.get(position).likeCount++;
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any parse failure, including a missing or non-integer code, ends here with a
                    // generic toast.
                    AppUtils.showToast(context, "数据异常");
                }
            }

            @Override
            public void onSuccess(HttpResponse httpResponse, Object result) {
                this.handleResult(httpResponse, (String) result);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                LoadingManager.dismiss();
            }
        });
    }

    /**
     * One top-level comment parsed from an element of the response's item array; children holds
     * its nested replies in response order.
     */
    class CommentItem {
        long replyId;
        String nickname;
        String content;
        int userLevel;
        String userFace;
        String createTime;
        int likeCount;
        String userId;
        List<ChildComment> children = new ArrayList<>();
    }

    class ChildComment {
        String nickname;
        String content;
    }

    /* 下拉请求list */
    public void loadComments(final PullToRefreshListView plv) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", schemeId);
            jo.put("type", 1);
            jo.put("category", 4);
            jo.put("pageIndex", pageIndex);
            jo.put("pageSize", pageInfo.getPagesize());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post("https://info-api.company.example/info/public/safeMobileHandler.do", "100301", jo.toString(), new ResponseCallback() {
            public void handleResult(HttpResponse httpResponse, String result) {
                super.onSuccess(httpResponse, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only page 1 clears the list and later pages append, so a refresh must set
                    // pageIndex to 1 before calling.
                    if (pageIndex == 1) {
                        comments.clear();
                    }
                    JSONObject data = jsonObject.optJSONObject("data");
                    // The total is read before the code check, so a refused response still passes
                    // a count, 0 when there is no data object, to the activity below.
                    int countAll = data != null ? data.optInt("count", 0) : 0;
                    if (jsonObject.optInt("code", -1) == 0) {
                        schemeLikeNum = data.optInt("SchemeLikeNum", 0);
                        List<CommentItem> cs = new ArrayList<>();
                        JSONArray array = data.optJSONArray("item");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            CommentItem c = new CommentItem();
                            c.replyId = item.optLong("replyId");
                            c.likeCount = item.optInt("likeCount", 0);
                            c.content = item.optString("content");
                            c.userFace = item.optString("userFace");
                            c.userLevel = item.optInt("userlevel");
                            c.nickname = item.optString("nickname");
                            c.createTime = item.optString("createTime");
                            c.userId = item.optString("userId");
                            JSONArray childArray = item.optJSONArray("children");
                            c.children.clear();
                            // A comment without a children array ends up with an empty list.
                            for (int j = 0; childArray != null && j < childArray.length(); j++) {
                                JSONObject child = childArray.getJSONObject(j);
                                ChildComment cc = new ChildComment();
                                cc.content = child.optString("content");
                                cc.nickname = child.optString("nickname");
                                c.children.add(cc);
                            }
                            cs.add(c);
                        }
                        // New items are added only once the whole array has parsed, so a failure
                        // partway adds none of that page, although page 1 has already cleared the
                        // list.
                        comments.addAll(cs);
                        pageInfo.setPageno(pageIndex);
                        pageInfo.setTotalCount(countAll);
                    } else {
                        AppUtils.showToast(AppContext.getInstance(), jsonObject.optString("msg"));
                    }
                    ((RecommendDetailsActivity) context).updateVBottom(countAll, schemeLikeNum);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    AppUtils.showToast(AppContext.getInstance(), "解析异常");
                }
            }

            @Override
            public void onSuccess(HttpResponse httpResponse, Object result) {
                this.handleResult(httpResponse, (String) result);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (plv != null) {
                    plv.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public int getCount() {
        // One extra row at position 0 is the header, so list row i shows comments at index i - 1.
        return comments.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i - 1);
    }

    @Override
    public long getItemId(int i) {
        return i - 1;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        if (i == 0) {
            // With no comments, the header is a plain divider layout instead of the title layout.
            if (getCount() == 1) {
                return LayoutInflater.from(context).inflate(R.layout.line_solid_h, null);
            } else {
                return LayoutInflater.from(context).inflate(R.layout.god_recommend_title_item, null);
            }
        }
        CommentHolder holder = null;
        // Header views are inflated without a tag, so a recycled header fails this check and a
        // fresh comment layout is inflated.
        if (convertView != null && convertView.getTag() != null) {
            holder = (CommentHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.god_recommend_comment_item, null);
            holder = new CommentHolder();
            holder.userFaceView = (ImageView) convertView.findViewById(R.id.iv_user_face);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.levelView = (TextView) convertView.findViewById(R.id.tv_user_level);
            holder.supportView = (TextView) convertView.findViewById(R.id.tv_support);
            // The layout's initial text is saved in the tag so it can be restored on a reused row
            // whose comment has no likes.
            holder.supportView.setTag(holder.supportView.getText());
            holder.reportView = convertView.findViewById(R.id.tv_report);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.childLayout = (LinearLayout) convertView.findViewById(R.id.ly_child);
            convertView.setTag(holder);
        }

        final CommentItem item = comments.get(i - 1);
        LoadingImgUtil.loadRoundImage(item.userFace, holder.userFaceView);
        holder.nicknameView.setText(item.nickname);
        // Levels at or past the array length leave the background as it was, which on a reused row
        // is the previous comment's icon.
        if (item.userLevel < levelIcons.length)
            holder.levelView.setBackgroundResource(levelIcons[item.userLevel]);
        // The server time in "yyyy-MM-dd HH:mm:ss" form is shown as month, day, hours and minutes
        // only.
        Date date = DateUtil.parseDateDefaultLocale(item.createTime, "yyyy-MM-dd HH:mm:ss");
        String time = DateUtil.formatDateOrEmpty(date, "MM-dd HH:mm");
        holder.timeView.setText(time);
        holder.contentView.setText(item.content);
        // A reused row still holds the previous comment's reply views, so they are removed before
        // this comment's replies are added.
        holder.childLayout.removeAllViews();
        if (item.children.size() != 0) {
            holder.childLayout.setVisibility(View.VISIBLE);
            for (ChildComment child : item.children) {
                TextView tv = new TextView(context);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // Each reply is run through the god_scheme_comment_child string with the nickname
                // plus a colon and the content, then parsed as HTML.
                tv.setText(Html.fromHtml(String.format(context.getString(R.string.god_scheme_comment_child), child.nickname + ":", child.content)));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 4, 0, 4);
                tv.setLayoutParams(lp);
                holder.childLayout.addView(tv);
            }
        } else {
            holder.childLayout.setVisibility(View.GONE);
        }
        if (item.likeCount > 0) {
            // For 12 likes the label reads "12 赞".
            holder.supportView.setText(item.likeCount + " 赞");
        } else {
            holder.supportView.setText((CharSequence) holder.supportView.getTag());
        }

        // Held in final locals so the listeners capture this row's comment, not whatever the
        // reused holder shows later.
        final long replyId = item.replyId;
        final String userId = item.userId;
        holder.userFaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holder.childLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the replies block opens the reply thread for this reply and scheme in
                // WebPageActivity, with reporting enabled.
                Intent intent = new Intent(context, WebPageActivity.class);
                intent.putExtra("action_string", JSON.toJSONString(
                        NavigatorRouter.createAction(10006, 0, 0,
                                String.format("https://h5.company.example/common/pldetail/comment.html?source=app&id=%s&sid=%s", replyId + "", schemeId), "推荐详情")));
                intent.putExtra("back", new WebPageActivity.NoActionBackClickListener());
                intent.putExtra("isreport", true);
                intent.putExtra("reportType", 2);
                // Long.valueOf throws NumberFormatException if schemeId is not numeric.
                intent.putExtra("newsid", Long.valueOf(schemeId));
                context.startActivity(intent);
            }
        });

        holder.reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserDao.getInstance(context).addAction(15251, "");
                Intent intent = new Intent(context, CommnetReportActivity.class);
                intent.putExtra("newsid", schemeId);
                intent.putExtra("replyid", String.valueOf(replyId));
                context.startActivity(intent);
            }
        });
        holder.supportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notFollowed) {
                    AppUtils.showToast(context, "您尚未跟单，暂不可点赞");
                } else {
                    UserDao.getInstance(context).addAction(15250, "");
                    // i - 1 turns the list row into the comments index that likeComment updates.
                    likeComment(replyId, i - 1);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notFollowed) {
                    AppUtils.showToast(context, "您尚未跟单，暂不可评论");
                } else {
                    // Replies to this comment. After sending, pageIndex returns to 1 so that
                    // loadComments clears the list and fetches the first page again.
                    new CommentDialog(context, schemeId, replyId, userId, item.nickname, 0L, new CommentDialog.CommentCallback() {
                        @Override
                        public void onCommentSent() {
                            pageIndex = 1;
                            loadComments(null);
                        }
                    }).show();
                }
            }
        });

        return convertView;
    }

    class CommentHolder {
        ImageView userFaceView;
        TextView nicknameView;
        TextView levelView;
        TextView supportView;
        View reportView;
        TextView timeView;
        TextView contentView;
        LinearLayout childLayout;
    }
}

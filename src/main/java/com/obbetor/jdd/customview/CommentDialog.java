/*
 * Lets the user write a comment or a reply in a sheet at the bottom of the screen and posts it to
 * the server. The constructor keeps the reply fields, pins the window to the bottom at full width,
 * sets the reply hint and wires the send button to send(). send() builds the JSON request and
 * shows the app's loading indicator for the length of the post. When the server answers with code
 * 0, it closes the dialog and tells the callback.
 */
package com.obbetor.jdd.customview;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.obbetor.jdd.R;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A box at the bottom of the screen to write a comment on a scheme (command 100302). With a
 * replyId other than 0 it answers that comment, by replyUserId and replyNickName; parentReplyId is
 * the comment the thread hangs under (0 for a comment of its own). The callback runs once the
 * server took it.
 */
public class CommentDialog extends Dialog {

    public interface CommentCallback {
        void onCommentSent();
    }

    private final String schemeId;
    /**
     * 0 leaves the layout's default hint; the value is sent as replyid whether or not it is 0.
     */
    private final long replyId;
    private final String replyUserId;
    private final long parentReplyId;
    private final CommentCallback callback;
    private EditText contentInput;

    public CommentDialog(Context context, String schemeId, long replyId, String replyUserId, String replyNickName,
                         long parentReplyId, CommentCallback callback) {
        super(context);
        this.schemeId = schemeId;
        this.replyId = replyId;
        this.replyUserId = replyUserId;
        this.parentReplyId = parentReplyId;
        this.callback = callback;
        // A window feature must be requested before setContentView, because Android throws if it
        // is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comment);
        Window window = getWindow();
        // The window is null-checked before use; its height follows the layout's content.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        contentInput = (EditText) findViewById(R.id.et_comment_content);
        // The hint changes only when this is a reply and a nickname is known; the nickname is
        // formatted into the reply-hint resource string.
        if (replyId != 0 && !TextUtils.isEmpty(replyNickName)) {
            contentInput.setHint(String.format(context.getString(R.string.comment_reply_hint), replyNickName));
        }
        findViewById(R.id.tv_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Trimming makes text of only spaces count as empty, so "   " shows the empty-comment
        // toast and nothing is sent.
        final String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            AppUtils.showToast(getContext(), getContext().getString(R.string.comment_empty));
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("id", schemeId);
            // type and category are the same fixed values on every post; only the content and the
            // reply fields vary.
            params.put("type", 1);
            params.put("category", 4);
            params.put("content", content);
            params.put("replyid", replyId);
            params.put("replyuserid", replyUserId);
            params.put("parentreplyid", parentReplyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // onComplete below takes the indicator away again once the request ends.
        LoadingManager.show(getContext());
        HttpClient.post("https://info-api.lottery.example/info/public/safeMobileHandler.do", "100302", params.toString(), new ResponseCallback() {
            @Override
            public void onSuccess(HttpResponse response, Object result) {
                super.onSuccess(response, result);
                try {
                    // The result is parsed as a JSON string. The server's msg is toasted whatever
                    // the code, so a refusal still tells the user why.
                    JSONObject obj = new JSONObject((String) result);
                    AppUtils.showToast(getContext(), obj.optString("msg"));
                    // Only code 0 closes the dialog and runs the callback. Any other code leaves
                    // the text in the box so the user can send again. A missing code makes getInt
                    // throw, which leads to the catch below.
                    if (obj.getInt("code") == 0) {
                        dismiss();
                        callback.onCommentSent();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that has no integer code, ends here and leaves
                    // the dialog open.
                    AppUtils.showToast(getContext(), "数据异常");
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                LoadingManager.dismiss();
            }
        });
    }
}

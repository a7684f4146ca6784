/*
 * Shows a bottom sheet of four share targets and shares through the Umeng ShareAction with a fixed
 * icon. Content comes either from setShareContent, which is shared as is, or, after
 * setServerParams, from a server request built from the chosen platform code, business type and
 * lottery id. In server mode the response supplies the title, text and a URL whose {i}
 * placeholders are filled from formatArgs. The singleton keeps this configuration, the chosen
 * SHARE_MEDIA and the Context given to showShareDialog between calls, so whichever setter ran last
 * decides the mode. Each platform click, but not a cancel, is recorded as a local action.
 */
package com.obbetor.jdd.push;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.sql.UserDao;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * ShareManager - 分享管理器
 * 提供统一的分享功能，支持微信、QQ、QQ空间等平台。
 * 支持两种分享模式：
 * 1. 直接分享：使用 setShareContent() 设置好内容后直接分享
 * 2. 服务器分享：先调用 setServerParams() 设置参数，再 showShareDialog() 弹出分享面板
 */
public class ShareManager {
    /** 单例实例 */
    private static ShareManager instance = null;
    /** 分享内容标题 */
    private String shareTitle;
    /** 分享内容正文 */
    private String shareText;
    /** 分享内容链接 */
    private String shareUrl;
    /** 当前选中的分享平台 */
    private SHARE_MEDIA shareMedia;
    /** 服务器分享模式标志，true=通过服务器获取分享内容，false=直接分享 */
    private boolean serverShare = false;
    /** 彩种ID（服务器分享参数） */
    private int lottId;
    /** 服务器分享的业务类型 */
    private String bizType;
    /**
     * Element i replaces each "{i}" in a server-supplied URL. The array stays in place across
     * shares until it is set again, and it is ignored in direct mode.
     */
    private String[] formatArgs;
    /**
     * Set by showShareDialog and used by the toasts and by shareViaUmeng, which casts it to
     * Activity.
     */
    private Context context;

    /** 分享回调监听器，处理成功/失败/取消三种结果 */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            // Each of the three callbacks shows its toast on the context from the most recent
            // showShareDialog call.
            Toast.makeText(context, "分享取消", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable arg1) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
        }
    };

    private ShareManager() {

    }

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    public void setFormatArgs(String[] args) {
        this.formatArgs = args;
    }

    /**
     * 设置分享内容 - 直接分享模式（不请求服务器）。
     * 适用于分享内容已在本地构造好的场景。
     *
     * @param title 分享标题
     * @param text  分享正文
     * @param url   分享链接
     */
    public void setShareContent(String title, String text, String url) {
        // Switches to direct mode. lottId and bizType keep their old values but are not read in
        // this mode.
        this.serverShare = false;
        this.shareTitle = title;
        this.shareText = text;
        this.shareUrl = url;
    }

    /**
     * 设置服务器分享参数 - 从服务器获取分享内容模式。
     * 调用后 serverShare 标记为 true，实际分享时通过 HTTP 接口获取分享链接。
     *
     * @param lottId 彩种ID
     * @param btype  业务类型
     */
    public void setServerParams(int lottId, String btype) {
        // lottId and bizType are sent by buildShareParams. The direct-mode title, text and URL are
        // kept but not read while this flag is true.
        this.serverShare = true;
        this.lottId = lottId;
        this.bizType = btype;
    }

    /**
     * 弹出分享平台选择面板。
     * 对话框包含：微信、朋友圈、QQ空间、QQ 四个平台选项及取消按钮。
     * 点击平台后调用对应分享方法。
     *
     * @param context 上下文（用于创建对话框）
     */
    public void showShareDialog(Context context) {
        // Stored for the whole share flow, because the click listener and the later server
        // response both read this field.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        // 设置对话框宽度为屏幕宽度
        Point screenSize = AppUtils.getScreenSize(context);
        int windowWidth = screenSize.x;

        final Dialog mActionSheetDialog = new Dialog(context, R.style.dialog_actionsheet);
        mActionSheetDialog.setCanceledOnTouchOutside(true);
        mActionSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mActionSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content width is set explicitly to the full screen width, and the height wraps the
        // buttons.
        mActionSheetDialog.setContentView(view, new ViewGroup.LayoutParams(
                windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 设置各按钮点击事件
        view.findViewById(R.id.wechat).setOnClickListener(new ShareDialogClickListener(mActionSheetDialog));
        // Each button gets its own listener holding the same dialog, and onClick tells the buttons
        // apart by view id.
        view.findViewById(R.id.wxcircle).setOnClickListener(new ShareDialogClickListener(mActionSheetDialog));
        view.findViewById(R.id.qzone_on).setOnClickListener(new ShareDialogClickListener(mActionSheetDialog));
        view.findViewById(R.id.qq_on).setOnClickListener(new ShareDialogClickListener(mActionSheetDialog));
        view.findViewById(R.id.confirm_cancel).setOnClickListener(new ShareDialogClickListener(mActionSheetDialog));

        mActionSheetDialog.show();
    }

    /**
     * 分享入口：根据模式选择直接分享或请求服务器获取分享内容。
     *
     * @param btype 分享平台编码
     */
    private void shareToPlatform(String btype) {
        // Direct mode shares immediately, using the shareMedia the click listener has just set.
        if (!serverShare) {
            shareViaUmeng(context, shareTitle, shareText, shareUrl, shareMedia);
        } else {
            // btype here is the platform code such as "weixin", sent as sharecode. The stored
            // bizType is sent as btype.
            String js = buildShareParams(btype, this.bizType);
            HttpClient.request("https://appadmin-api.lottery.example/appadmin/public/safeMobileHandler.do", "9031", js, new ResponseCallback<String>() {

                @Override
                public void onSuccess(HttpResponse response, String content) {
                    super.onSuccess(response, content);
                    // A null body shows the generic problem message and does not share.
                    if (content != null) {
                        handleShareResponse(content);
                    } else {
                        Toast.makeText(context, context.getString(R.string.problem_01), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * 构建服务器分享请求参数。
     *
     * @param sharecode 分享编码
     * @param btype     业务类型
     * @return JSON 字符串
     */
    private String buildShareParams(String sharecode, String btype) {
        JSONObject js = new JSONObject();
        try {
            js.put("sharecode", sharecode);
            js.put("btype", btype);
            // Sent as an int, and it is 0 if setServerParams was never called.
            js.put("lottid", this.lottId);
        } catch (JSONException e) {
            Log.e("error", e.toString());
        }
        return js.toString();
    }

    /**
     * 处理服务器返回的分享内容。
     * 解析标题、正文和链接，进行格式化后发起分享。
     *
     * @param content 服务器返回的 JSON 字符串
     */
    private void handleShareResponse(String content) {
        try {
            JSONObject js = new JSONObject(content);
            // A missing code throws and shows the generic problem message.
            int ret = js.getInt("code");
            if (ret == 0) {
                String dataStr = js.optString("data");
                // An empty data value or an empty object means there is nothing to share, and the
                // server's msg is shown instead.
                if ("".equals(dataStr) || "{}".equals(dataStr)) {
                    Toast.makeText(AppContext.getInstance(), js.getString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    // Data that is not a JSON object fails the cast and shows the generic problem message.
                    JSONObject shareData = (JSONObject) new JSONTokener(js.getString("data")).nextValue();
                    String title = shareData.optString("title", "");
                    String text = shareData.optString("content", "");
                    String url = shareData.optString("url", "");
                    // 格式化URL中占位符
                    if (!TextUtils.isEmpty(url) && formatArgs != null && formatArgs.length > 0) {
                        for (int i = 0; i < formatArgs.length; i++) {
                            url = url.replace("{" + i + "}", formatArgs[i]);
                        }
                    }
                    // 确保URL有协议前缀
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    // Reads shareMedia when the response arrives, so a click that happens before
                    // the response changes the target platform.
                    this.shareViaUmeng(context, title, text, url, shareMedia);
                }
            } else {
                Toast.makeText(AppContext.getInstance(), js.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.problem_01), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 统一的分享执行方法，通过友盟 SDK 发起分享。
     *
     * @param context  上下文
     * @param title    分享标题
     * @param text     分享正文
     * @param url      分享链接
     * @param platform 目标平台
     */
    public void shareViaUmeng(Context context, String title, String text, String url, SHARE_MEDIA platform) {
        UMImage image = new UMImage(context, R.drawable.share_icon);
        // A context that is not an Activity throws ClassCastException here.
        new ShareAction((Activity) context)
                .withText(text)
                .withMedia(image)
                .withTargetUrl(url)
                .withTitle(title)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 分享对话框按钮点击监听器。
     * 根据点击的按钮 ID 设置对应的分享平台并执行分享。
     */
    class ShareDialogClickListener implements View.OnClickListener {
        private Dialog dialog;

        public ShareDialogClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // shareMedia must be set before shareToPlatform, which reads it directly or, in server
            // mode, when the response arrives.
            switch (v.getId()) {
                // Returns before the action record at the end, so a cancel is not logged.
                case R.id.confirm_cancel:
                    dialog.dismiss();
                    return;
                case R.id.wechat:
                    // Each platform case sets shareMedia before calling shareToPlatform, sends its
                    // own code ("weixin", "weixinfriend", "qqfriend", "qq"), and then closes the
                    // sheet.
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    shareToPlatform("weixin");
                    dialog.dismiss();
                    break;
                case R.id.wxcircle:
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                    shareToPlatform("weixinfriend");
                    dialog.dismiss();
                    break;
                case R.id.qzone_on:
                    shareMedia = SHARE_MEDIA.QZONE;
                    shareToPlatform("qqfriend");
                    dialog.dismiss();
                    break;
                case R.id.qq_on:
                    shareMedia = SHARE_MEDIA.QQ;
                    shareToPlatform("qq");
                    dialog.dismiss();
                    break;
            }
            // 记录分享方式
            JSONObject params = new JSONObject();
            // Reached for every platform click, so the share is recorded even if it later fails or
            // is cancelled in the target app.
            try {
                params.put("Way", shareMedia);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UserDao.getInstance(context).addAction(80027, params.toString());
        }
    }
}

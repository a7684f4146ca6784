/*
 * Stand-in for Umeng share (no registry serves it). No share client can be reached here, so share()
 * reports to the callback that the share was cancelled; the link it was handed is kept in sharedUrl.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String targetUrl;
    /** The link of the latest share. */
    public static String sharedUrl;

    public ShareAction(Activity activity) {
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        targetUrl = url;
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        sharedUrl = targetUrl;
        if (listener != null) {
            listener.onCancel(platform);
        }
    }
}

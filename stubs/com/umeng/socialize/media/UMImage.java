/* Stand-in for Umeng share (no registry serves it): an image attached to a share. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}

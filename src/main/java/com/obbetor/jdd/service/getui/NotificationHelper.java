/*
 * Builds and posts custom-layout notifications for push messages and cancels them by id.
 * showDefinedNotification fills a RemoteViews with the app icon, the title and the message
 * rendered as HTML, and attaches click and delete broadcasts that carry the type and the push
 * bundle. showNotification then applies sound, vibration and either auto-cancel or ongoing flags
 * from the bundle and posts the notification under the bundle's notifyid, 1000 when there is no
 * bundle. The click broadcast is what ActionReceiver handles.
 */
package com.obbetor.jdd.service.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;

public class NotificationHelper {
    /**
     * Takes the same id that showNotification posted under, usually the bundle's notifyid.
     */
    public static void cancelNotification(int notifyId) {
        NotificationManager notificationManager = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notifyId);
    }

    public static void showNotification(RemoteViews remoteView, PendingIntent contentIntent,
                                        PendingIntent deleteIntent, Bundle bundle) {
        String title = AppContext.getInstance().getResources().getString(R.string.app_name);
        // Fills the public Notification fields directly; contentView replaces the standard layout
        // with the custom one.
        Notification notification = new Notification();
        long when = System.currentTimeMillis();
        notification.when = when;
        notification.tickerText = title; // 通知时在状态栏显示的内容
        notification.icon = R.mipmap.app_icon; // 通知时在状态栏显示的图标
        notification.contentIntent = contentIntent;// 点击通知时转移内容
        notification.deleteIntent = deleteIntent;
        notification.contentView = remoteView; // 通知栏显示所用到的布局文件

        if (bundle != null) {
            // The default-sound flag is added, and sound ends up as the media store URI assigned
            // last.
            if (bundle.getBoolean("ring")) {
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.sound = Uri.parse("file:/ sdcard /notification/ringer.mp3");
                notification.sound = Uri.withAppendedPath(
                        MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
            }
            if (bundle.getBoolean("vibrate")) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                // In a vibration pattern, values alternate between wait and vibrate times in
                // milliseconds: 0 wait, 100 on, 200 off, 300 on.
                notification.vibrate = new long[]{0, 100, 200, 300};
            }
            // With a null bundle none of these flags are set; a bundle without clearable gets the
            // ongoing flag.
            if (bundle.getBoolean("clearable")) {
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
            } else {
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
            }
        }

        NotificationManager mNotificationManager = (NotificationManager) AppContext.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again under an existing id replaces that notification.
        mNotificationManager.notify(bundle != null ? bundle.getInt("notifyid", 1000) : 1000, notification);
    }

    /**
     * 推送，显示通知：自定义通知
     *
     * @param title
     * @param message
     */
    @SuppressWarnings("deprecation")
    public static void showDefinedNotification(String title, String message, Bundle bundle, int type) {
        // Nothing is shown when the title or the message is null or empty.
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(title)) {
            RemoteViews remoteView = new RemoteViews(AppContext.getInstance().getPackageName(),
                    R.layout.notification_defined);
            remoteView.setImageViewResource(R.id.iv_icon, R.mipmap.app_icon);
            remoteView.setTextViewText(R.id.tv_title, title);
            remoteView.setTextViewText(R.id.tv_content, Html.fromHtml(message));
            Intent intentClicked = new Intent("com.obbetor.jdd.action_clicked");
            intentClicked.putExtra("notifytype", type);

            if (bundle != null) {
                intentClicked.putExtras(bundle); //bundle包含了配置通知是否响铃、震动，是否可自动消失等配置
            }

            // Using notifyid as the request code gives each notification its own PendingIntent.
            // FLAG_UPDATE_CURRENT only refreshes the extras when the same id is reused.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContext.getInstance(),
                    bundle != null ? bundle.getInt("notifyid", 1000) : 1000, intentClicked, PendingIntent.FLAG_UPDATE_CURRENT); // 处理点击通知栏的处理

            // 处理删除通知栏的处理
            Intent intentDeleted = new Intent("com.obbetor.jdd.action_deleted");
            // Fired when the user dismisses the notification; it carries the same type and extras
            // as the click intent, with its own PendingIntent under the same request code.
            intentDeleted.putExtra("notifytype", type);

            if (bundle != null) {
                intentDeleted.putExtras(bundle);
            }

            PendingIntent pendingIntentDelete = PendingIntent.getBroadcast(AppContext.getInstance(),
                    bundle != null ? bundle.getInt("notifyid", 1000) : 1000, intentDeleted, PendingIntent.FLAG_UPDATE_CURRENT);

            showNotification(remoteView, pendingIntent, pendingIntentDelete, bundle);    // 显示通知
        }
    }
}

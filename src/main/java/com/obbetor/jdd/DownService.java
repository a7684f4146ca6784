package com.obbetor.jdd;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.obbetor.jdd.download.DownloadListener;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.util.PreferencesUtils;
import com.obbetor.jdd.util.UpgraderUtil;

import java.io.File;

/**
 * Downloads a new version in the background (update mode 2). Extras: apkName (the file under the
 * download base), updateMes (what the version brings), newVerCode. Once downloaded, the version
 * code is kept in the "jdd" preferences as "newVerCode", so the same version is not fetched
 * again, and a notification offers to install it; a file that is not this app signed like the
 * installed one is deleted instead.
 */
public class DownService extends Service {

    private static final int NOTIFICATION_ID = 2001;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String apkName = intent == null ? null : intent.getStringExtra("apkName");
        if (TextUtils.isEmpty(apkName)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String updateMes = intent.getStringExtra("updateMes");
        final int newVerCode = intent.getIntExtra("newVerCode", 0);
        HttpClient.download("http://mobile.example/android/" + apkName,
                Environment.getExternalStorageDirectory().getAbsolutePath(), new DownloadListener() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        stopSelf(startId);
                    }

                    @Override
                    public void onComplete(File file) {
                        if (new UpgraderUtil(DownService.this, true).isSignedLikeInstalledApp(file)) {
                            new PreferencesUtils(DownService.this, "jdd").putInt("newVerCode", newVerCode);
                            notifyDownloaded(file, updateMes);
                        } else {
                            file.delete();
                        }
                        stopSelf(startId);
                    }
                });
        return START_NOT_STICKY;
    }

    private void notifyDownloaded(File file, String updateMes) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle(getString(R.string.new_version_downloaded))
                .setContentText(updateMes)
                .setAutoCancel(true)
                .setContentIntent(pending);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}

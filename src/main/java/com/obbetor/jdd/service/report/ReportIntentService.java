/*
 * Collects the recorded user actions that are not yet uploaded, writes them to a file and uploads
 * that file. The local record is cleared only when the server answers "true". Each intent may
 * first add action 1004 when its "isDestory" extra is true, so that action is part of the same
 * upload. A flag stops a second upload from starting on this instance while one is still in
 * progress.
 */
package com.obbetor.jdd.service.report;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.util.sql.FileUtils;
import com.obbetor.jdd.util.sql.UserDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 行为记录文件上报服务
 */
public class ReportIntentService extends IntentService {

    /**
     * Overwritten from the intent extra on every handled intent.
     */
    public boolean destroyed = false;

    /**
     * Set when an upload starts and cleared in onComplete; while it is true, uploadFile returns
     * without sending the file it was given.
     */
    public boolean uploading = false;

    public ReportIntentService() {
        super("ReportIntentService");
    }

    /**
     * 记录并保存上报文件路径
     */
    private String resolveFilePath(String action) {
        return FileUtils.saveToFile(action);
    }

    /**
     * 清除上报记录
     */
    private void clearUploadRecord() {
        UserDao.getInstance(this).markUploaded();
    }

    /**
     * 上传文件
     */
    private void uploadFile(final String filePath) {
        File file = new File(filePath);
        List<File> process = new ArrayList<File>();
        process.add(file);
        //检查是否可以上报
        if (!uploading) {
            uploading = true;
            // 上报机制
            HttpClient.uploadFiles("https://collector.example/facetcollector/files", "", "", process, new ResponseCallback() {
                public void onSuccess(HttpResponse httpResponse, String body) {
                    super.onSuccess(httpResponse, body);
                    /**
                     * 上报成功清空记录、移除已上报文件
                     */
                    if ("true".equalsIgnoreCase(body.trim())) {
                        clearUploadRecord();
                        FileUtils.deleteFile(filePath);
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    uploading = false;
                }

                @Override
                public void onSuccess(HttpResponse httpResponse, Object body) {
                    onSuccess(httpResponse, (String) body);
                }
            });
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            destroyed = intent.getBooleanExtra("isDestory", false);
            if (destroyed) {
                // Added before the unuploaded actions are read, so this upload already includes
                // it.
                UserDao.getInstance(AppContext.getInstance()).addAction(1004, "");
            }
            //获取未上报的数据
            String actions = UserDao.getInstance(this).getUnuploadAction();
            // Action text shorter than 5 characters is not written or uploaded.
            if (!TextUtils.isEmpty(actions) && actions.length() >= 5) {
                String filePath = resolveFilePath(actions);
                // An empty path from saveToFile skips the upload.
                if (!TextUtils.isEmpty(filePath)) {
                    uploadFile(filePath);
                }
            }
        }
    }
}

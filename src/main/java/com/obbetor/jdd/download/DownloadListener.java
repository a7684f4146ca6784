package com.obbetor.jdd.download;

import java.io.File;

/**
 * Progress and result of HttpClient.download, delivered on the main thread.
 */
public interface DownloadListener {
    void onProgress(int progress);

    void onFailure(int code, String msg);

    void onComplete(File file);
}

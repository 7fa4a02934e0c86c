package com.valbelor.com.utils;

import android.app.Activity;

import com.valbelor.com.utils.download.FileDownloadCallback;
import com.valbelor.com.utils.download.FileDownloadTask;

import java.io.File;

public class HttpRequest {

    /**
     * Downloads url into target in the background; callback hears start, progress and the
     * outcome on the UI thread. Call on the UI thread.
     */
    public static void download(Activity activity, String url, File target, FileDownloadCallback callback) {
        new FileDownloadTask(activity, url, target, callback).execute();
    }
}

/*
 * No-op hooks for download start, progress, success and failure; override as needed.
 */
package com.valbelor.com.utils.download;

public class FileDownloadCallback {
    public void onStart() {}
    public void onProgress(int progress, long speed) {}
    public void onDone() {}//下载成功时调用该方法
    public void onFailure() {}//下载失败时调用该方法
}

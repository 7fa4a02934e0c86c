/*
 * Downloads a URL into a target file on a background thread with OkHttp, reporting to an optional
 * callback on the UI thread. The constructor builds the client, creates the parent directories and
 * deletes any existing target. onPreExecute records the start time used for speed. doInBackground
 * runs the request and streams the body through saveFile, which publishes (bytes so far, total)
 * pairs. onPostExecute then calls onFailure, or onDone and registers the file in the video
 * MediaStore.
 */
package com.valbelor.com.utils.download;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.valbelor.com.utils.Fileutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloadTask extends AsyncTask<Void, Long, Boolean> {
    private String url;
    private FileDownloadCallback callback;
    private OkHttpClient okHttpClient;
    private File target;
    private Activity activity;
    /**
     * Start time set in onPreExecute; the baseline for the average speed in onProgressUpdate.
     */
    private long previousTime;

    public FileDownloadTask(Activity activity, String url, File file, FileDownloadCallback callback) {
        this.url = url;
        this.activity = activity;
        this.okHttpClient = OkHttpFinal.getInstance().getOkHttpClientBuilder().build();
        this.callback = callback;
        this.target = file;
        Fileutils.mkdirs(file.getParentFile());
        // Removing an old file up front means the target holds only bytes written by this
        // download.
        if (file.exists()) {
            file.delete();
        }
    }

    protected void onPreExecute() {

        super.onPreExecute();
        previousTime = System.currentTimeMillis();
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Response response = null;
        boolean result = false;
        Request request = new Request.Builder().url(url).build();
        try {
            response = okHttpClient.newCall(request).execute();
            long totalLength = response.body().contentLength();
            saveFile(response);
            // Succeeds only on a success status with the bytes on disk equal to the declared
            // length. An error status, an unknown length (-1) or any exception leaves it false.
            result = response.isSuccessful() && totalLength == target.length();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);

        if (callback != null && values != null && values.length >= 2) {
            long progress = values[0];
            long totalSize = values[1];
            // Percent of the declared total, computed in float; for example, 512 of 2048 bytes
            // gives 25.
            int progressInt = (int) (progress * 100.0F / totalSize);
            long currentTime = System.currentTimeMillis();
            // Average bytes per second since the start, with elapsed time truncated to whole
            // seconds. Under one second it divides by 1 instead of 0; for example, 3000 bytes
            // after 1500 ms gives 1 second and a speed of 3000.
            long elapsedSeconds = (currentTime - previousTime) / 1000;
            long speed = progress / ((elapsedSeconds == 0) ? elapsedSeconds + 1 : elapsedSeconds);
            callback.onProgress(progressInt, speed);
        }
    }

    /**
     * Adds the file to the external video MediaStore as mp4, using raw column names for its path,
     * size, name and the current time.
     */
    public void insertIntoMediaStore(File path) {
        ContentResolver contentResolver = activity.getContentResolver();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("title", path.getName());
        contentvalues.put("_display_name", path.getName());
        contentvalues.put("datetaken", System.currentTimeMillis());
        contentvalues.put("date_modified", System.currentTimeMillis());
        contentvalues.put("date_added", System.currentTimeMillis());
        contentvalues.put("_data", path.getAbsolutePath());
        contentvalues.put("_size", path.length());
        contentvalues.put("mime_type", "video/mp4");
        contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentvalues);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            if (callback != null) {
                callback.onDone();
                // MediaStore registration happens only when a callback is set, and after onDone
                // returns.
                insertIntoMediaStore(target);
            }
        } else {

            if (callback != null) {
                callback.onFailure();
            }
        }

    }

    /**
     * Copies the body in 2048-byte chunks into the target and returns its absolute path. Read and
     * write IOExceptions propagate to doInBackground, which reports failure. Errors while closing
     * the streams are ignored.
     */
    public String saveFile(Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;

        try {
            is = response.body().byteStream();
            long total = response.body().contentLength();
            File file = new File(target.getParentFile(), target.getName());
            Fileutils.mkdirs(target.getParentFile());
            fos = new FileOutputStream(file);
            long current = 0;
            while ((len = is.read(buf)) != -1) {
                current += len;
                fos.write(buf, 0, len);

                // A fresh array is made for each chunk because publishProgress delivers values to
                // the UI thread later.
                Long[] pro = new Long[]{current, total};
                if (callback != null)
                    publishProgress(pro);
            }
            fos.flush();

            return target.getAbsolutePath();

        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }
}

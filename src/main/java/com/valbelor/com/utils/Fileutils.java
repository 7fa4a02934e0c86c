package com.valbelor.com.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Camera capture files: the folder they go to, the capture intent and the FileProvider uri that
 * hands them to the camera and crop apps.
 */
public class Fileutils {

    private static String fileDir;

    /**
     * Sets up the capture folder, external storage /valbelor/camera.
     */
    public static void init() {
        File dir = new File(Environment.getExternalStorageDirectory(), "valbelor" + File.separator + "camera");
        mkdirs(dir);
        fileDir = dir.getAbsolutePath();
    }

    /**
     * The capture folder (no trailing separator); init() sets it up.
     */
    public static String getFileDir() {
        if (fileDir == null) {
            init();
        }
        return fileDir;
    }

    /**
     * Opens the camera app, which writes the photo to file; the result comes back to the activity
     * under requestCode.
     */
    public static void startActionCapture(Activity activity, File file, int requestCode) {
        if (activity == null || file == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showTextToas(activity, "没有可用的相机");
        }
    }

    /**
     * A content uri for file from the app's FileProvider (authority "&lt;package&gt;.fileprovider").
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Creates dir and its missing parents; true when it exists afterwards.
     */
    public static boolean mkdirs(File dir) {
        if (dir == null) {
            return false;
        }
        return dir.exists() || dir.mkdirs();
    }
}

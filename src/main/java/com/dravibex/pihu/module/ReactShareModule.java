/*
 * Exposes native methods to React Native under the name RNShare for sharing one or several remote
 * images through the system chooser and for saving one image to the gallery. Each image is read
 * from Fresco's main disk cache or fetched over HTTP, decoded into a Bitmap and inserted into
 * MediaStore. The content URI string that MediaStore returns is what goes on the outgoing intent.
 * Every public entry point first calls checkPermission, which needs a foreground activity and
 * granted write storage access. The class keeps no state of its own between calls.
 */
package com.dravibex.pihu.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class ReactShareModule extends ReactContextBaseJavaModule {
    private static final String TAG = "ReactShareModule";
    /**
     * getName returns this, so JavaScript reaches these methods under this name.
     */
    private static final String REACT_CLASS = "RNShare";

    public ReactShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Returns a stream of the image bytes, or null when the image is neither cached nor fetchable.
     */
    private InputStream getImageStream(String path) {
        FileCache mainFileCache = Fresco.getImagePipelineFactory().getMainFileCache();
        try {
            // The raw path string is the key, so a cache hit needs an entry stored under exactly
            // the same string.
            SimpleCacheKey cacheKey = new SimpleCacheKey(path);
            if (mainFileCache.hasKey(cacheKey)) {
                return  mainFileCache.getResource(cacheKey).openStream();
            } else {
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                // Only status 200 yields a stream; a 304, a redirect or an error status falls
                // through to null.
                if (conn.getResponseCode() == 200) {
                    return conn.getInputStream();
                }
            }
        } catch (Exception e) {

        }
        // Any exception is swallowed, including a bad URL or a failed connection, and also ends
        // here as null.
        return null;
    }

    @ReactMethod
    public void share(String url, String content, Promise promise) {
        // Without write permission, this only requests it and rejects, so nothing is shared.
        if (checkPermission()) {
            Bitmap bf  = BitmapFactory.decodeStream(getImageStream(url));

            // The bitmap goes into MediaStore so the target app gets a content URI it can read.
            // An image that could not be fetched or decoded gives no path, and the call is rejected.
            String path = insertImage(bf);
            if (path == null) {
                promise.reject("share", "image not saved");
                return;
            }

            Uri uri = Uri.parse(path);

            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);
            share_intent.setType("image/*");
            share_intent.putExtra(Intent.EXTRA_STREAM, uri);
            // From here on share_intent is the chooser wrapper, so the extra below is set on the
            // chooser intent rather than on the wrapped send intent.
            share_intent =Intent.createChooser(share_intent, "分享到");

            share_intent.putExtra("Kdescription",content);

            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                currentActivity.startActivity(share_intent);
            } else {
                getReactApplicationContext().startActivity(share_intent);
            }
            // Resolves as soon as the chooser is launched, not when the user picks a target or the
            // target finishes.
            promise.resolve("");
        } else {
            promise.reject("share", "no storage permission");
        }
    }

    /**
     * Takes no promise, so a missing permission or a failed save gives JavaScript no signal.
     */
    @ReactMethod
    public void save(String url) {
        if (checkPermission()) {
            Bitmap bf  = BitmapFactory.decodeStream(getImageStream(url));
            String path = insertImage(bf);
            if (path == null) {
                return;
            }
            // Broadcasts a media scan for the MediaStore URI so gallery apps notice the new image.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.parse(path);
            mediaScanIntent.setData(contentUri);
            getReactApplicationContext().sendBroadcast(mediaScanIntent);
        }
    }

    @ReactMethod
    public void sharemore(ReadableArray list, String content, Promise promise){

        ArrayList<Uri> imageList = new ArrayList<>();

        if (checkPermission()) {

            // Images are fetched and inserted one after another, each with its own network call.
            // Any whose path comes back null is skipped. With three URLs where one fails, two URIs
            // are shared.
            for(int i = 0; i<list.size();i++){
                String url = list.getString(i);
                Bitmap bf  = BitmapFactory.decodeStream(getImageStream(url));
                String path = insertImage(bf);
                if(path != null){
                    imageList.add(Uri.parse(path));
                }
            }

            Intent share_intent = new Intent();

            share_intent.setAction(Intent.ACTION_SEND_MULTIPLE);

            //设置分享的数据类型为图片
            share_intent.setType("image/*");

            share_intent.putExtra("Kdescription",content);


            //接受的参数为list集合类型,所以需要把解析到的图片放入到list集合
            share_intent.putExtra(Intent.EXTRA_STREAM, imageList);
            share_intent =Intent.createChooser(share_intent, "分享到");
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                currentActivity.startActivity(share_intent);
            } else {
                getReactApplicationContext().startActivity(share_intent);
            }
            // Resolves even when no image was saved, in which case an empty list is shared.
            promise.resolve("");
        } else {
            promise.reject("sharemore", "no storage permission");
        }
    }

    /**
     * Returns the URI string that MediaStore gives for the stored image, or the empty string if
     * the insert throws.
     */
    private String insertImage(Bitmap bf) {
        String path = "";
        try {
            // The image is stored with an empty title and description.
            path = MediaStore.Images.Media.insertImage(getReactApplicationContext().getContentResolver(), bf, "", ""
            );
        } catch (Exception e) {
        }

        return path;
    }

    /**
     * Returns true only when a foreground activity exists and WRITE_EXTERNAL_STORAGE is already
     * granted.
     */
    private boolean checkPermission() {
        // With no activity in front there is none to check or ask with, so the call is refused.
        if (getCurrentActivity() == null) return false;
        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };


        int permission = ContextCompat.checkSelfPermission(getCurrentActivity(),
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only write access is checked, but both read and
        // write are requested, with request code 1.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getCurrentActivity(), PERMISSIONS, 1);
            // The permission result is not handled here, so the JavaScript side must call again
            // after the user grants access.
            return false;
        } else {
            return true;
        }
    }


    /**
     * Uses Glide to download the original-size image into Glide's cache and returns that file's
     * path. The get() call blocks until the download finishes. An interruption or a failed
     * download leaves the result as the empty string.
     */
    private String getImagePathFromCatch(String url) {
        String path = "";
        try {
            File file = Glide.with(getCurrentActivity())
                    .load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
            path = file.getPath();

        }catch (InterruptedException | ExecutionException e){

        }
        return path;
    }

}

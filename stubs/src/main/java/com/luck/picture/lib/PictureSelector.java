// Stand-in for the PictureSelector library's PictureSelector (not served): starts picking
// (openGallery(...)...forResult, through the system picker), turns the picker's answer into
// LocalMedia (obtainMultipleResult) and shows picked pictures full screen (openExternalPreview).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** The options of the last forResult, applied when its answer is read. */
    static PictureSelectionModel pending;
    static Context appContext;

    private final WeakReference<Activity> activity;
    private final WeakReference<Fragment> fragment;
    private int themeStyle;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    /** Picking from the gallery; mimeType is PictureMimeType.ofImage(), ofVideo() or ofAll(). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    public PictureSelector themeStyle(int themeStyleId) {
        // The style id is stored but nothing here applies it, while the library styles its own
        // picker screens with it.
        themeStyle = themeStyleId;
        return this;
    }

    /** Shows the pictures full screen, starting at position; a tap closes the preview. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        Activity host = getActivity();
        if (host == null || medias == null || medias.isEmpty()) {
            return;
        }
        // This shows a dialog over the host rather than starting the library's separate preview
        // activity.
        new PicturePreviewDialog(host, medias, position).show();
    }

    Activity getActivity() {
        return activity.get();
    }

    Fragment getFragment() {
        return fragment.get();
    }

    /**
     * The items the system picker answered with (its clip data, or its single data uri), after the
     * items passed to selectionMedia, at most maxSelectNum in all. Each path is a readable file:
     * the media store's file, or else a copy in the picker's cache folder.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // The library reads the chosen list from the result intent's extras. This rebuilds it from
        // the intent's uris and the options of the latest forResult, held in a static field, so an
        // answer to an older request is read with the newer options.
        PictureSelectionModel options = pending;
        List<LocalMedia> result = new ArrayList<>();
        int max = Integer.MAX_VALUE;
        if (options != null) {
            result.addAll(options.selectionMedia);
            if (options.selectionMode == PictureConfig.SINGLE) {
                result.clear();
                max = 1;
            } else if (options.maxSelectNum > 0) {
                max = options.maxSelectNum;
            }
        }
        if (data == null) {
            return trim(result, max);
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        Context context = appContext;
        for (Uri uri : uris) {
            if (result.size() >= max) {
                break;
            }
            LocalMedia media = toLocalMedia(context, uri);
            if (!containsPath(result, media.getPath())) {
                if (options != null && options.compress && context != null
                        && media.getMimeType() == PictureConfig.TYPE_IMAGE) {
                    // The library compresses inside its own screens before the result comes back.
                    // Here the scaling and JPEG writing run on whatever thread calls
                    // obtainMultipleResult, while the result is read.
                    compress(context, media, options);
                }
                result.add(media);
            }
        }
        for (int i = 0; i < result.size(); i++) {
            result.get(i).setPosition(i);
            result.get(i).setNum(i + 1);
            result.get(i).setChecked(true);
        }
        return result;
    }

    private static List<LocalMedia> trim(List<LocalMedia> list, int max) {
        while (list.size() > max) {
            list.remove(list.size() - 1);
        }
        return list;
    }

    private static boolean containsPath(List<LocalMedia> list, String path) {
        for (LocalMedia m : list) {
            if (path != null && path.equals(m.getPath())) {
                return true;
            }
        }
        return false;
    }

    private static LocalMedia toLocalMedia(Context context, Uri uri) {
        String type = null;
        if (context != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try {
                type = context.getContentResolver().getType(uri);
            } catch (RuntimeException e) {
                // No provider answers for it: the type is guessed from the name below.
            }
        }
        if (type == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (ext != null && !ext.isEmpty()) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            }
        }
        if (type == null) {
            type = "image/jpeg";
        }
        int kind = PictureMimeType.isPictureType(type);
        String path = resolvePath(context, uri, type);
        // Duration is always 0 here, videos included, whereas the library fills it in from the
        // media store.
        LocalMedia media = new LocalMedia(path, 0, kind, type);
        if (kind == PictureConfig.TYPE_IMAGE && path != null && new File(path).isFile()) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            media.setWidth(Math.max(bounds.outWidth, 0));
            media.setHeight(Math.max(bounds.outHeight, 0));
        }
        return media;
    }

    /** A readable file path for the uri, or the uri string when there is none. */
    private static String resolvePath(Context context, Uri uri, String type) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (context == null) {
            return uri.toString();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try {
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        if (dataColumn >= 0) {
                            String file = cursor.getString(dataColumn);
                            if (file != null && new File(file).canRead()) {
                                return file;
                            }
                        }
                        int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (nameColumn >= 0) {
                            name = cursor.getString(nameColumn);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (RuntimeException e) {
            // No provider answers queries for it: copy the stream below.
        }
        if (name == null || name.isEmpty()) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            name = "IMG_" + System.currentTimeMillis() + (ext != null ? "." + ext : "");
        }
        File copy = new File(PictureFileUtils.getCacheDir(context), System.nanoTime() + "_" + name);
        try {
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                return uri.toString();
            }
            try {
                OutputStream out = new FileOutputStream(copy);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            copy.delete();
            return uri.toString();
        }
    }

    /**
     * A picture over minimumCompressSize KB is scaled to at most 1280 px on its long side and
     * written as JPEG into compressSavePath (or the cache folder); smaller ones keep their file.
     */
    private static void compress(Context context, LocalMedia media, PictureSelectionModel options) {
        File source = media.getPath() != null ? new File(media.getPath()) : null;
        if (source == null || !source.isFile()) {
            return;
        }
        if (source.length() <= options.minimumCompressSizeKb * 1024L) {
            media.setCompressPath(source.getAbsolutePath());
            media.setCompressed(true);
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        if (longSide <= 0) {
            return;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (longSide / (decode.inSampleSize * 2) >= 1280) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), decode);
        if (bitmap == null) {
            return;
        }
        int bitmapLong = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (bitmapLong > 1280) {
            float scale = 1280f / bitmapLong;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File dir = options.compressSavePath != null ? new File(options.compressSavePath)
                : PictureFileUtils.getCacheDir(context);
        dir.mkdirs();
        File target = new File(dir, "CMP_" + System.nanoTime() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
            }
            media.setCompressPath(target.getAbsolutePath());
            media.setCompressed(true);
        } catch (IOException e) {
            target.delete();
        } finally {
            bitmap.recycle();
        }
    }
}

/*
 * Compresses one image file off the main thread. The builder collects the file, size threshold,
 * output dir and listener, and launch builds an immutable Luban from them. That Luban posts
 * onStart, runs compress on the AsyncTask thread pool, then posts onSuccess with the result file
 * or onError with whatever compress threw. compress reads the bounds first to choose a sample
 * size, then decodes and writes a JPEG at quality 60.
 */
package com.valbelor.com.utils.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image compression: Luban.with(context).load(file).ignoreBy(kb).setTargetDir(dir)
 * .setCompressListener(listener).launch(). The work runs in the background; the listener hears
 * onStart, then onSuccess or onError, on the main thread.
 */
public class Luban {

    /** Longest side, in pixels, that the sample-size decode aims to stay within. */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final File file;
    private final int ignoreByKb;
    private final String targetDir;
    private final OnCompressListener listener;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Luban(Builder builder) {
        this.context = builder.context;
        this.file = builder.file;
        this.ignoreByKb = builder.ignoreByKb;
        this.targetDir = builder.targetDir;
        this.listener = builder.listener;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private void launch() {
        // onStart is posted before the work is queued, and posts to one looper run in order, so it
        // reaches the listener ahead of onSuccess or onError.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(result);
                            }
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        });
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * A file no larger than ignoreBy kb comes back as it is; a larger one is decoded at a power
     * of two sample size that keeps its longer side near MAX_SIDE and written as a JPEG into the
     * target dir.
     */
    private File compress() throws IOException {
        if (file == null || !file.exists()) {
            throw new IOException("image file missing: " + file);
        }
        // The threshold counts 1024 bytes per kb and the long literal keeps the product from
        // overflowing int; with the default 100, 102400 bytes is returned as is and 102401 is
        // compressed.
        if (file.length() <= ignoreByKb * 1024L) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode allocates no pixels and only fills outWidth and outHeight; zero or
        // negative values mean the file could not be read as an image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + file);
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles while the halved side would still reach MAX_SIDE, so sides under 2560 keep
        // sampleSize 1; for a 4000-pixel side, 4000/2=2000 passes and 4000/4=1000 stops, giving 2
        // and a decode of about 2000 pixels.
        while (longer / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        // Fresh options so inJustDecodeBounds is off and real pixels are decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + file);
        }

        File dir = TextUtils.isEmpty(targetDir) ? new File(context.getCacheDir(), "luban") : new File(targetDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Current time plus a random 0–999 suffix keeps two outputs written in the same
        // millisecond apart in most cases.
        File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos)) {
                throw new IOException("cannot encode " + out);
            }
            fos.flush();
        } finally {
            // Runs on success and on failure, so the stream is closed and the bitmap's pixels
            // released either way.
            fos.close();
            bitmap.recycle();
        }
        return out;
    }

    public static class Builder {
        private final Context context;
        private File file;
        private int ignoreByKb = 100;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            // The application context, when there is one, is kept so the background work does not
            // hold on to the calling screen.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(File file) {
            this.file = file;
            return this;
        }

        /** Files of at most this many kb are not compressed. */
        public Builder ignoreBy(int size) {
            this.ignoreByKb = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            new Luban(this).launch();
        }
    }
}

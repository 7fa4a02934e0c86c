/*
 * Three display methods share one guard, canLoad, and then hand a URL or a resource id to
 * Glide.with(context), loading into the view. canLoad unwraps the context to find out whether an
 * Activity lies beneath it. The circle variant adds Glide's circle crop on top of the same load.
 */
package com.valbelor.com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide. A load for a screen that is already finishing or destroyed is
 * skipped, since Glide refuses to start one there.
 */
public class GlideUtils {

    public static void display(Context context, ImageView imageView, String url) {
        if (!canLoad(context, imageView)) {
            return;
        }
        // url is passed to Glide as given, null included.
        Glide.with(context).load(url).into(imageView);
    }

    public static void displayCircle(Context context, ImageView imageView, String url) {
        if (!canLoad(context, imageView)) {
            return;
        }
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void displayDrawable(Context context, ImageView imageView, int resId) {
        if (!canLoad(context, imageView)) {
            return;
        }
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * Returns false for a null context or view. Otherwise it follows getBaseContext down through
     * ContextWrapper layers until it reaches an Activity or a dead end. For example, a themed
     * wrapper around an activity resolves to that activity.
     */
    private static boolean canLoad(Context context, ImageView imageView) {
        if (context == null || imageView == null) {
            return false;
        }
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            // Stops on a null base or a wrapper that returns itself, so the walk can't loop
            // forever.
            if (base == null || base == c) {
                break;
            }
            c = base;
        }
        if (c instanceof Activity) {
            Activity activity = (Activity) c;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A context with no Activity beneath it, such as the application context, is always
        // allowed to load.
        return true;
    }
}

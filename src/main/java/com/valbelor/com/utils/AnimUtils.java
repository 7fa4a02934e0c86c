package com.valbelor.com.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * The add-to-cart animation: a picture of the tapped view flies along a curve into the cart entry.
 */
public class AnimUtils {

    private static final long DURATION = 600;

    /**
     * Copies from into root at its current place and moves the copy along an upward arc to the
     * centre of target, shrinking and fading it; the copy is removed at the end. list is the list
     * that holds from (the copy lives in root, so it does not scroll with the list). Nothing
     * happens while a view is not laid out or the activity is finishing.
     */
    public static void setAnim(View from, View target, XRecyclerView list, RelativeLayout root, Activity activity) {
        if (from == null || target == null || root == null) {
            return;
        }
        if (activity != null && activity.isFinishing()) {
            return;
        }
        int width = from.getWidth();
        int height = from.getHeight();
        if (width <= 0 || height <= 0 || root.getWidth() <= 0) {
            return;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        from.draw(new Canvas(bitmap));
        final ImageView copy = new ImageView(activity != null ? activity : root.getContext());
        copy.setImageBitmap(bitmap);

        int[] rootLoc = new int[2];
        int[] fromLoc = new int[2];
        int[] targetLoc = new int[2];
        root.getLocationInWindow(rootLoc);
        from.getLocationInWindow(fromLoc);
        target.getLocationInWindow(targetLoc);

        // Offsets from where root lays out an unpositioned child (its top-left inside the padding).
        int originX = rootLoc[0] + root.getPaddingLeft();
        int originY = rootLoc[1] + root.getPaddingTop();
        float startX = fromLoc[0] - originX;
        float startY = fromLoc[1] - originY;
        // The copy's centre ends on the target's centre.
        float endX = targetLoc[0] - originX + target.getWidth() / 2f - width / 2f;
        float endY = targetLoc[1] - originY + target.getHeight() / 2f - height / 2f;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        root.addView(copy, params);
        copy.setTranslationX(startX);
        copy.setTranslationY(startY);

        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point lies above the higher of both ends, halfway across, which makes the arc.
        float controlY = Math.min(startY, endY) - Math.max(height, root.getHeight() / 6f);
        path.quadTo((startX + endX) / 2f, controlY, endX, endY);
        final PathMeasure measure = new PathMeasure(path, false);
        final float length = measure.getLength();
        final float[] pos = new float[2];

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                measure.getPosTan(length * fraction, pos, null);
                copy.setTranslationX(pos[0]);
                copy.setTranslationY(pos[1]);
                float scale = 1f - 0.8f * fraction;
                copy.setScaleX(scale);
                copy.setScaleY(scale);
                copy.setAlpha(1f - 0.5f * fraction);
            }
        });
        final RelativeLayout parent = root;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(copy);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                parent.removeView(copy);
            }
        });
        animator.start();
    }
}

/*
 * Animates a TextView between a line limit and no limit by measuring the target height first and
 * then driving the layout-params height from the current height to that target. expand() and
 * collapse() each cancel any running animation, measure under the new limit and hand both heights
 * to animateHeight(); finishHeight() then returns the height to wrap_content and runs the closing
 * step of a collapse. mExpanded flips at once, so a second toggle during an animation reverses
 * from the height reached so far.
 */
package com.valbelor.com.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

/**
 * A TextView that shows the number of lines given by android:maxLines while collapsed and all
 * its lines while expanded; toggle() switches between the two, animating the height.
 * isExpanded() reports the state being moved to as soon as toggle() is called.
 */
public class ExpandableTextView extends TextView {

    private final int mCollapsedMaxLines;
    private long mAnimationDuration = 300L;
    private TimeInterpolator mExpandInterpolator = new AccelerateDecelerateInterpolator();
    private TimeInterpolator mCollapseInterpolator = mExpandInterpolator;
    private boolean mExpanded;
    private ValueAnimator mAnimator;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The limit read from the layout at construction is the collapsed limit from then on.
        mCollapsedMaxLines = getMaxLines();
    }

    public void setAnimationDuration(long duration) {
        mAnimationDuration = duration;
    }

    /** Sets the interpolator of both directions. */
    public void setInterpolator(TimeInterpolator interpolator) {
        mExpandInterpolator = interpolator;
        mCollapseInterpolator = interpolator;
    }

    /** The interpolator used when expanding. */
    public TimeInterpolator getInterpolator() {
        return mExpandInterpolator;
    }

    public void setExpandInterpolator(TimeInterpolator interpolator) {
        mExpandInterpolator = interpolator;
    }

    public void setCollapseInterpolator(TimeInterpolator interpolator) {
        mCollapseInterpolator = interpolator;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void toggle() {
        if (mExpanded) {
            collapse();
        } else {
            expand();
        }
    }

    private void expand() {
        mExpanded = true;
        // Read before cancelling, so a reversal starts from the height the running animation had
        // reached.
        int startHeight = getHeight();
        cancelAnimation();
        setMaxLines(Integer.MAX_VALUE);
        int endHeight = measureHeight();
        animateHeight(startHeight, endHeight, mExpandInterpolator, null);
    }

    private void collapse() {
        mExpanded = false;
        int startHeight = getHeight();
        cancelAnimation();
        setMaxLines(mCollapsedMaxLines);
        // Example: a ten-line text expanded to 400 px with a limit of 3 that measures 120 px
        // shrinks from 400 to 120 with all lines laid out, and the limit of 3 comes back when it
        // ends.
        int endHeight = measureHeight();
        // All lines stay laid out while the height shrinks; the line limit comes back at the end.
        setMaxLines(Integer.MAX_VALUE);
        animateHeight(startHeight, endHeight, mCollapseInterpolator, new Runnable() {
            @Override
            public void run() {
                setMaxLines(mCollapsedMaxLines);
            }
        });
    }

    /** The height for the current line limit at the current width, or -1 before layout. */
    private int measureHeight() {
        int width = getWidth();
        if (width <= 0) {
            return -1;
        }
        // An exact current width and an unbounded height give the full height the text needs under
        // the current line limit.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    private void animateHeight(int from, int to, TimeInterpolator interpolator, final Runnable endAction) {
        // With no duration, no measured target (-1 before layout), no change in height or no
        // layout params there is nothing to animate, so the end state is applied at once.
        if (mAnimationDuration <= 0 || to < 0 || from == to || getLayoutParams() == null) {
            finishHeight(endAction);
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(mAnimationDuration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = getLayoutParams();
                // Clamped at zero so an interpolator that overshoots past its start cannot give a
                // negative height.
                params.height = Math.max(0, (Integer) animation.getAnimatedValue());
                setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation was replaced by a newer toggle, so its end step, such as
                // restoring the collapsed limit, must not run over the new state.
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the field only when no newer animation has taken its place.
                if (mAnimator == animator) {
                    mAnimator = null;
                }
                if (!mCancelled) {
                    finishHeight(endAction);
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void finishHeight(Runnable endAction) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Going back to wrap_content lets the view follow later text or width changes instead of
        // keeping the last animated height.
        if (params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
        }
        if (endAction != null) {
            endAction.run();
        }
        requestLayout();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            ValueAnimator running = mAnimator;
            // Cleared before cancel() so the end listener it fires sees another animator and
            // leaves mAnimator alone.
            mAnimator = null;
            running.cancel();
        }
    }
}

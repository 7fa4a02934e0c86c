/*
 * Builds the title bar in code on a RelativeLayout: a square back arrow at the left, an icon
 * button at the right, a text button left of it, and a full-width title lying beneath them all.
 * Each child is kept in a field, so the public setters only change its text, visibility, image or
 * click listener; the two right-hand buttons start hidden, and the text button moves to the right
 * edge while the icon is gone. The arrow is a small Drawable that strokes a chevron scaled to its
 * bounds.
 */
package com.valbelor.com.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of the screens: a back arrow on the left, a centred title, and on the right an
 * optional text button and an optional icon button (both hidden until asked for).
 */
public class RxTitle extends RelativeLayout {

    private static final int BAR_COLOR = 0xFF2B6CE0;
    private static final int TEXT_COLOR = 0xFFFFFFFF;

    private ImageView mIvLeft;
    private TextView mTvTitle;
    private TextView mTvRight;
    private ImageView mIvRight;
    /**
     * The resource id last given to setRightIcon, kept because the ImageView does not hand it
     * back; 0 until set.
     */
    private int mRightIcon;

    public RxTitle(Context context) {
        this(context, null);
    }

    public RxTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Every child is 48dp tall, so the bar is at least that height.
        int barHeight = dp(48);
        setMinimumHeight(barHeight);
        // A background set in the layout is kept; the blue is only the default.
        if (getBackground() == null) {
            setBackgroundColor(BAR_COLOR);
        }

        mIvLeft = new ImageView(context);
        // The stroke is 2dp and the arrow nine strokes wide: at density 2 a 4 px line in a 36 px
        // box, centred unscaled in the 48dp button.
        mIvLeft.setImageDrawable(new BackArrowDrawable(TEXT_COLOR, dp(2)));
        mIvLeft.setScaleType(ImageView.ScaleType.CENTER);
        mIvLeft.setPadding(dp(14), dp(14), dp(14), dp(14));
        // The bar's height is used for both sides so the back button is a square tap area.
        LayoutParams leftParams = new LayoutParams(barHeight, barHeight);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mIvLeft, leftParams);

        mIvRight = new ImageView(context);
        mIvRight.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mIvRight.setPadding(dp(12), dp(12), dp(12), dp(12));
        mIvRight.setVisibility(GONE);
        // A generated id lets the text button be placed relative to the icon.
        mIvRight.setId(generateViewId());
        LayoutParams iconParams = new LayoutParams(barHeight, barHeight);
        iconParams.addRule(ALIGN_PARENT_RIGHT);
        iconParams.addRule(CENTER_VERTICAL);
        addView(mIvRight, iconParams);

        mTvRight = new TextView(context);
        mTvRight.setTextColor(TEXT_COLOR);
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvRight.setGravity(Gravity.CENTER);
        mTvRight.setPadding(dp(12), 0, dp(12), 0);
        mTvRight.setSingleLine(true);
        mTvRight.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        // Left of the icon when both show, at the right edge otherwise.
        rightParams.addRule(LEFT_OF, mIvRight.getId());
        rightParams.alignWithParent = true;
        rightParams.addRule(CENTER_VERTICAL);
        addView(mTvRight, rightParams);

        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(TEXT_COLOR);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setSingleLine(true);
        mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Kept clear of the buttons on both sides so it stays centred.
        mTvTitle.setPadding(barHeight + dp(24), 0, barHeight + dp(24), 0);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        titleParams.addRule(CENTER_IN_PARENT);
        // Added first so the full-width title lies under the buttons; later children are offered
        // touches first, so the buttons still get their taps.
        addView(mTvTitle, 0, titleParams);
    }

    private int dp(float value) {
        // Converts dp to pixels, truncating; e.g. 14dp at density 1.5 is 21 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public String getTitle() {
        return mTvTitle.getText().toString();
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /** The back arrow finishes the given activity. */
    public void setLeftFinish(final Activity activity) {
        mIvLeft.setVisibility(VISIBLE);
        mIvLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void setRightText(String text) {
        mTvRight.setText(text);
    }

    public void setRightTextVisibility(boolean visible) {
        mTvRight.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightTextOnClickListener(OnClickListener listener) {
        mTvRight.setOnClickListener(listener);
    }

    public int getRightIcon() {
        return mRightIcon;
    }

    public void setRightIcon(int resId) {
        mRightIcon = resId;
        mIvRight.setImageResource(resId);
    }

    public boolean getRightIconVisibility() {
        // True only while the icon is VISIBLE.
        return mIvRight.getVisibility() == VISIBLE;
    }

    public void setRightIconVisibility(boolean visible) {
        mIvRight.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightIconOnClickListener(OnClickListener listener) {
        mIvRight.setOnClickListener(listener);
    }

    public View getRightIconView() {
        return mIvRight;
    }

    /** A "<" chevron drawn as two strokes. */
    private static class BackArrowDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final int mSize;

        BackArrowDrawable(int color, int strokeWidth) {
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            // Nine stroke widths leave room for the chevron and its round caps.
            mSize = strokeWidth * 9;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float h = b.height();
            float w = b.width();
            mPath.reset();
            // Points at 65%/15%, 30%/50% and 65%/85% of the bounds; a 36 px box gives (23.4, 5.4),
            // (10.8, 18) and (23.4, 30.6) from its top-left.
            mPath.moveTo(b.left + w * 0.65f, b.top + h * 0.15f);
            mPath.lineTo(b.left + w * 0.3f, b.top + h * 0.5f);
            mPath.lineTo(b.left + w * 0.65f, b.top + h * 0.85f);
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Translucent because only the strokes are painted.
            return PixelFormat.TRANSLUCENT;
        }
    }
}

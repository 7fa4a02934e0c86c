/*
 * Adds a self-drawn clear icon as the right compound drawable whenever the field is focused and
 * holds text, and takes it away otherwise. A text watcher and the focus callback both call
 * updateClearIcon(), which makes that choice. onTouchEvent() tests a release against the icon's
 * area and empties the text, and the watcher then hides the icon again.
 */
package com.valbelor.com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear (x) icon at its right end while it has focus and holds text;
 * tapping the icon empties the field. Icons set in the layout on the other sides are kept.
 */
public class ClearableEditTextWithIcon extends EditText {

    private Drawable mClearDrawable;

    public ClearableEditTextWithIcon(Context context) {
        this(context, null);
    }

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs) {
        // Passing the platform edit-text style keeps the normal EditText look when the view is
        // built from a layout.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                getResources().getDisplayMetrics());
        mClearDrawable = new ClearDrawable(size);
        // setCompoundDrawables uses the drawable's bounds as they stand, so they must be set here;
        // 18dp is 54 px at density 3.
        mClearDrawable.setBounds(0, 0, size, size);
        if (getCompoundDrawablePadding() == 0) {
            // A padding given in the layout is kept; otherwise it is half the icon, 27 px in the
            // example above.
            setCompoundDrawablePadding(size / 2);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Does nothing until the constructor has created the icon.
        if (mClearDrawable == null) {
            return;
        }
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        Drawable wanted = show ? mClearDrawable : null;
        // The drawables are only set again when the icon appears or disappears, not on every
        // keystroke.
        if (drawables[2] != wanted) {
            setCompoundDrawables(drawables[0], drawables[1], wanted, drawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // Only a release counts, and only while the clear icon is shown; a down or a move, or a
        // field without the icon, gets the normal EditText handling.
        if (right == mClearDrawable && right != null && event.getAction() == MotionEvent.ACTION_UP) {
            int iconLeft = getWidth() - getPaddingRight() - right.getBounds().width();
            // The hit area is the icon plus the padding to its left: with width 600, right padding
            // 30 and a 54 px icon, iconLeft is 516, and with padding 27 any x from 489 on clears
            // the text.
            if (event.getX() >= iconLeft - getCompoundDrawablePadding()) {
                setText("");
                // The release is consumed here and not passed to the normal EditText handling.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /** A grey disc with a white cross. */
    private static class ClearDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mSize;

        ClearDrawable(int size) {
            mSize = size;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // The disc fills the shorter side; for 54 px bounds r is 27, the cross strokes are
            // 6.75 px wide and reach 10.8 px from the centre each way.
            float r = Math.min(b.width(), b.height()) / 2f;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFFBBBBBB);
            canvas.drawCircle(cx, cy, r, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(0xFFFFFFFF);
            mPaint.setStrokeWidth(r / 4f);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            float d = r * 0.4f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, mPaint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, mPaint);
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
            // Translucent because the corners around the disc stay transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}

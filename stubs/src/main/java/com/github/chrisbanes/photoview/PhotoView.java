// Stand-in for the PhotoView library's PhotoView (not served): an ImageView whose picture can be
// pinch-zoomed (1x to 4x), dragged while zoomed, and zoomed to 2x / back by a double tap. The
// picture is first placed as the set scale type asks (FIT_CENTER by default); a single tap goes to
// the OnPhotoTapListener, a long press to the view's OnLongClickListener.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

public class PhotoView extends AppCompatImageView {

    /**
     * These limits are fixed here; the library's defaults are 1, 1.75 and 3, and callers can
     * change them.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /** The scale type asked for; set by the ImageView constructor when the layout names one. */
    private ScaleType scaleType;
    private OnPhotoTapListener photoTapListener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private float lastTapX = -1;
    private float lastTapY = -1;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (scaleType == null) {
            scaleType = ScaleType.FIT_CENTER;
        }
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                lastTapX = e.getX();
                lastTapY = e.getY();
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap here toggles between 1x and 2x and jumps at once; the library
                // animates the zoom and cycles through its three levels.
                float target = getScale() < MID_SCALE - 0.01f ? MID_SCALE : MIN_SCALE;
                zoomTo(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            // Only the drag itself moves the picture; a fling does not keep it moving as it does
            // in the library.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > MIN_SCALE + 0.01f) {
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    return true;
                }
                return false;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                float wanted = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                factor = wanted / scale;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    /** The current zoom, 1 when the picture is shown as placed by the scale type. */
    public float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setScaleType(ScaleType type) {
        // A null or MATRIX type is silently ignored here; the library throws IllegalStateException
        // for MATRIX.
        if (type == null || type == ScaleType.MATRIX) {
            return;
        }
        scaleType = type;
        resetMatrix();
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    /**
     * Besides any click listener, tells the photo-tap listener where the last tap fell on the
     * picture (its centre when the click did not come from a touch).
     */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (photoTapListener != null) {
            float x = 0.5f;
            float y = 0.5f;
            RectF rect = getDisplayRect();
            // There is no bounds check: a tap outside the picture still reaches the listener with
            // fractions below 0 or above 1, while the library sends such taps to a separate
            // outside-tap listener. A click made in code also reaches the listener here, at the
            // centre.
            if (lastTapX >= 0 && rect != null && rect.width() > 0 && rect.height() > 0) {
                x = (lastTapX - rect.left) / rect.width();
                y = (lastTapY - rect.top) / rect.height();
            }
            lastTapX = -1;
            lastTapY = -1;
            photoTapListener.onPhotoTap(this, x, y);
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, the parent is never let back in at the picture's edge. The library, by
        // default, lets a pager take the drag once the edge is reached.
        ViewParent parent = getParent();
        if (parent != null) {
            // While zoomed, a drag moves the picture instead of the pager holding it.
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE + 0.01f || event.getPointerCount() > 1);
        }
        return true;
    }

    /** Where the picture is drawn now, in view coordinates. */
    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        float factor = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale)) / getScale();
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private void resetMatrix() {
        if (zoomMatrix == null) {
            // Called from the ImageView constructor, before this class's fields are set up.
            return;
        }
        zoomMatrix.reset();
        updateBaseMatrix();
        applyMatrix();
    }

    /** Places the picture in the view as the scale type asks. */
    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable d = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, dw, dh);
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        switch (scaleType) {
            case CENTER:
                baseMatrix.postTranslate((viewWidth - dw) / 2f, (viewHeight - dh) / 2f);
                break;
            case CENTER_CROP: {
                float s = Math.max((float) viewWidth / dw, (float) viewHeight / dh);
                baseMatrix.postScale(s, s);
                baseMatrix.postTranslate((viewWidth - dw * s) / 2f, (viewHeight - dh * s) / 2f);
                break;
            }
            case CENTER_INSIDE: {
                float s = Math.min(1f, Math.min((float) viewWidth / dw, (float) viewHeight / dh));
                baseMatrix.postScale(s, s);
                baseMatrix.postTranslate((viewWidth - dw * s) / 2f, (viewHeight - dh * s) / 2f);
                break;
            }
            case FIT_START:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                break;
            case FIT_XY:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                break;
            default:
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                break;
        }
        baseMatrix.postTranslate(getPaddingLeft(), getPaddingTop());
    }

    /** Keeps a zoomed picture covering the view where it can, then draws with base × zoom. */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            int w = getWidth();
            int h = getHeight();
            if (rect.width() <= w) {
                dx = (w - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < w) {
                dx = w - rect.right;
            }
            if (rect.height() <= h) {
                dy = (h - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < h) {
                dy = h - rect.bottom;
            }
            if (getScale() <= MIN_SCALE + 0.01f) {
                dx = 0;
                dy = 0;
            }
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
        }
        setImageMatrix(drawMatrix);
    }
}

// Stand-in for the BadgeView library's QBadgeView (not served): draws a count in a red circle (a
// rounded pill for wider counts) over the top-right corner of the view it is bound to, through
// that view's overlay. A count of 0 hides it; a negative count draws a plain dot; above 99 it
// reads "99+".
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Unlike the library's QBadgeView, which moves the target into a container layout in its parent
 * and draws the badge as a sibling view, this stub adds a drawable to the target's overlay, so the
 * view tree is left as it is; dragging the badge to dismiss it is not supported.
 */
public class QBadgeView extends View implements Badge {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    private final BadgeDrawable badgeDrawable = new BadgeDrawable();
    private View target;
    private int badgeNumber;
    private float offsetX;
    private float offsetY;
    private float padding;

    private final OnLayoutChangeListener targetLayoutListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            badgeDrawable.setBounds(0, 0, right - left, bottom - top);
            v.invalidate();
        }
    };

    public QBadgeView(Context context) {
        this(context, null);
    }

    public QBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(unit(11, TypedValue.COMPLEX_UNIT_SP));
        offsetX = unit(1, TypedValue.COMPLEX_UNIT_DIP);
        offsetY = unit(1, TypedValue.COMPLEX_UNIT_DIP);
        padding = unit(5, TypedValue.COMPLEX_UNIT_DIP);
    }

    /** Draws the badge over this view from now on (and no longer over the previous target). */
    public Badge bindTarget(View targetView) {
        if (target != null) {
            target.getOverlay().remove(badgeDrawable);
            target.removeOnLayoutChangeListener(targetLayoutListener);
        }
        target = targetView;
        // A null target here only unbinds the previous one, whereas the library throws an
        // IllegalStateException for a null target.
        if (target != null) {
            badgeDrawable.setBounds(0, 0, target.getWidth(), target.getHeight());
            target.getOverlay().add(badgeDrawable);
            target.addOnLayoutChangeListener(targetLayoutListener);
            target.invalidate();
        }
        return this;
    }

    public void setBadgeNumber(int number) {
        badgeNumber = number;
        refresh();
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    /** The text the badge shows: "" when hidden or a dot, else the count (at most "99+"). */
    private String getBadgeText() {
        if (badgeNumber <= 0) {
            return "";
        }
        // Counts above 99 always read "99+" here; the library shows the full number when its exact
        // mode is on.
        return badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? unit(offsetX, TypedValue.COMPLEX_UNIT_DIP) : offsetX;
        this.offsetY = isDpValue ? unit(offsetY, TypedValue.COMPLEX_UNIT_DIP) : offsetY;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? unit(padding, TypedValue.COMPLEX_UNIT_DIP) : padding;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? unit(size, TypedValue.COMPLEX_UNIT_SP) : size);
        refresh();
        return this;
    }

    private void refresh() {
        badgeDrawable.invalidateSelf();
        if (target != null) {
            target.invalidate();
        }
        invalidate();
    }

    private float unit(float value, int unit) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    /** Draws the badge into a box of the given size, at its top-right corner. */
    private void drawBadge(Canvas canvas, int width, int height) {
        if (badgeNumber == 0) {
            return;
        }
        String text = getBadgeText();
        float right = width - offsetX;
        float top = offsetY;
        if (text.isEmpty()) {
            float radius = padding;
            canvas.drawCircle(right - radius, top + radius, radius, backgroundPaint);
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float badgeHeight = textHeight + padding;
        float badgeWidth = Math.max(badgeHeight, textPaint.measureText(text) + padding * 2);
        badgeRect.set(right - badgeWidth, top, right, top + badgeHeight);
        float radius = badgeHeight / 2f;
        canvas.drawRoundRect(badgeRect, radius, radius, backgroundPaint);
        float baseline = badgeRect.centerY() - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, badgeRect.centerX(), baseline, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (target == null) {
            drawBadge(canvas, getWidth(), getHeight());
        }
    }

    private final class BadgeDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            drawBadge(canvas, getBounds().width(), getBounds().height());
        }

        @Override
        public void setAlpha(int alpha) {
            backgroundPaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            backgroundPaint.setColorFilter(colorFilter);
            textPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

/*
 * Draws grid separators on top of the cells: for each attached child it works out row and column
 * from its adapter position and the span count, then paints a strip over the inside of its right
 * edge unless it ends its row, and over its bottom edge unless it sits in the last row. Lists laid
 * out by anything other than a GridLayoutManager get no lines.
 */
package com.valbelor.com.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Thin grey lines between the cells of a grid (inside edges only). The lines are drawn over the
 * cell edges and take no space, so adding the decoration again to the same list changes nothing
 * on screen.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final float mLineWidth;

    public GridItemDecoration(Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        // Half a dp but at least one pixel: at density 1 that is 0.5 px, raised to 1.
        mLineWidth = Math.max(1f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f,
                resources.getDisplayMetrics()));
        mPaint.setColor(0xFFEEEEEE);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (!(manager instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) manager).getSpanCount();
        int itemCount = state.getItemCount();
        // Rows round up: 7 items in 3 spans make 3 rows, and item 6 counts as both last column (it
        // is the last item) and last row, so it gets no line.
        int rows = (itemCount + spanCount - 1) / spanCount;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                // Children with no adapter position, such as ones being removed, get no lines.
                continue;
            }
            // Adding the translation keeps the lines on the cells while they animate.
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            float right = child.getRight() + child.getTranslationX();
            float bottom = child.getBottom() + child.getTranslationY();
            // Row and column come from the position alone, which matches the grid when every item
            // takes one span.
            boolean lastColumn = position % spanCount == spanCount - 1 || position == itemCount - 1;
            boolean lastRow = position / spanCount == rows - 1;
            if (!lastColumn) {
                c.drawRect(right - mLineWidth, top, right, bottom, mPaint);
            }
            if (!lastRow) {
                c.drawRect(left, bottom - mLineWidth, right, bottom, mPaint);
            }
        }
    }
}

package com.valbelor.com.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid that shows all its rows at once, for a list placed inside a ScrollView: with
 * wrap_content the RecyclerView measures every row, and the grid itself does not scroll, so the
 * outer ScrollView handles the drag.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}

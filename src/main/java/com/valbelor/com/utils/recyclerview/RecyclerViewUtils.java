package com.valbelor.com.utils.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Header helpers for a RecyclerView whose adapter is a HeaderAndFooterRecyclerViewAdapter.
 */
public class RecyclerViewUtils {

    /**
     * Makes view the list's header (replacing an earlier one). The list's adapter must already be
     * a HeaderAndFooterRecyclerViewAdapter; otherwise nothing happens.
     */
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        if (recyclerView == null || view == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter wrapper = (HeaderAndFooterRecyclerViewAdapter) adapter;
        View old = wrapper.getHeaderView();
        if (old == view) {
            return;
        }
        if (old != null) {
            wrapper.removeHeaderView(old);
        }
        wrapper.addHeaderView(view);
    }
}

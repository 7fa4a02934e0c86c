// Stand-in for XRecyclerView's CustomFooterViewCallBack (not served): tells a footer view set with
// XRecyclerView.setFootView about the load-more states.
package com.jcodecraeer.xrecyclerview;

import android.view.View;

public interface CustomFooterViewCallBack {

    /** Loading the next page has started. */
    void onLoadingMore(View yourFooterView);

    /** Loading the next page has finished (loadMoreComplete()). */
    void onLoadMoreComplete(View yourFooterView);

    /** setNoMore(noMore) was called. */
    void onSetNoMore(View yourFooterView, boolean noMore);
}

// Stand-in for the XRecyclerView library (not served): a RecyclerView whose adapter is wrapped so
// that row 0 is a pull-to-refresh header, then the views given to addHeaderView, then the items,
// then (while loading more is enabled) one load-more footer row. Item i of the set adapter is
// therefore at adapter position i + 1 + (number of added header views). Pulling down at the top
// (or refresh()) calls LoadingListener.onRefresh(); scrolling to the last row calls onLoadMore().
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pull-to-refresh and load-more list: touch moves drive the refresh header's height and state,
 * checks of the last visible row (made when scrolling goes idle, and after scrolls made by code)
 * call onLoadMore, and isLoadingData and isNoMore hold back further calls until loadMoreComplete,
 * setNoMore or refreshComplete clears them.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE + 2;
    private static final float DRAG_RATE = 3f;

    private final List<View> headerViews = new ArrayList<>();
    private final RefreshHeader refreshHeader;
    private View footView;
    private CustomFooterViewCallBack footerCallBack;
    private final DefaultFooter defaultFooter;
    private View emptyView;

    private WrapAdapter wrapAdapter;
    private final AdapterDataObserver dataObserver = new DataObserver();
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    private boolean isNoMore;
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new RefreshHeader(context);
        defaultFooter = new DefaultFooter(context);
        footView = defaultFooter;
    }

    // ---- configuration -------------------------------------------------------------------

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (!enabled && refreshHeader.state != RefreshHeader.STATE_REFRESHING) {
            refreshHeader.reset();
        }
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        if (loadingMoreEnabled == enabled) {
            return;
        }
        loadingMoreEnabled = enabled;
        if (!enabled) {
            isLoadingData = false;
        }
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    /** Same as isLoadingMoreEnabled(); lets Kotlin read it as the property loadingMoreEnabled too. */
    public boolean getLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
        refreshHeader.progress.setIndicatorId(style);
    }

    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
        defaultFooter.progress.setIndicatorId(style);
        if (footView instanceof ViewGroup) {
            AVLoadingIndicatorView indicator = findIndicator((ViewGroup) footView);
            if (indicator != null) {
                indicator.setIndicatorId(style);
            }
        }
    }

    /** Replaces the load-more footer; the callback is told of each load-more state. */
    public void setFootView(View view, CustomFooterViewCallBack callBack) {
        if (view == null) {
            return;
        }
        footView = view;
        footerCallBack = callBack;
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** Adds a header row after the refresh header (and after headers added before it). */
    public void addHeaderView(View view) {
        if (view == null || headerViews.contains(view)) {
            return;
        }
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shown instead of the list while the set adapter has no items (checked now and whenever
     * that adapter reports a change).
     */
    public void setEmptyView(View view) {
        emptyView = view;
        updateEmptyView();
    }

    public View getEmptyView() {
        return emptyView;
    }

    // ---- adapter ---------------------------------------------------------------------------

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.inner.unregisterAdapterDataObserver(dataObserver);
        }
        if (adapter == null) {
            wrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        adapter.registerAdapterDataObserver(dataObserver);
        updateEmptyView();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            final GridLayoutManager.SpanSizeLookup original = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (wrapAdapter == null) {
                        return original.getSpanSize(position);
                    }
                    if (wrapAdapter.isSpecial(position)) {
                        return grid.getSpanCount();
                    }
                    return original.getSpanSize(position - wrapAdapter.offset());
                }
            });
        }
    }

    // ---- refresh ---------------------------------------------------------------------------

    /** Shows the refresh header as refreshing and calls onRefresh(). */
    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null) {
            refreshHeader.setState(RefreshHeader.STATE_REFRESHING);
            refreshHeader.setVisibleHeight(refreshHeader.contentHeight());
            loadingListener.onRefresh();
        }
    }

    /** Ends a refresh: the header closes and loading more is possible again. */
    public void refreshComplete() {
        refreshHeader.refreshComplete();
        setNoMore(false);
    }

    // ---- load more -------------------------------------------------------------------------

    /** Ends a load-more: another one can start when the last row is reached again. */
    public void loadMoreComplete() {
        isLoadingData = false;
        if (footerCallBack != null) {
            footerCallBack.onLoadMoreComplete(footView);
        } else if (footView == defaultFooter) {
            defaultFooter.setState(DefaultFooter.STATE_COMPLETE);
        }
    }

    /** With true, no further onLoadMore() is made (until setNoMore(false) or refreshComplete()). */
    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        if (footerCallBack != null) {
            footerCallBack.onSetNoMore(footView, noMore);
        } else if (footView == defaultFooter) {
            defaultFooter.setState(noMore ? DefaultFooter.STATE_NO_MORE : DefaultFooter.STATE_COMPLETE);
        }
    }

    /** Drops listeners and views so a destroyed screen is not kept alive by this view. */
    public void destroy() {
        loadingListener = null;
        footerCallBack = null;
        if (wrapAdapter != null) {
            wrapAdapter.inner.unregisterAdapterDataObserver(dataObserver);
        }
        headerViews.clear();
        emptyView = null;
        removeCallbacks(checkLoadMoreTask);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // A scroll made by code (scrollToPosition, scrollBy) ends without a state change. This can
        // come in the middle of a layout pass, so the check runs right after it.
        if (getScrollState() == SCROLL_STATE_IDLE) {
            removeCallbacks(checkLoadMoreTask);
            post(checkLoadMoreTask);
        }
    }

    private final Runnable checkLoadMoreTask = new Runnable() {
        @Override
        public void run() {
            if (getScrollState() == SCROLL_STATE_IDLE) {
                checkLoadMore();
            }
        }
    };

    private void checkLoadMore() {
        if (loadingListener == null || !loadingMoreEnabled || isLoadingData || isNoMore
                || wrapAdapter == null || refreshHeader.state == RefreshHeader.STATE_REFRESHING) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() == 0) {
            return;
        }
        int lastVisible = lastVisiblePosition(layoutManager);
        int count = wrapAdapter.getItemCount();
        if (lastVisible >= count - 1 && count > layoutManager.getChildCount()) {
            isLoadingData = true;
            if (footerCallBack != null) {
                footerCallBack.onLoadingMore(footView);
            } else if (footView == defaultFooter) {
                defaultFooter.setState(DefaultFooter.STATE_LOADING);
            }
            loadingListener.onLoadMore();
        }
    }

    private static int lastVisiblePosition(LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = NO_POSITION;
            for (int p : last) {
                max = Math.max(max, p);
            }
            return max;
        }
        View last = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
        return last == null ? NO_POSITION : layoutManager.getPosition(last);
    }

    // ---- pull gesture ----------------------------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (pullRefreshEnabled && loadingListener != null && isOnTop()
                        && refreshHeader.state != RefreshHeader.STATE_REFRESHING) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pullRefreshEnabled && isOnTop() && refreshHeader.releaseAction()
                        && loadingListener != null) {
                    loadingListener.onRefresh();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private boolean isOnTop() {
        return refreshHeader.getParent() != null;
    }

    // ---- empty view ------------------------------------------------------------------------

    private void updateEmptyView() {
        if (emptyView == null || wrapAdapter == null) {
            return;
        }
        boolean empty = wrapAdapter.inner.getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private static AVLoadingIndicatorView findIndicator(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AVLoadingIndicatorView) {
                return (AVLoadingIndicatorView) child;
            }
            if (child instanceof ViewGroup) {
                AVLoadingIndicatorView found = findIndicator((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    // ---- wrapping adapter ------------------------------------------------------------------

    private static final class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            setHasStableIds(inner.hasStableIds());
        }

        /** Rows before the first item: the refresh header and the added headers. */
        int offset() {
            return 1 + headerViews.size();
        }

        boolean hasFooter() {
            return loadingMoreEnabled;
        }

        boolean isSpecial(int position) {
            return position < offset() || position >= offset() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return offset() + inner.getItemCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                return TYPE_HEADER_BASE + position - 1;
            }
            int innerPosition = position - offset();
            if (innerPosition < inner.getItemCount()) {
                // The XRecyclerView library reserves a range of view types for its own rows and
                // throws IllegalStateException when the set adapter returns one of them. This stub
                // passes every item type through unchecked. Only an adapter type equal to one of
                // the stub's own values near Integer.MIN_VALUE would clash with the header and
                // footer rows.
                return inner.getItemViewType(innerPosition);
            }
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            if (!isSpecial(position)) {
                return inner.getItemId(position - offset());
            }
            return NO_ID - 1 - position;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedViewHolder(detached(refreshHeader));
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedViewHolder(detached(footView));
            }
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
                return new FixedViewHolder(detached(headerViews.get(viewType - TYPE_HEADER_BASE)));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        private View detached(View view) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup && parent != XRecyclerView.this) {
                ((ViewGroup) parent).removeView(view);
            }
            return view;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!(holder instanceof FixedViewHolder)) {
                inner.onBindViewHolder(holder, position - offset());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!(holder instanceof FixedViewHolder)) {
                inner.onBindViewHolder(holder, position - offset(), payloads);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                inner.onViewAttachedToWindow(holder);
            } else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                return inner.onFailedToRecycleView(holder);
            }
            return false;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }

    /**
     * Passes the set adapter's change notices on. Inserts, removals and moves are shifted past the header
     * rows; item changes are not, because the callers notify with the positions convert() got, which
     * already count the header rows.
     */
    private final class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (wrapAdapter != null) {
                wrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (wrapAdapter != null) {
                wrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (wrapAdapter != null) {
                wrapAdapter.notifyItemRangeInserted(positionStart + wrapAdapter.offset(), itemCount);
            }
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (wrapAdapter != null) {
                wrapAdapter.notifyItemRangeRemoved(positionStart + wrapAdapter.offset(), itemCount);
            }
            updateEmptyView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (wrapAdapter != null) {
                int offset = wrapAdapter.offset();
                for (int i = 0; i < itemCount; i++) {
                    wrapAdapter.notifyItemMoved(fromPosition + offset + i, toPosition + offset + i);
                }
            }
        }
    }

    // ---- header and default footer views ---------------------------------------------------

    /** Row 0: zero height until pulled; shows a spinner and the refresh state text. */
    private static final class RefreshHeader extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE_TO_REFRESH = 1;
        static final int STATE_REFRESHING = 2;
        static final int STATE_DONE = 3;

        final AVLoadingIndicatorView progress;
        final TextView text;
        final LinearLayout content;
        int state = STATE_NORMAL;

        /**
         * The library's refresh header shows an arrow that turns as the pull passes the threshold,
         * and a last-refresh time. This stub's header has only the spinner and one line of state
         * text.
         */
        RefreshHeader(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.BOTTOM);
            content = new LinearLayout(context);
            content.setOrientation(HORIZONTAL);
            content.setGravity(Gravity.CENTER);
            content.setMinimumHeight(dp(context, 60));
            progress = new AVLoadingIndicatorView(context);
            progress.setIndicatorColor(0xFFB5B5B5);
            text = new TextView(context);
            text.setPadding(dp(context, 8), 0, 0, 0);
            content.addView(progress, new LayoutParams(dp(context, 24), dp(context, 24)));
            content.addView(text, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 60)));
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            setState(STATE_NORMAL);
        }

        int contentHeight() {
            return content.getLayoutParams().height;
        }

        int getVisibleHeight() {
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        void setState(int newState) {
            state = newState;
            switch (newState) {
                case STATE_RELEASE_TO_REFRESH:
                    text.setText("释放立即刷新");
                    progress.setVisibility(INVISIBLE);
                    break;
                case STATE_REFRESHING:
                    text.setText("正在刷新...");
                    progress.setVisibility(VISIBLE);
                    break;
                case STATE_DONE:
                    text.setText("刷新完成");
                    progress.setVisibility(INVISIBLE);
                    break;
                default:
                    text.setText("下拉刷新");
                    progress.setVisibility(INVISIBLE);
                    break;
            }
        }

        void onMove(float delta) {
            if (getVisibleHeight() > 0 || delta > 0) {
                setVisibleHeight(getVisibleHeight() + (int) delta);
                if (state <= STATE_RELEASE_TO_REFRESH) {
                    setState(getVisibleHeight() > contentHeight() ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                }
            }
        }

        /** On finger up: starts refreshing when pulled far enough. Returns true when it did. */
        boolean releaseAction() {
            boolean start = false;
            if (state == STATE_RELEASE_TO_REFRESH) {
                setState(STATE_REFRESHING);
                start = true;
            }
            if (state == STATE_REFRESHING) {
                setVisibleHeight(contentHeight());
            } else {
                setVisibleHeight(0);
            }
            return start;
        }

        void refreshComplete() {
            if (state == STATE_NORMAL && getVisibleHeight() == 0) {
                return;
            }
            setState(STATE_DONE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    reset();
                }
            }, 200);
        }

        void reset() {
            setVisibleHeight(0);
            setState(STATE_NORMAL);
        }
    }

    /** The footer used until setFootView: hidden, "正在加载..." while loading, or "没有更多了". */
    private static final class DefaultFooter extends LinearLayout {
        static final int STATE_LOADING = 0;
        static final int STATE_COMPLETE = 1;
        static final int STATE_NO_MORE = 2;

        final AVLoadingIndicatorView progress;
        final TextView text;

        DefaultFooter(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            int pad = dp(context, 12);
            setPadding(pad, pad, pad, pad);
            progress = new AVLoadingIndicatorView(context);
            progress.setIndicatorColor(0xFFB5B5B5);
            text = new TextView(context);
            text.setPadding(dp(context, 8), 0, 0, 0);
            addView(progress, new LayoutParams(dp(context, 24), dp(context, 24)));
            addView(text, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            setState(STATE_COMPLETE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A GONE row still gets measured by the layout manager: it must take no height.
            if (getVisibility() == GONE) {
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
                return;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        void setState(int state) {
            switch (state) {
                case STATE_LOADING:
                    progress.setVisibility(VISIBLE);
                    text.setText("正在加载...");
                    setVisibility(VISIBLE);
                    break;
                case STATE_NO_MORE:
                    progress.setVisibility(GONE);
                    text.setText("没有更多了");
                    setVisibility(VISIBLE);
                    break;
                default:
                    setVisibility(GONE);
                    break;
            }
        }
    }
}

/*
 * Header views and their view types are kept in two parallel lists, added to and removed from at
 * the same index. View type lookup, holder creation and binding consult these lists first.
 * Everything else goes to the inner adapter with the header count subtracted. Attach, detach and
 * recycle callbacks reach the inner adapter only for its own holders.
 */
package com.valbelor.com.utils.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header views ahead of its items. Positions in this adapter count the
 * headers: with one header, the inner item 0 sits at position 1 (so an inner holder's
 * getAdapterPosition() is one more than its inner position). Changes the inner adapter reports are
 * passed on shifted by the header count.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header view types count up from here, far below any inner view type. Each header view gets
     * its own type, so a replaced header never comes back through a recycled holder.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    /**
     * Only ever incremented, so no type is handed out twice, even after headers are removed.
     */
    private int mNextHeaderType = TYPE_HEADER_BASE;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();
    /**
     * Same length and order as mHeaderViews: index i holds the view type of header i.
     */
    private final List<Integer> mHeaderTypes = new ArrayList<>();

    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Each moved item is reported on its own, shifted by the header count: with one
            // header, moving 2 items from 0 to 5 gives moves 1→6 and 2→7.
            int headers = getHeaderViewsCount();
            for (int i = 0; i < itemCount; i++) {
                notifyItemMoved(fromPosition + headers + i, toPosition + headers + i);
            }
        }
    };

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> innerAdapter) {
        mInnerAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) innerAdapter;
        // From here on, every change the inner adapter reports is replayed on this adapter through
        // mDataObserver.
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    public RecyclerView.Adapter<RecyclerView.ViewHolder> getInnerAdapter() {
        return mInnerAdapter;
    }

    public void addHeaderView(View header) {
        if (header == null || mHeaderViews.contains(header)) {
            return;
        }
        mHeaderViews.add(header);
        mHeaderTypes.add(mNextHeaderType++);
        // The new header goes last among the headers, ahead of all inner items: with two headers
        // already, it lands at position 2 and inner item 0 moves from 2 to 3.
        notifyItemInserted(mHeaderViews.size() - 1);
    }

    public void removeHeaderView(View header) {
        int index = mHeaderViews.indexOf(header);
        if (index >= 0) {
            mHeaderViews.remove(index);
            mHeaderTypes.remove(index);
            // Removing header i shifts every later header and all inner items up by one; its view
            // type goes with it and is not reused.
            notifyItemRemoved(index);
        }
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    /**
     * Only the first header is returned; RecyclerViewUtils.setHeaderView uses it to find the
     * header it replaces.
     */
    public View getHeaderView() {
        return mHeaderViews.isEmpty() ? null : mHeaderViews.get(0);
    }

    public boolean isHeader(int position) {
        return position >= 0 && position < mHeaderViews.size();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            // Header position i maps to the i-th stored type; any other position is shifted down
            // by the header count before the inner adapter is asked.
            return mHeaderTypes.get(position);
        }
        return mInnerAdapter.getItemViewType(position - mHeaderViews.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A view type found among the header types identifies its header view directly; any other
        // type belongs to the inner adapter.
        int headerIndex = mHeaderTypes.indexOf(viewType);
        if (headerIndex >= 0) {
            return new HeaderViewHolder(mHeaderViews.get(headerIndex));
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header holders need no binding: their view is shown as supplied.
        if (!isHeader(position)) {
            mInnerAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!isHeader(position)) {
            mInnerAdapter.onBindViewHolder(holder, position - mHeaderViews.size(), payloads);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Header holders are created here, not by the inner adapter, so it is never told about
        // them.
        if (!(holder instanceof HeaderViewHolder)) {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof HeaderViewHolder)) {
            mInnerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof HeaderViewHolder)) {
            mInnerAdapter.onViewRecycled(holder);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}

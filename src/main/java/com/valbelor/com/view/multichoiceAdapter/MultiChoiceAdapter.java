package com.valbelor.com.view.multichoiceAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter whose items are selected and unselected by tapping them. Subclasses
 * call super.onBindViewHolder to get the tap handling and the state shown, and draw the state in
 * setActive.
 */
public abstract class MultiChoiceAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Selected item positions, in the order they were selected. */
    private final List<Integer> mSelected = new ArrayList<>();

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        setActive(holder.itemView, mSelected.contains(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer key = position;
                boolean active = !mSelected.remove(key);
                if (active) {
                    mSelected.add(key);
                }
                setActive(holder.itemView, active);
            }
        });
    }

    /** Shows whether the item in this view is selected. */
    public abstract void setActive(View convertView, boolean active);

    /** The positions of the selected items, in selection order. */
    public List<Integer> getSelectedItemList() {
        return new ArrayList<>(mSelected);
    }
}

/*
 * Shows the list given to setList as photo cells, plus one add cell at index list size while the
 * list is shorter than selectMax. Item count and view type are both worked out from the current
 * list size, so a caller that changes the list itself must notify the adapter afterwards. The
 * delete button removes the photo from that shared list, redraws the grid and then tells the item
 * listener. A tap on the add cell goes to the listener passed to the constructor. Both cell kinds
 * use the same layout; binding switches the scale type, the image and the delete button.
 */
package com.valbelor.com.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.valbelor.com.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked photos, each with a delete button, followed by an "add" cell while fewer than
 * the maximum are picked. The list given to setList is used as it is: deleting a photo removes
 * it from that list.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final onAddPicClickListener mOnAddPicClickListener;
    private List<LocalMedia> mList = new ArrayList<>();
    /**
     * Cap on photos. With 3 photos and the default 9, getItemCount is 4 and position 3 is the add
     * cell; with 9 photos it is 9 and no add cell is shown.
     */
    private int selectMax = 9;
    private OnItemClickListener mItemClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);

        void onItemDelClick();
    }

    public GridImageAdapter(Context context, onAddPicClickListener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mOnAddPicClickListener = listener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        // A null list gives an empty grid that holds only the add cell, or no cell at all when
        // selectMax is 0.
        mList = list != null ? list : new ArrayList<LocalMedia>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size() < selectMax ? mList.size() + 1 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only index mList.size() is the add cell; when the grid is full no position reaches it,
        // so every cell is a photo.
        return position == mList.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.gv_filter_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            // Cancels any Glide load left from when this recycled view showed a photo, so that
            // load cannot later replace the add icon.
            Glide.with(mContext).clear(holder.image);
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.image.setImageResource(android.R.drawable.ic_input_add);
            holder.delete.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) {
                        mOnAddPicClickListener.onAddPicClick();
                    }
                }
            });
            return;
        }

        LocalMedia media = mList.get(position);
        // The compressed file is used only when the media is flagged compressed and has a
        // non-empty compress path; otherwise the original path is loaded.
        String path = media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())
                ? media.getCompressPath() : media.getPath();
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(mContext).load(path).into(holder.image);
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, because earlier deletes shift the cells after this bind; the
                // checks skip a holder no longer laid out or whose position now lies past the end
                // of the list.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index < mList.size()) {
                    mList.remove(index);
                    // Rebinding everything also covers the add cell, which comes back when a full
                    // grid drops below selectMax.
                    notifyDataSetChanged();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemDelClick();
                    }
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                // The add cell is always last, so this position is also the photo's index in the
                // list.
                if (mItemClickListener != null && index != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(index, v);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_filter_image);
            delete = itemView.findViewById(R.id.iv_filter_del);
        }
    }
}

/*
 * Shows selectable photo thumbnails in a RecyclerView through the multi-choice base adapter. Each
 * row loads the thumb URL through GlideUtils and shows a play icon depending on the item's status.
 * setActive swaps the selection mark image for the chosen or unchosen state. The adapter reads the
 * list it was given directly, so item count and binding follow that list.
 */
package com.valbelor.com.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valbelor.com.R;
import com.valbelor.com.bean.SelectPhoto;
import com.valbelor.com.utils.GlideUtils;
import com.valbelor.com.view.multichoiceAdapter.MultiChoiceAdapter;

import java.util.List;

public class PhotoAdapter extends MultiChoiceAdapter<PhotoAdapter.MySampleToolbarViewHolder> {
    private final Context mContext;
    private final List<SelectPhoto.DataBean.MaterialBean.PictureBean> mList;

    public PhotoAdapter(List<SelectPhoto.DataBean.MaterialBean.PictureBean> list, Context context) {
        this.mList = list;
        mContext = context;
    }

    @Override
    public MySampleToolbarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_select_photo, parent, false);
        return new MySampleToolbarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MySampleToolbarViewHolder holder, int position) {
        // The base class binding runs first, and the row content is filled in afterwards.
        super.onBindViewHolder(holder, position);


        SelectPhoto.DataBean.MaterialBean.PictureBean bean = mList.get(position);
        GlideUtils.display(mContext, holder.iv_photo, bean.getThumb_url());
        // The play icon is hidden only when status equals 1 and is shown for every other value.
        holder.iv_play.setVisibility(bean.getStatus() == 1 ? View.GONE : View.VISIBLE);//播放按钮
    }

    @Override
    public void setActive(View convertView, boolean active) {
        ImageView iv_select = convertView.findViewById(R.id.iv_select);
        // Views without an iv_select child are left unchanged instead of failing.
        if (null != iv_select) {
            if (active) {
                GlideUtils.displayDrawable(mContext, iv_select, R.mipmap.aaaaa1);
            } else {
                GlideUtils.displayDrawable(mContext, iv_select, R.mipmap.aaaaa2);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, and its current size is the item
        // count.
        return mList.size();
    }

    public class MySampleToolbarViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;
        ImageView iv_play;

        public MySampleToolbarViewHolder(View itemView) {
            super(itemView);

            iv_photo = itemView.findViewById(com.dravibex.pihu.R.id.iv_photo);
            iv_play = itemView.findViewById(com.dravibex.pihu.R.id.iv_play);

        }
    }
}

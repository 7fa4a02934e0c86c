package com.sanchuan.hyj.comm.baseadapter;

import android.content.Context;
import android.view.View;

import com.sanchuan.hyj.comm.baseadapter.base.ViewHolder;

import java.util.List;

/**
 * Adapter with one item layout for every item. Items fade and slide in the first time they are
 * bound, unless openAnimation(false) turns that off.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    private static final long ANIMATION_DURATION = 300L;

    private final int layoutId;
    private boolean animationOn = true;
    private int lastAnimatedPosition = -1;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        this.layoutId = layoutId;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return layoutId;
    }

    @Override
    protected abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (animationOn && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            View view = holder.getConvertView();
            view.animate().cancel();
            view.setAlpha(0f);
            view.setTranslationY(view.getResources().getDisplayMetrics().density * 24);
            view.animate().alpha(1f).translationY(0f).setDuration(ANIMATION_DURATION).start();
        }
    }

    /** Turns the item-appear animation on or off (on by default). */
    public void openAnimation(boolean open) {
        animationOn = open;
    }
}

// Part of the stand-in for the PictureSelector library (not served): the full-screen preview that
// PictureSelector.openExternalPreview shows: the pictures in a pager, "n/total" on top, a tap
// on a picture closes it.
package com.luck.picture.lib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike PictureSelector, which opens its own preview activity for openExternalPreview, this stub
 * shows a full-screen Dialog in the calling Activity's window.
 */
class PicturePreviewDialog extends Dialog {

    PicturePreviewDialog(final Activity activity, List<LocalMedia> medias, int position) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final List<String> paths = new ArrayList<>();
        for (LocalMedia media : medias) {
            paths.add(media.isCompressed() && media.getCompressPath() != null
                    ? media.getCompressPath() : media.getPath());
        }
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(activity);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setPadding(0, 24, 0, 24);
        root.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                PhotoView photoView = new PhotoView(activity);
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(ImageView view, float x, float y) {
                        dismiss();
                    }
                });
                Glide.with(activity).load(paths.get(index)).into(photoView);
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                title.setText((index + 1) + "/" + paths.size());
            }
        });
        int start = Math.max(0, Math.min(position, paths.size() - 1));
        pager.setCurrentItem(start, false);
        title.setText((start + 1) + "/" + paths.size());
        setContentView(root);
    }
}

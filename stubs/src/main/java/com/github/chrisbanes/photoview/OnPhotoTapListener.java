// Stand-in for the PhotoView library's OnPhotoTapListener (not served): a single tap on the photo.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    /**
     * @param x where the tap was, as a fraction (0..1) of the shown photo's width
     * @param y the same for its height
     */
    void onPhotoTap(ImageView view, float x, float y);
}

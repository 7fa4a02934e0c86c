// Stand-in for the Banner 1.x library's OnBannerClickListener (not served): a tap on a banner page.
package com.youth.banner.listener;

public interface OnBannerClickListener {

    /**
     * @param position the 0-based index of the tapped image in the list given to setImages
     *                 (the home banner indexes its bean list with it directly)
     */
    void OnBannerClick(int position);
}

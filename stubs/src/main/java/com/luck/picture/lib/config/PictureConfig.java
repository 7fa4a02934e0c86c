// Stand-in for the PictureSelector library's PictureConfig (not served): request code and
// selection modes used with PictureSelector.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Request code the app hands to forResult and checks in onActivityResult. */
    public static final int CHOOSE_REQUEST = 188;

    /** selectionMode: one item. */
    public static final int SINGLE = 1;
    /** selectionMode: several items. */
    public static final int MULTIPLE = 2;

    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    private PictureConfig() {
    }
}

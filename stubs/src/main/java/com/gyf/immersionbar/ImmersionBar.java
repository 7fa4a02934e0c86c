// Stand-in for the ImmersionBar library (not served for the support library): collects the
// status/navigation bar settings the app chains and applies them to the window on init(): a
// transparent status bar drawn over by the content, dark status/navigation icons, the content
// padded below the status bar with fitsSystemWindows(true), and resize-on-keyboard.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity activity;
    private boolean statusBarDarkFont;
    private float statusBarAlpha;
    private boolean navigationBarDarkIcon;
    private float navigationBarAlpha;
    private boolean keyboardEnable;
    /** Null until fitsSystemWindows(...) is called: the content root is then left as it is. */
    private Boolean fitsSystemWindows;
    private boolean navigationBarWithKitkatEnable = true;
    private boolean statusBarColorTransformEnable = true;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** Works on the window of the activity holding the fragment. */
    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /**
     * Dark status bar icons. Where the system cannot draw dark icons, the status bar background
     * is darkened by alpha (0 = none, 1 = black) so light icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        statusBarDarkFont = isDarkFont;
        statusBarAlpha = statusAlpha;
        return this;
    }

    /** Dark navigation bar icons; as for the status bar, alpha darkens it where that is unsupported. */
    public ImmersionBar navigationBarDarkIcon(boolean navigationDarkIcon, float navigationAlpha) {
        navigationBarDarkIcon = navigationDarkIcon;
        navigationBarAlpha = navigationAlpha;
        return this;
    }

    /** Resize the content when the soft keyboard opens. */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    /** Pad the content below the status bar instead of drawing under it. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = Boolean.valueOf(fits);
        return this;
    }

    /** Only meant for KitKat's translucent navigation bar; kept for the chain. */
    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        navigationBarWithKitkatEnable = enable;
        return this;
    }

    /** Whether the darkening for unsupported dark icons may be applied to the status bar. */
    public ImmersionBar statusBarColorTransformEnable(boolean enable) {
        statusBarColorTransformEnable = enable;
        return this;
    }

    /** Applies the settings to the activity's window. */
    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        int statusColor = Color.TRANSPARENT;
        if (statusBarDarkFont) {
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else if (statusBarColorTransformEnable) {
                statusColor = blackWithAlpha(statusBarAlpha);
            }
        }
        window.setStatusBarColor(statusColor);

        if (navigationBarDarkIcon) {
            if (Build.VERSION.SDK_INT >= 26) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                window.setNavigationBarColor(blackWithAlpha(navigationBarAlpha));
            }
        }
        window.getDecorView().setSystemUiVisibility(flags);

        ViewGroup content = window.getDecorView().findViewById(android.R.id.content);
        if (fitsSystemWindows != null && content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(fitsSystemWindows.booleanValue());
            root.requestApplyInsets();
        }

        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private static int blackWithAlpha(float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return Color.argb(a, 0, 0, 0);
    }
}

// Stand-in for the Umeng analytics SDK's MobclickAgent (not served): no statistics are sent;
// each call is written to the log (tag "MobclickAgent").
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onPageStart(String pageName) {
        Log.d(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.d(TAG, "onPageEnd " + pageName);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + (context != null ? context.getClass().getSimpleName() : null));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + (context != null ? context.getClass().getSimpleName() : null));
    }
}

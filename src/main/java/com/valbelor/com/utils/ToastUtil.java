package com.valbelor.com.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Shows a short toast; the application context keeps it alive past the calling screen.
     */
    public static void showTextToas(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}

package com.valbelor.com.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardUtil {

    /**
     * Copies the goods text before it is shared; empty text leaves the clipboard as it was.
     */
    public static void copyClipboar(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (setText(context, text)) {
            ToastUtil.showTextToas(context, "文案已复制");
        }
    }

    /**
     * Copies a number (e.g. a tracking number).
     */
    public static void copyClipboar1(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (setText(context, text)) {
            ToastUtil.showTextToas(context, "复制成功");
        }
    }

    private static boolean setText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }
}

/*
 * Logs msg at debug level; a null msg logs as "null".
 */
package com.valbelor.com.utils;

import android.util.Log;

/**
 * Debug log shortcut.
 */
public class Hyj {

    public static void L(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}

package com.valbelor.com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * User data (name, photo, mobile, cart count) lives in one preferences file and the search history
 * in another, so logging out clears the first and keeps the second.
 */
public class SpUtils {

    private static final String USER_FILE = "user_info";
    private static final String SEARCH_FILE = "search_history";
    private static final String SEARCH_KEY = "search_list";

    private static SharedPreferences user(Context context) {
        return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences search(Context context) {
        return context.getSharedPreferences(SEARCH_FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return user(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        user(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return user(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        user(context).edit().putInt(key, value).apply();
    }

    /**
     * Removes every stored user value (on logout).
     */
    public static void clean(Context context) {
        user(context).edit().clear().apply();
    }

    /**
     * Puts keyword first in the history; an earlier entry of the same keyword is removed, so
     * "a", "b", "a" is stored as [a, b]. Empty keywords are not stored.
     */
    public static void saveSearchList(Context context, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        List<String> list = readSearch(context);
        list.remove(keyword);
        list.add(0, keyword);
        JSONArray array = new JSONArray();
        for (String s : list) {
            array.put(s);
        }
        search(context).edit().putString(SEARCH_KEY, array.toString()).apply();
    }

    /**
     * The history, most recent first; empty when nothing was saved.
     */
    public static List<String> readSearch(Context context) {
        List<String> list = new ArrayList<>();
        String json = search(context).getString(SEARCH_KEY, null);
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void cleanHistory(Context context) {
        search(context).edit().remove(SEARCH_KEY).apply();
    }
}

/*
 * Reads and writes strings in the application's default SharedPreferences, reached through
 * WsApplication.getInstance(), so the application must already exist.
 */
package com.torrito.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torrito.wsapp.WsApplication;

/**
 * 应用默认 SharedPreferences 读写
 */
public class SharedPreferencesUtil {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(WsApplication.getInstance());
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // commit writes synchronously, so a getString right after it already sees the new value.
        prefs().edit().putString(key, value).commit();
    }
}

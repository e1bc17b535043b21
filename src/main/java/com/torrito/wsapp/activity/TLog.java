/*
 * Thin wrappers that log info and warning messages under the single tag "wsapp".
 */
package com.torrito.wsapp.activity;

import android.util.Log;

public class TLog {

    public static final String TAG = "wsapp";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}

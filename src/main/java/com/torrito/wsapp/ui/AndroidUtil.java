/*
 * Reads the device's Settings.Secure.ANDROID_ID; LaunchTest expects this value to become the push
 * alias.
 */
package com.torrito.wsapp.ui;

import android.content.Context;
import android.provider.Settings;

public class AndroidUtil {

    /**
     * 设备 ANDROID_ID
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

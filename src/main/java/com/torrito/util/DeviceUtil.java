/*
 * Reads two device facts for callers, given only a Context: the installed app's version code from
 * the package manager, and whether an active network is currently connected.
 */
package com.torrito.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 手机设备信息采集工具类
 */
public class DeviceUtil {

    public static int getAppVersionCode(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        // Stays 0 if the package lookup fails, so callers get 0 instead of an exception.
        int localVersionCode=0;
        try {
            PackageInfo pi=pm.getPackageInfo(ctx.getPackageName(), 0);
            localVersionCode=pi.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return localVersionCode;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conn.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that case counts
        // as disconnected.
        if (network != null) {
            return network.isConnected();
        }
        return false;
    }


}

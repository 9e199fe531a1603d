/*
 * Provides static lookups of app identity (package, version name, label) and device info (model,
 * Android release).
 */
package com.misarel.hei.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class SysUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives "" instead of an exception.
            return "";
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPhoneVersion() {
        // This is the device model name, not a version number.
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}

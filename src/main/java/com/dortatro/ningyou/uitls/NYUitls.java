/*
 * Reads package-level facts about the running app from PackageManager: the version name, the
 * version code and manifest meta-data values. Each lookup catches its own exceptions and returns a
 * fixed fallback instead of throwing.
 */
package com.dortatro.ningyou.uitls;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class NYUitls {
    /**
     * Falls back to "0.0.0" when the package info lookup throws.
     */
    public static String getAppVersionName() {
        try {
            PackageInfo packageInfo = NYAppConfig.getContext().getPackageManager().getPackageInfo(NYAppConfig.getContext().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "0.0.0";
        }
    }

    public static int getAppVersionCode() {
        try {
            PackageInfo packageInfo = NYAppConfig.getContext().getPackageManager().getPackageInfo(NYAppConfig.getContext().getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * A missing key or missing meta-data bundle gives ""; other value types are returned through
     * toString, so an integer entry 5 yields "5".
     */
    public static String getMetaDataValue(Context ctx, String key) {
        Object value = null;
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                value = appInfo.metaData.get(key);
            }
        } catch (Exception ignored) {
        }

        if (value == null) {
            value = "";
        }

        return value.toString();
    }
}

/*
 * Caches the app's ApplicationInfo and PackageInfo in static fields during init, then serves the
 * version name and manifest meta-data values from that cache. init must run before the getters.
 * Until init succeeds the fields are null, and the getters return an empty string or the caller's
 * default instead of failing.
 */
package com.jaltano.basecompose.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/** 
 * 操作 AndroidManifest.xml 文件的相关方法
 */
public class ManifestUtils {

    private static ApplicationInfo applicationInfo;
    private static PackageInfo packageInfo;

    /** 初始化 */
    public static void init(Context context) {
        Log.v("base", "[ManifestUtils] init manifest");
        try {
            // GET_META_DATA is the flag that fills ApplicationInfo.metaData; without it, get
            // always falls back to its default.
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Log.e("base", "[ManifestUtils] init manifest error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /** 获取 application 信息 */
    public static ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    /**
     * 获取App当前的版本名称
     * @return 返回版本字符串
     */
    public static String getVersionName() {
        return packageInfo != null ? packageInfo.versionName : "";
    }

    /** 获取 manifest 中的 value 值 */
    public static String get(String key) {
        return get(key, "");
    }
    /** 获取 manifest 中的 value 值 */
    public static String get(String key, String defaultValues) {
        String values = defaultValues;
        try {
            // Non-string meta-data values are turned into text with String.valueOf, and a missing
            // key gives the default. A null info or metaData throws inside the try, which also
            // leaves the default.
            values = getApplicationInfo().metaData.get(key) == null ? defaultValues : String.valueOf(getApplicationInfo().metaData.get(key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

}

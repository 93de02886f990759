/*
 * Reads SDK feature switches, checks whether the app's own process is in the foreground, and finds
 * the content view of the Activity the SDK was initialised with.
 */
package com.jaltano.bnsmallsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.ViewGroup;

import com.jaltano.basecompose.utils.ManifestUtils;
import com.jaltano.bnsmallsdk.BuildConfig;
import com.jaltano.bnsmallsdk.small.BnSmallManager;

import java.util.List;

/**
 * SDK 开关与界面相关方法
 */
public class SdkUtils {

    /** 全部 SDK 的开关 */
    public static boolean getAllSwitch() {
        // A build-time flag; unlike functionSwitch, the manifest cannot change it.
        return BuildConfig.BN_IS_ALL_SDK;
    }

    /** manifest 中 key 的 boolean meta-data，没有时返回 defaultValue */
    public static boolean functionSwitch(String key, boolean defaultValue) {
        try {
            ApplicationInfo info = ManifestUtils.getApplicationInfo();
            if (info != null && info.metaData != null) {
                // Bundle.getBoolean returns defaultValue when the key is missing or not a boolean,
                // and any thrown error also falls back to it.
                return info.metaData.getBoolean(key, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /** app 是否在前台 */
    public static boolean isAppOnForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes == null) {
                return false;
            }
            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process named after the package counts, and only at exactly foreground
                // importance. A null list or any error gives false.
                if (packageName.equals(process.processName)
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** 初始化 SDK 时传入的 Activity 的 content view，不是 Activity 时返回 null */
    public static ViewGroup getMainContentView() {
        Context context = BnSmallManager.getInstance().getContext();
        // This works only when init received an Activity; an application context gives null, which
        // callers must handle.
        if (context instanceof Activity) {
            return ((Activity) context).findViewById(android.R.id.content);
        }
        return null;
    }

}

/*
 * Gives device values to the SDK: screen size and a tablet check from a passed Context, and OS,
 * IMEI, ANDROID_ID and a stable device id through the singleton. The instance methods read the
 * static context that init stores, so init must run first. getIMEI and getAndroidID turn any
 * failure into an empty string, while getDeviceUUID uses the context directly.
 */
package com.jaltano.bnsmallsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息。先调用 init(Context)。
 */
public class DeviceInfoManager {

    /** getOS() 的值：1 iOS，2 Android */
    private static final String OS_ANDROID = "2";
    private static final String PREFS = "bn_device";
    private static final String KEY_UUID = "device_uuid";

    private static DeviceInfoManager deviceInfoManager = null;
    private static Context context;

    public static DeviceInfoManager getInstance() {
        if (deviceInfoManager == null) {
            synchronized (DeviceInfoManager.class) {
                if (deviceInfoManager == null) {
                    deviceInfoManager = new DeviceInfoManager();
                }
            }
        }
        return deviceInfoManager;
    }

    public static void init(Context context) {
        // Only the application context is kept, so the static field never holds an Activity.
        DeviceInfoManager.context = context.getApplicationContext();
    }

    /** 屏幕尺寸为 large 及以上时视为平板 */
    public static boolean isPad(Context context) {
        // The size bits count small 1, normal 2, large 3 and xlarge 4, so large and xlarge screens
        // give true.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 设备唯一 id：由 ANDROID_ID 生成；没有 ANDROID_ID 时为一个随机 UUID，保存后不再改变
     */
    public synchronized String getDeviceUUID() {
        String androidId = getAndroidID();
        if (!TextUtils.isEmpty(androidId)) {
            // A name-based UUID of the ANDROID_ID bytes: the same ANDROID_ID gives the same id on
            // every call, with nothing stored.
            return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
        }
        // Used only while ANDROID_ID is empty. The method is synchronized and commit writes at
        // once, so concurrent callers share one generated UUID.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    /** 系统类型，数字文本：2 为 Android */
    public String getOS() {
        return OS_ANDROID;
    }

    /** IMEI，系统不允许获取时返回 "" */
    public String getIMEI() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from Android O. Without the phone permission either call throws, and
            // the catch returns an empty string.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.getImei() : telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    /** ANDROID_ID，没有时返回 "" */
    public String getAndroidID() {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Exception e) {
            return "";
        }
    }

}

/*
 * Wraps one private SharedPreferences file with typed put and get helpers that share a single
 * editor. init must be called first, because every other method uses the static fields it sets.
 */
package com.jaltano.basecompose.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存键值对到 SharedPreferences
 */

public class SharePreUtils {
    private static SharedPreferences mSharedPreferences = null;
    private static SharedPreferences.Editor editor = null;
    private final static String SHAREPER_NAME = "bn_data";

    /** 初始化 */
    public static void init(Context context){
        mSharedPreferences = context.getSharedPreferences(SHAREPER_NAME, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
        editor.apply();
    }

    /**
     * Each put writes through the shared editor and commits synchronously, so the value is on disk
     * when the call returns.
     */
    public static void putString(String key,String value){
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(String key){
        return mSharedPreferences.getString(key, "");
    }

    public static void putInt(String key,int value){
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(String key){
        return mSharedPreferences.getInt(key, 0);
    }

    public static void putBoolean(String key,boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public static String getObject(String key){
        return mSharedPreferences.getString(key, "");
    }

    public static void remove(String key){
        editor.remove(key);
        editor.commit();
    }

    /**
     * Stores an empty string instead of removing the entry. getString then returns "" just as it
     * does for a missing key, but the key stays in the file.
     */
    public static void deleteKey(String key) {
        putString(key, "");
    }

}

/*
 * Lazily creates one shared instance with double-checked locking, and holds the local storage keys
 * for user info and dur as static fields.
 */
package com.jaltano.bnsmallsdk;

/**
 * 该单例类用于储存SDK中需要使用的各个参数
 */
public class SdkInfo {

    // 单例对象
    public static SdkInfo sdkInfo = null;

    // 本地保存用户信息的键
    public static String NATIVE_USER_URI = "userinfo";

    // 本地保存 dur 的键
    public static String NATIVE_DUR = "dur";
    
    public static SdkInfo getInstance() {
        if (sdkInfo == null) {
            synchronized (SdkInfo.class) {
                if (sdkInfo == null) {
                    sdkInfo = new SdkInfo();
                }
            }
        }
        return sdkInfo;
    }

}

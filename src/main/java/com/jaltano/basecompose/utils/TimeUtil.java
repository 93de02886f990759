package com.jaltano.basecompose.utils;

/**
 * 时间相关方法
 */
public class TimeUtil {

    /** 当前 unix 时间，单位秒 */
    public static long unixTime() {
        // Integer division drops the milliseconds: 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    /** 当前 unix 时间（秒）的字符串形式 */
    public static String unixTimeString() {
        return String.valueOf(unixTime());
    }

}

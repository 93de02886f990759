package com.jaltano.bnsmallsdk;

/**
 * 标准的 BuildConfig 文件.
 */

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.jaltano.bnsmallsdk";

    // 定义类型为 debug 模式.
    public static final String BUILD_TYPE = "debug";

    // 定义 flavor 为 空
    public static final String FLAVOR = "";

    // 配置版本号
    public static final int VERSION_CODE = 1010;

    // 配置版本名称
    public static final String VERSION_NAME = "1.0.1.0";

    // 配置是否为debug模式
    public static final boolean DEBUG = Boolean.parseBoolean("true");

    /**
     * 打包选项,分为全部 SDK 打包、 抖音 SDK 打包、小米SDK 打包.
     */
    public static final boolean BN_IS_ALL_SDK = true;
    public static final boolean BN_IS_TOU_TIAO_SDK = true;
    public static final boolean BN_IS_XIAO_MI_SDK = false;

    /**
     * 用来控制穿山甲广告开关
     */
    public static final boolean BN_SWITCH_CSJ_SDK = true;

    /**
     * 用来控制广点通功能开关
     */
    public static final boolean BN_SWITCH_GDT_SDK = true;


}

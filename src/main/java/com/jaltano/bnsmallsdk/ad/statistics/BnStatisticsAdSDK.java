/*
 * Starts a conversion-tracking SDK with the appid and channel read from a JSON config in assets,
 * sends a register event until a stored preference says it was sent, and sends an exit event when
 * the game quits. init sets the singleton's isInit flag from the switch before any config is read.
 * exitGame reports only while that flag is true, so init must run first.
 */
package com.jaltano.bnsmallsdk.ad.statistics;

import android.content.Context;

import com.jaltano.basecompose.utils.AssetUtils;
import com.jaltano.basecompose.utils.JsonUtils;
import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.bnsmallsdk.BuildConfig;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.utils.SdkUtils;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.jaltano.stubs.toutiao.ConversionSdk;

/**
 * 广告渠道（头条）转化统计. Runs only when the BN_IS_TOU_TIAO_SDK switch is on.
 */
public class BnStatisticsAdSDK {

    private static BnStatisticsAdSDK bnStatisticsAdSDK;
    private boolean isInit = false;

    public static BnStatisticsAdSDK getInstance() {
        if (bnStatisticsAdSDK == null) {
            synchronized (BnStatisticsAdSDK.class) {
                if (bnStatisticsAdSDK == null) {
                    bnStatisticsAdSDK = new BnStatisticsAdSDK();
                }
            }
        }
        return bnStatisticsAdSDK;
    }

    /**
     * 初始化：读取 assets 中的配置启动转化统计，并只上报一次注册
     */
    public void init(Context context) {
        // A boolean meta-data entry in the manifest wins; the build flag is used only when that
        // entry is absent.
        isInit = SdkUtils.functionSwitch(Constant.IS_TOU_TIAO_SDK, BuildConfig.BN_IS_TOU_TIAO_SDK);
        if (!isInit) {
            SmallLog.show("BnStatisticsAdSDK", "the tou tiao sdk is off");
            return;
        }
        try {
            String config = AssetUtils.getAssetContent(context, Constant.PATH_app_log_config);
            ConversionSdk.start(JsonUtils.getJsonDataValue(config, "appid"),
                    JsonUtils.getJsonDataValue(config, "channel"));
            // The flag is written after the event, so if onEvent throws, the next init sends
            // register again.
            if (!SharePreUtils.getBoolean(Constant.BN_FILE_KEY_ISSIGNUP)) {
                ConversionSdk.onEvent("register");
                SharePreUtils.putBoolean(Constant.BN_FILE_KEY_ISSIGNUP, true);
            }
        } catch (Exception e) {
            // A config read, parse or start failure is only logged, and init returns normally.
            SmallLog.show("BnStatisticsAdSDK", "init error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 游戏退出
     */
    public void exitGame(Context context) {
        if (!isInit) {
            return;
        }
        try {
            ConversionSdk.onEvent("exit");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

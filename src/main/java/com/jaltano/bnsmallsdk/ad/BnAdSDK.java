/*
 * Routes ad show requests to the CSJ or GDT ad manager by ad type and network id, and reports
 * outcomes through BnShowAdCallBack. init reads the two network switches and must run first; until
 * it does, every network branch reports AD_ERROR. Video and splash each allow one ad at a time,
 * using a state flag that is set before dispatch and cleared when the ad ends. A splash goes
 * through BnSplashActivity: showAd stores the callback and starts the activity, and results come
 * back through openSplashAd and getSplashResult.
 */
package com.jaltano.bnsmallsdk.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.jaltano.bnsmallsdk.BuildConfig;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.statistics.StatisticsSdk;
import com.jaltano.bnsmallsdk.utils.SdkUtils;
import com.jaltano.bnsmallsdk.utils.SmallLog;

public class BnAdSDK {
    /**
     * Created lazily by getInstance; every caller shares this instance and its state flags.
     */
    private static BnAdSDK bnAdSDK = null;

    /**
     * Each manager is created only by init when its switch is on, and is used only behind that
     * same switch check.
     */
    private CsjAdManager mCsjAdManager;
    private GdtAdManager gdtAdManager;
    private BnShowAdCallBack splashShowAdCallBack;
    /**
     * 0 means idle and 1 means showing. startSplash/endSplash and startVideo/endVideo guard these.
     */
    private int splashState = 0;
    private int videoState = 0;

    /**
     * Written only by init; both stay false before init, so every network branch reports an error.
     */
    private boolean switchCsj = false;
    private boolean switchGdt = false;

    public static BnAdSDK getInstance() {
        // The second null check inside the lock stops a thread that waited on the lock from
        // creating a second instance.
        if (bnAdSDK == null) {
            synchronized (BnAdSDK.class) {
                if (bnAdSDK == null) {
                    bnAdSDK = new BnAdSDK();
                }
            }
        }
        return bnAdSDK;
    }

    /**
     * 根据功能开关判断是否需要初始化广告相关的SDK
     */
    public void init() {
        switchCsj = SdkUtils.functionSwitch(Constant.BN_SWITCH_CSJ_SDK, BuildConfig.BN_SWITCH_CSJ_SDK);
        switchGdt = SdkUtils.functionSwitch(Constant.BN_SWITCH_GDT_SDK, BuildConfig.BN_SWITCH_GDT_SDK);
        if(switchCsj) {
            SmallLog.show("BnAdSDK", "will init csj function");
            // A repeated init reuses the existing CSJ manager but calls its init again with the
            // current context.
            if (mCsjAdManager == null) {
                mCsjAdManager = new CsjAdManager();
            }
            mCsjAdManager.init(BnSmallManager.getInstance().getContext());
        }
        if(switchGdt){
            SmallLog.show("BnAdSDK", "will init gdt function");
            // The GDT manager is only constructed here; this method makes no init call on it.
            if (gdtAdManager == null) {
                gdtAdManager = new GdtAdManager();
            }
        }
    }

    /**
     * 页面进行广告调用的方法
     */
    public synchronized void showAd(BnAdEntity bnAdEntity, BnShowAdCallBack bnShowAdCallBack) {
        // A missing entity or missing server ad data fails at once, and bnShowAdCallBack must be
        // non-null for this report. Because the method is synchronized, two concurrent showAd
        // calls cannot both pass a start check.
        if (bnAdEntity == null || bnAdEntity.getAdObtainEntity() == null) {
            bnShowAdCallBack.result(bnAdEntity, Constant.AD_ERROR, "获取广告数据失败");
            return;
        }

        SmallLog.show("BnAdSDK", "show ad , the type is " + bnAdEntity.getAdObtainEntity().getType() + " ,and movestate is " + videoState);
        // Type 2 is banner, 1 is video and 3 is splash. Any other type reports an error only when
        // a callback was given.
        switch (bnAdEntity.getAdObtainEntity().getType()) {
            case 2:
                //横幅
                showBannerAd(bnAdEntity, bnShowAdCallBack);
                break;
            case 1:
                //视频
                if (!startVideo()) {
                    SmallLog.show("BnAdSDK", "show move now , can not repeat");
                    bnShowAdCallBack.result(bnAdEntity, Constant.AD_ERROR, "当前视频广告正在展示，请勿重复展示");
                    return;
                }
                showVideoAd(bnAdEntity, bnShowAdCallBack);
                break;
            case 3:
                //开屏
                if (!startSplash()) {
                    SmallLog.show("BnAdSDK", "show splash now , can not repeat");
                    bnShowAdCallBack.result(bnAdEntity, Constant.AD_ERROR, "当前开屏广告正在展示，请勿重复展示");
                    return;
                }
                // The callback is kept in a field because the splash result arrives later, through
                // getSplashResult, after the activity has started.
                splashShowAdCallBack = bnShowAdCallBack;
                showSplashAd(bnAdEntity);
                break;
            default:
                if (bnShowAdCallBack != null) {
                    bnShowAdCallBack.result(bnAdEntity, Constant.AD_ERROR, "不存在广告类型");
                }
                break;
        }
    }

    /**
     * 开屏页广告调用的方法
     */
    private void showSplashAd(BnAdEntity bnAdEntity) {
        if (BnSmallManager.getInstance().getContext() != null) {
            SmallLog.show("BnAdSDK", "intent splashActivity");
            Context context = BnSmallManager.getInstance().getContext();
            Intent intent = new Intent(context, BnSplashActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(Constant.AD_DATA, bnAdEntity);
            intent.putExtra(Constant.BN_BUNDLE, bundle);
            context.startActivity(intent);
        } else {
            // Without a context no activity can start, so the error is reported here and the flag
            // is cleared so a later splash can run.
            if (splashShowAdCallBack != null) {
                splashShowAdCallBack.result(bnAdEntity, Constant.AD_ERROR, "获取开屏页面失败");
            }
            endSplash();
        }
    }

    /**
     * BnSplashActivity里面调用方法
     */
    public void openSplashAd(BnAdEntity bnAdEntity, ViewGroup parent, OnSplashResult onSplashResult) {
        // The network is chosen from the server ad data. Errors here go to onSplashResult and
        // leave splashState set; only endSplash clears it, for example through getSplashResult
        // with AD_ERROR.
        int adunion = bnAdEntity.getAdObtainEntity().getAdunion_id();
        if (adunion == Constant.BN_AD_CHANNEL_CSJ) {
            //穿山甲
            if(switchCsj) {
                // The req statistics event is uploaded only when the request is actually handed to
                // an enabled network.
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "req", null);
                mCsjAdManager.showSplashAd(bnAdEntity, parent, onSplashResult);
            }else{
                onSplashResult.result(Constant.AD_ERROR, "不存在广告功能");
            }
        } else if (adunion == Constant.BN_AD_CHANNEL_GDT) {
            //广点通
            if(switchGdt) {
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "req", null);
                gdtAdManager.showSplashAd(bnAdEntity, parent, onSplashResult);
            }else{
                onSplashResult.result(Constant.AD_ERROR, "不存在广告功能");
            }
        } else {
            onSplashResult.result(Constant.AD_ERROR, "不存在该广告类型");
        }
    }

    public void getSplashResult(BnAdEntity bnAdEntity, int code, String msg) {
        SmallLog.show("BnAdSDK", "get splash result form Activity " + code);
        if (splashShowAdCallBack != null) {
            splashShowAdCallBack.result(bnAdEntity, code, msg);
        }
        // Every code is forwarded, but only AD_CLOSE and AD_ERROR end the splash. Any other code
        // leaves the flag set.
        if (code == Constant.AD_CLOSE || code == Constant.AD_ERROR) {
            endSplash();
        }
    }

    /**
     * 视频广告展示
     * @param bnAdEntity    广告数据实体类
     * @param bnShowAdCallBack  对外回调接口
     */
    private void showVideoAd(final BnAdEntity bnAdEntity, final BnShowAdCallBack bnShowAdCallBack) {
        OnVideoResult onVideoResult = new OnVideoResult() {

            @Override
            public void result(int code, String message) {
                SmallLog.show("BnAdSDK", "the ad result on OnVideoResult " + code + "  " + message);
                // The wrapper clears the video flag on any code before forwarding, so each result,
                // whatever its code, lets the next video request start.
                endVideo();
                if (bnShowAdCallBack != null) {
                    bnShowAdCallBack.result(bnAdEntity, code, message);
                }
            }
        };
        // Uses the same network choice as openSplashAd, but failures go through onVideoResult so
        // the caller hears of them through bnShowAdCallBack.
        if (bnAdEntity.getAdObtainEntity().getAdunion_id() == Constant.BN_AD_CHANNEL_CSJ) {
            if(switchCsj) {
                SmallLog.show("BnAdSDK", "will show csj move ad");
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "req", null);//上传统计数据
                mCsjAdManager.showVideoAd(bnAdEntity, onVideoResult);
            }else{
                // Disabled and unknown networks still go through onVideoResult, so the video flag
                // is always cleared.
                onVideoResult.result(Constant.AD_ERROR, "不存在广告功能");
            }
        } else if (bnAdEntity.getAdObtainEntity().getAdunion_id() == Constant.BN_AD_CHANNEL_GDT) {
            if(switchGdt) {
                SmallLog.show("BnAdSDK", "will show gdt move ad");
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "req", null);//上传统计数据
                gdtAdManager.showVideoAd(bnAdEntity, onVideoResult);
            }else{
                onVideoResult.result(Constant.AD_ERROR, "不存在广告功能");
            }
        } else {
            SmallLog.show("BnAdSDK", "the adObtainEntity.getAdunion_id() is not 1 or 2");
            onVideoResult.result(Constant.AD_ERROR, "搜索不到该广告商");
        }
    }

    private void showBannerAd(final BnAdEntity bnAdEntity, final BnShowAdCallBack bnShowAdCallBack) {
        // Banners have no state flag, so every repeated banner request is dispatched; the wrapper
        // only forwards results.
        OnBannerAdResult onBannerAdResult = new OnBannerAdResult() {

            @Override
            public void result(int code, String message) {
                if (bnShowAdCallBack != null) {
                    bnShowAdCallBack.result(bnAdEntity, code, message);
                }
            }
        };
        if (bnAdEntity.getAdObtainEntity().getAdunion_id() == Constant.BN_AD_CHANNEL_CSJ) {
            if (!switchCsj) {
                onBannerAdResult.result(Constant.AD_ERROR, "不存在广告功能");
                return;
            }
            SmallLog.show("BnAdSDK", "will show csj banner ad");
            StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "req", null);//上传统计数据
            mCsjAdManager.showBannerAd(bnAdEntity, onBannerAdResult);
        } else if (bnAdEntity.getAdObtainEntity().getAdunion_id() == Constant.BN_AD_CHANNEL_GDT) {
            if (!switchGdt) {
                onBannerAdResult.result(Constant.AD_ERROR, "不存在广告功能");
                return;
            }
            SmallLog.show("BnAdSDK", "will show gdt banner ad");
            StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "req", null);//上传统计数据
            gdtAdManager.showBannerAd(bnAdEntity, onBannerAdResult);
        } else {
            SmallLog.show("BnAdSDK", "the adObtainEntity.getAdunion_id() is not 1 or 2");
            onBannerAdResult.result(Constant.AD_ERROR, "获取广告渠道失败");
        }
    }

    /**
     * Returns true and sets the flag only when splashState is 0; every later call returns false
     * until endSplash resets it.
     */
    public boolean startSplash() {
        if (splashState != 0) {
            return false;
        } else {
            splashState = 1;
            return true;
        }
    }

    /**
     * Resets the flag even when no splash was started.
     */
    public void endSplash() {
        splashState = 0;
    }


    /**
     * Same test-and-set as startSplash, applied to videoState.
     */
    public boolean startVideo() {
        if (videoState != 0) {
            return false;
        } else {
            videoState = 1;
            return true;
        }
    }

    /**
     * The video result wrapper calls this on every result; calling it directly also frees the
     * flag.
     */
    public void endVideo() {
        Log.v("mmp", "movestate endVideo");
        videoState = 0;
    }

}

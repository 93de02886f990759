/*
 * Shows GDT reward video, banner and splash ads for a BnAdEntity. Each method returns early when
 * its callback is null, checks the GDT app id from the init entity and the position id from the
 * entity, then builds the GDT object with a listener. That listener reports each event through
 * StatisticsSdk.uploadAd with the entity's upload params, and passes a Constant code with a
 * message to the caller. Errors go through uploadErr, which reports "err" and returns the message
 * passed on. Nothing is shown until the GDT SDK calls its listener.
 */
package com.jaltano.bnsmallsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltano.bnsmallsdk.BaseModel;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.statistics.StatisticsSdk;
import com.jaltano.bnsmallsdk.utils.DeviceInfoManager;
import com.jaltano.bnsmallsdk.utils.SdkUtils;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 广点通广告引擎. Same result codes and report events as CsjAdManager.
 */
public class GdtAdManager extends BaseAdManager {

    /**
     * Held in a field so the listener's onADLoad can show the ad once loading finishes.
     */
    private RewardVideoAD rewardVideoAD;

    /**
     * 激励视频
     *
     * @param bnAdEntity 广告基础数据
     * @param result     回调
     */
    public void showVideoAd(final BnAdEntity bnAdEntity, final OnVideoResult result) {
        // Without a callback nothing is loaded, since no result could be delivered.
        if (result == null) return;
        SmallLog.show("GdtAdManager", "start gdt move ad");
        // Checked before the ad is built, so missing ids answer AD_ERROR without any request to
        // GDT.
        String error = checkIds(bnAdEntity);
        if (error != null) {
            result.result(Constant.AD_ERROR, error);
            return;
        }
        // Uses the context BnSmallManager keeps, not one passed in.
        rewardVideoAD = new RewardVideoAD(BnSmallManager.getInstance().getContext(), getAppId(), getPosId(bnAdEntity), new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                SmallLog.show("GdtAdManager", "move onADLoad");
                // Shown as soon as it has loaded; the caller gets no separate load result.
                rewardVideoAD.showAD();
            }

            @Override
            public void onADShow() {
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "view", null);
                result.result(Constant.AD_SHOW, "展示激励视频");
            }

            @Override
            public void onADClick() {
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "click", null);
                result.result(Constant.AD_CLICK, "点击视频广告");
            }

            @Override
            public void onVideoComplete() {
                // A completed video is reported as a "load" event and gives the caller no result.
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "load", null);
            }

            @Override
            public void onReward() {
                Map<String, String> params = new HashMap<>();
                params.put("verify", "1");
                // The reward report carries verify "1" along with the entity's upload params.
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "reward", params);
                result.result(Constant.AD_ENCOURAGE, "视频观看成功");
            }

            @Override
            public void onADClose() {
                // Close is passed on without a report.
                result.result(Constant.AD_CLOSE, "关闭视频广告");
            }

            @Override
            public void onError(AdError adError) {
                SmallLog.show("GdtAdManager", "move error, " + adError.getErrorCode() + "  " + adError.getErrorMsg());
                result.result(Constant.AD_ERROR, uploadErr(bnAdEntity, adError));
            }
        });
        rewardVideoAD.loadAD();
    }

    /**
     * 广点通banner, placed on the game's content view by the same params as CsjAdManager's.
     *
     * @param bnAdEntity 广告基础数据
     * @param result     回调
     */
    public void showBannerAd(final BnAdEntity bnAdEntity, final OnBannerAdResult result) {
        if (result == null) return;
        String error = checkIds(bnAdEntity);
        if (error != null) {
            result.result(Constant.AD_ERROR, error);
            return;
        }
        // The banner is laid over the game's main content view, so none can be shown until that
        // view exists.
        final ViewGroup contentView = SdkUtils.getMainContentView();
        if (contentView == null) {
            SmallLog.show("GdtAdManager", "get viewgroup is null");
            result.result(Constant.AD_ERROR, "获取banner控件失败");
            return;
        }
        // The listener removes the view again when no ad comes, so it reaches it through this holder.
        final UnifiedBannerView[] bannerView = new UnifiedBannerView[1];
        // The manager's context is cast to Activity, so the banner requires init with an activity.
        bannerView[0] = new UnifiedBannerView((Activity) BnSmallManager.getInstance().getContext(), getAppId(), getPosId(bnAdEntity), new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                SmallLog.show("GdtAdManager", "banner error " + adError.getErrorCode() + "  " + adError.getErrorMsg());
                // Removes the view added below, so a failed banner leaves no empty frame behind.
                contentView.removeView(bannerView[0]);
                result.result(Constant.AD_ERROR, uploadErr(bnAdEntity, adError));
            }

            @Override
            public void onADReceive() {
                // Receiving the ad counts only as a "load" report; the caller first hears of it at
                // exposure.
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "load", null);
            }

            @Override
            public void onADExposure() {
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "view", null);
                result.result(Constant.AD_SHOW, "Banner广告展示");
            }

            @Override
            public void onADClicked() {
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "click", null);
                result.result(Constant.AD_CLICK, "点击第1个banner");
            }
        });
        // Layout params are set before the view is added, so it enters the content view already
        // placed and sized.
        layoutBanner(bannerView[0], bnAdEntity.getParams());
        contentView.addView(bannerView[0]);
        // Loading starts only after the view is attached.
        bannerView[0].loadAD();
    }

    /**
     * 广点通开屏广告
     *
     * @param bnAdEntity  广告数据
     * @param viewGroup   广告显示页面
     * @param onSplashResult 回调
     */
    public void showSplashAd(final BnAdEntity bnAdEntity, ViewGroup viewGroup, final OnSplashResult onSplashResult) {
        SmallLog.show("GdtAdManager", "start gdt splash Ad");
        if (onSplashResult == null) return;
        // Checked before the ids, so a missing page gets its own message.
        if (viewGroup == null) {
            onSplashResult.result(Constant.AD_ERROR, "加载开屏页错误，无展示页面");
            return;
        }
        String error = checkIds(bnAdEntity);
        if (error != null) {
            onSplashResult.result(Constant.AD_ERROR, error);
            return;
        }
        // The context of viewGroup is cast to Activity, as with BnSplashActivity's frame; the
        // listener's results go straight to onSplashResult.
        new SplashAD((Activity) viewGroup.getContext(), viewGroup, getAppId(), getPosId(bnAdEntity), new SplashADListener() {
            @Override
            public void onNoAD(AdError adError) {
                SmallLog.show("GdtAdManager", "splash onNoAD, " + adError.getErrorCode() + "  " + adError.getErrorMsg());
                onSplashResult.result(Constant.AD_ERROR, uploadErr(bnAdEntity, adError));
            }

            @Override
            public void onADPresent() {
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "view", null);
                onSplashResult.result(Constant.AD_SHOW, "展示开屏页");
            }

            @Override
            public void onADClicked() {
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "click", null);
                onSplashResult.result(Constant.AD_CLICK, "开屏页点击");
            }

            @Override
            public void onADDismissed() {
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "load", null);
                // Dismissal reports "load" and then answers AD_CLOSE, which is when
                // BnSplashActivity finishes.
                onSplashResult.result(Constant.AD_CLOSE, "开屏页关闭");
            }
        });
    }

    /**
     * The error message for a missing GDT app id or position id, or null when both are there.
     */
    private String checkIds(BnAdEntity bnAdEntity) {
        // The app id is checked first, so when both ids are missing the caller gets the init
        // message.
        if (TextUtils.isEmpty(getAppId())) {
            SmallLog.show("GdtAdManager", "the gdtAppId is null");
            return "广告未进行初始化或者初始化失败，无法展示";
        }
        if (TextUtils.isEmpty(getPosId(bnAdEntity))) {
            SmallLog.show("GdtAdManager", "the posId is null");
            return "获取广告位ID失败，请传入有效的广告位ID";
        }
        return null;
    }

    private String getAppId() {
        // Null before init has stored its entity, which checkIds treats as a missing app id.
        if (BnSmallManager.getInstance().getInitEntity() == null) {
            return null;
        }
        return BnSmallManager.getInstance().getInitEntity().getAdgdt_appid();
    }

    private String getPosId(BnAdEntity bnAdEntity) {
        return bnAdEntity.getAdObtainEntity().getAdunion_adid();
    }

    /**
     * Uploads an "err" report and gives the message the caller gets.
     */
    private String uploadErr(BnAdEntity bnAdEntity, AdError adError) {
        // BaseModel builds the message from the GDT code and text, and the same message goes into
        // the report and to the caller.
        String msg = BaseModel.getHttpErrorMsg(adError.getErrorCode(), adError.getErrorMsg());
        Map<String, String> params = new HashMap<>();
        params.put("msg", msg);
        StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "err", params);
        return msg;
    }

    /**
     * Reads the params as CsjAdManager does: "location" "0"-"8", "offsetX"/"offsetY" and
     * "width"/"hight" in percent of the screen, "interval" in seconds.
     */
    private void layoutBanner(UnifiedBannerView bannerView, HashMap<String, Object> params) {
        Context context = BnSmallManager.getInstance().getContext();
        int screenWidth = DeviceInfoManager.getScreenWidth(context);
        int screenHeight = DeviceInfoManager.getScreenHeight(context);
        // Without "width" the banner spans the parent; without "hight" it wraps its content.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                percentOf(params, "width", screenWidth, FrameLayout.LayoutParams.MATCH_PARENT),
                percentOf(params, "hight", screenHeight, FrameLayout.LayoutParams.WRAP_CONTENT));
        Object location = params == null ? null : params.get("location");
        // A missing or non-String location falls back to "7" before getBannerLocation turns it
        // into a gravity.
        lp.gravity = getBannerLocation(location instanceof String ? (String) location : "7");
        lp.leftMargin = percentOf(params, "offsetX", screenWidth, 0);
        // Offsets are margins from the left and top edges, so their effect depends on the gravity
        // chosen.
        lp.topMargin = percentOf(params, "offsetY", screenHeight, 0);
        bannerView.setLayoutParams(lp);
        // A base of 100 gives the number itself: the refresh time in seconds.
        int interval = percentOf(params, "interval", 100, 0);
        // When the interval is 0, missing or unreadable, setRefresh is not called.
        if (interval > 0) {
            bannerView.setRefresh(interval);
        }
    }

    /**
     * (base / 100) * the param's number, as CsjAdManager computes it, or def when the param is
     * missing, not a number or the base is unknown (0).
     */
    private int percentOf(HashMap<String, Object> params, String key, int base, int def) {
        // A screen size of 0 means the size is unknown, so def is returned instead of 0.
        if (params == null || !params.containsKey(key) || base == 0) {
            return def;
        }
        try {
            // For example, with a screen 1080 wide and width "50", 1080 / 100 is 10 in integer
            // math, giving 500. A value that is not a String fails the cast and also gives def.
            return (base / 100) * Integer.parseInt((String) params.get(key));
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }
}

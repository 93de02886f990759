/*
 * Wraps the TTAdSdk ad library to load and show reward videos, banners, native banner requests and
 * splash ads, turning its callbacks into Constant result codes and StatisticsSdk event uploads.
 * init must run first: it reads the app id from BnSmallManager's init entity, initialises the SDK
 * and creates the shared TTAdNative that the loading methods use. Until init succeeds, isInit
 * stays false and the video, banner and splash paths answer with an error. Each show method reads
 * the slot id from a BnAdEntity, builds an AdSlot, starts an asynchronous load and reports show,
 * click, close, reward or error to the caller's listener. Reward video playback is serialised by
 * the shared videoState and isCallBack fields, and splash ads go through getSplashAd, which
 * forwards SDK events to an OnSplashAdListener.
 */
package com.jaltano.bnsmallsdk.ad;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jaltano.bnsmallsdk.BaseModel;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.statistics.StatisticsSdk;
import com.jaltano.bnsmallsdk.utils.DeviceInfoManager;
import com.jaltano.bnsmallsdk.utils.SdkUtils;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 穿山甲广告引擎
 */
public class CsjAdManager extends BaseAdManager {

    /**
     * Becomes true only after SDK init and creation of mTTAdNative both succeed; showVideoAd,
     * showBannerAd and getSplashAd refuse to load while it is false.
     */
    private boolean isInit = false;
    /**
     * Manager returned by TTAdSdk after init; kept only to create mTTAdNative.
     */
    private TTAdManager ttAdManager;
    /**
     * Shared loader used by every ad request in this class; it stays null when init fails before
     * creating it.
     */
    private TTAdNative mTTAdNative;
    /**
     * Set once a reward video has delivered its one final result (error, reward success or reward
     * failure), so that later callbacks from the same playback do not report a second outcome;
     * showVideoAd resets it for each new request.
     */
    private boolean isCallBack = false;
    /**
     * Playback state shared by all reward video requests on this manager; see the comments in
     * showVideoAd for the meaning of its values.
     */
    private int videoState = 0;

    /*
     * 初始化穿山甲广告
     * */
    public void init(final Context context) {
        // Cleared first so that a repeated call which fails leaves the manager marked
        // uninitialised instead of keeping an earlier success.
        isInit = false;

        // Without a context neither the SDK nor the native loader can be created, so init returns
        // and isInit stays false.
        if (context == null) {
            SmallLog.show("CsjAdManager", "the context is null , can`t user AATd");
            return;
        }

        String ttAdAppId = "";
        try {
            // The app id comes from BnSmallManager's init entity; when the entity or its id is
            // missing, ttAdAppId stays empty and init returns early.
            if (BnSmallManager.getInstance().getInitEntity() != null && !TextUtils.isEmpty(BnSmallManager.getInstance().getInitEntity().getAdcsj_appid())) {
                ttAdAppId = BnSmallManager.getInstance().getInitEntity().getAdcsj_appid();
            }
            if (TextUtils.isEmpty(ttAdAppId)) {
                SmallLog.show("CsjAdManager", "the csjAppId is null , can`t user AATd");
                return;
            }
        } catch (Exception e) {
            SmallLog.show("CsjAdManager", "get ttAdAppId error, " + e.getMessage());
            e.printStackTrace();
        }

        try {
            // The config carries the app id read above and is passed to TTAdSdk.init before the
            // manager is fetched.
            TTAdConfig ttAdConfig = new TTAdConfig.Builder()
                    .appId(ttAdAppId)
                    .appName("王德发")
                    .debug(true)
                    .build();

            TTAdSdk.init(context, ttAdConfig);

            // The manager and loader are read only after TTAdSdk.init, and isInit is set only if
            // both steps finish without an exception.
            ttAdManager = TTAdSdk.getAdManager();
            mTTAdNative = ttAdManager.createAdNative(context);
            isInit = true;
        } catch (Exception e) {
            SmallLog.show("CsjAdManager", "create ttAdConfig/ttAdManager/ mTTAdNative error, " + e.getMessage());
            e.printStackTrace();
        }

        // Logged on every path that reaches this point, including one where the try block failed;
        // isInit shows whether init actually succeeded.
        SmallLog.show("CsjAdManager", "csj init finish");
    }

    /**
     * 激励视频
     *
     * @param bnAdEntity 广告基础数据
     * @param result     回调
     */
    public void showVideoAd(final BnAdEntity bnAdEntity, final OnVideoResult result) {
        // With no result listener there is nobody to report to, so the request is dropped silently
        // and videoState is left untouched.
        if (result == null) return;
        SmallLog.show("CsjAdManager", "start csj move ad");

        // mTTAdNative is checked as well before any load is attempted.
        if (!isInit || mTTAdNative == null) {
            SmallLog.show("CsjAdManager", "don`t init csj");
            result.result(Constant.AD_ERROR, "广告未进行初始化或者初始化失败，无法展示");
            return;
        }

        // videoState is 0 when idle, 1 from the load request until the video shows and 2 while it
        // is on screen.
        // Any other value rejects the request, so only one reward video runs per manager at a
        // time.
        if (videoState != 0) {
            SmallLog.show("CsjAdManager", "the videoState is not 0");
            result.result(Constant.AD_ERROR, "视频正在播放，请勿重复播放");
            return;
        }

        //拿到Id
        String codeId = null;
        // A null entity or a null obtain entity throws here; the exception is swallowed and the
        // empty-id check below reports the failure instead.
        try {
            codeId = bnAdEntity.getAdObtainEntity().getAdunion_adid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(codeId)) {
            SmallLog.show("CsjAdManager", "the codeId is null");
            result.result(Constant.AD_ERROR, "获取广告位ID失败，请传入有效的广告位ID");
            return;
        }

        // Reset for each new request so that the previous video's final result does not suppress
        // this one.
        isCallBack = false;

        AdSlot adSlot = null;
        try {
            // Portrait full-screen slot (1080 by 1920); if building fails, the caller gets
            // AD_ERROR and videoState stays 0, so a retry is possible.
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true).setImageAcceptedSize(1080, 1920)
                    .build();
        } catch (Exception e) {
            SmallLog.show("CsjAdManager", "move create AdSlot error, " + e.getMessage());
            e.printStackTrace();
            result.result(Constant.AD_ERROR, "激励视频创建失败");
            return;
        }

        // Marked busy before the asynchronous load starts, so a second call made while this one is
        // still loading is rejected by the videoState check above.
        videoState = 1;
        // Every callback below runs after showVideoAd has returned, and the listeners capture
        // bnAdEntity and result for this request only.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                //激励视频广告请求错误回调
                SmallLog.show("CsjAdManager", "move error, " + code + "  " + message);

                // A load failure uploads an "err" event, frees videoState so a new request can
                // start, and reports the error once unless a final result was already sent.
                Map<String, String> params = new HashMap<>();
                params.put("msg", BaseModel.getHttpErrorMsg(code, message));
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "err", params);

                videoState = 0;
                if (!isCallBack) {
                    result.result(Constant.AD_ERROR, BaseModel.getHttpErrorMsg(code, message));
                    isCallBack = true;
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                SmallLog.show("CsjAdManager", "move onRewardVideoAdLoad");
                // The guard in showVideoAd keeps rejecting further requests until a close,
                // complete, error or skip resets the state to 0.
                videoState = 1;

                // Show, click and close are always forwarded to the caller; error, skip and reward
                // verification go through isCallBack, so the caller sees only one of them.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        SmallLog.show("CsjAdManager", "move onAdShow");

                        StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "view", null);
                        // Reports AD_SHOW and sets videoState to 2, which blocks new requests
                        // until close, completion, video error or skip returns it to 0.
                        result.result(Constant.AD_SHOW, "展示激励视频");
                        videoState = 2;
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        SmallLog.show("CsjAdManager", "move onAdVideoBarClick");

                        StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "click", null);
                        result.result(Constant.AD_CLICK, "点击视频广告");
                    }

                    @Override
                    public void onAdClose() {
                        SmallLog.show("CsjAdManager", "move onAdClose");
                        // Close always reports AD_CLOSE, even after a reward or error result was
                        // already sent, so a caller can see a final result followed by a close.
                        result.result(Constant.AD_CLOSE, "关闭视频广告");
                        videoState = 0;
                    }

                    /*视频播放完毕的回调*/
                    @Override
                    public void onVideoComplete() {
                        SmallLog.show("CsjAdManager", "move onVideoComplete");

                        // Completion uploads a "load" event and frees the state but sends no
                        // result to the caller; the reward outcome comes from onRewardVerify.
                        StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "load", null);
                        videoState = 0;
                    }

                    @Override
                    public void onVideoError() {
                        SmallLog.show("CsjAdManager", "move onVideoError");

                        Map<String, String> params = new HashMap<>();
                        params.put("msg", "视频错误，无错误信息");
                        StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "err", params);

                        // A playback error uploads an "err" event with a fixed message, reports
                        // AD_ERROR only if no final result was sent yet, then frees the state.
                        if (!isCallBack) {
                            result.result(Constant.AD_ERROR, "视频播放错误");
                            isCallBack = true;
                        }
                        videoState = 0;
                    }

                    /*
                     * 奖励验证回调
                     * */
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        SmallLog.show("CsjAdManager", "move onRewardVerify, " + rewardVerify + " " + rewardAmount + " " + rewardName);

                        Map<String, String> params = new HashMap<>();
                        // The verify flag is sent as "1" or "0"; for example, a verified reward of
                        // 10 named coins uploads verify=1, namd=coins, amount=10 under the
                        // "reward" event.
                        params.put("verify", rewardVerify ? "1" : "0");
                        params.put("namd", rewardName);
                        params.put("amount", rewardAmount + "");

                        StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "reward", params);

                        // The first verification decides the outcome: true gives AD_ENCOURAGE and
                        // false gives AD_ERROR; any later error or skip callback is then ignored.
                        if (!isCallBack) {
                            if (rewardVerify) {
                                result.result(Constant.AD_ENCOURAGE, "视频观看成功");
                            } else {
                                /*
                                 * 穿山甲奖励验证失败
                                 * */
                                result.result(Constant.AD_ERROR, "视频观看验证失败");
                            }

                            isCallBack = true;
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        SmallLog.show("CsjAdManager", "move onSkippedVideo");

                        // A skip counts as an error for both statistics and the caller, unless a
                        // reward result was already delivered.
                        Map<String, String> params = new HashMap<>();
                        params.put("msg", "跳过广告");
                        StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "err", params);

                        if (!isCallBack) {
                            result.result(Constant.AD_ERROR, "跳过激励视频");
                            isCallBack = true;
                        }
                        videoState = 0;
                    }
                });

                //设置下载的监听
                ad.setDownloadListener(new TTAppDownloadListener() {
                    // The download callbacks only log progress; they report nothing to the caller
                    // and do not change videoState.
                    @Override
                    public void onIdle() {
                        SmallLog.show("CsjAdManager", "move onIdle");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        SmallLog.show("CsjAdManager", "move onDownloadActive, " + totalBytes + "  " + currBytes + "  " + fileName + "  " + appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        SmallLog.show("CsjAdManager", "move onDownloadPaused, " + totalBytes + "  " + currBytes + "  " + fileName + "  " + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        SmallLog.show("CsjAdManager", "move onDownloadFailed, " + totalBytes + "  " + currBytes + "  " + fileName + "  " + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        SmallLog.show("CsjAdManager", "move onDownloadFinished, " + totalBytes + "  " + fileName + "  " + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        SmallLog.show("CsjAdManager", "move onInstalled, " + fileName + "  " + appName);
                    }
                });

                /*
                 * 在当前Activity上展示激励视频
                 * */
                ad.showRewardVideoAd((Activity) BnSmallManager.getInstance().getContext());
            }

            @Override
            public void onRewardVideoCached() {
                // Caching is only logged, because the video is already shown in
                // onRewardVideoAdLoad without waiting for the cache.
                SmallLog.show("CsjAdManager", "move onRewardVideoCached");
            }
        });
    }

    /**
     * 穿山甲banner
     *
     * @param bnAdEntity 广告基础数据
     * @param result     回调
     */
    public void showBannerAd(final BnAdEntity bnAdEntity, final OnBannerAdResult result) {
        // As in showVideoAd, a missing listener drops the request, and an uninitialised manager is
        // reported as AD_ERROR.
        if (result == null) return;
        if (!isInit || mTTAdNative == null) {
            SmallLog.show("CsjAdManager", "don`t init csj");
            result.result(Constant.AD_ERROR, "广告未进行初始化或者初始化失败，无法展示");
            return;
        }

        //----------------------获取Id--------------------------
        String codeId = null;
        // A missing entity or obtain entity leaves codeId null, which the empty check then reports
        // as a slot id failure.
        try {
            codeId = bnAdEntity.getAdObtainEntity().getAdunion_adid();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //-----------------------设置参数-------------------------
        if (TextUtils.isEmpty(codeId)) {
            result.result(Constant.AD_ERROR, "获取广告位ID失败，请传入有效的广告位ID");
            return;
        }

        // Banner slot with a requested image size of 600 by 90; unlike the video path, building
        // the slot here is not wrapped in a try.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 90)
                .build();

        //-----------------------加载广告回调------------------------------
        SmallLog.show("CsjAdManager", "banner 开始");
        // Banner requests keep no shared state, so several banners can be loaded at the same time.
        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                SmallLog.show("CsjAdManager", "bannner error " + code + "  " + message);
                Map<String, String> params = new HashMap<>();
                params.put("msg", BaseModel.getHttpErrorMsg(code, message));
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "err", params);
                // A load failure uploads an "err" event and passes the same formatted message to
                // the caller.
                result.result(Constant.AD_ERROR, BaseModel.getHttpErrorMsg(code, message));
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ad) {
                SmallLog.show("CsjAdManager", "bannner onBannerAdLoad ");

                // A loaded ad without a view is reported as AD_ERROR and nothing is added to the
                // screen.
                View bannerView = ad.getBannerView();
                if (bannerView == null) {
                    SmallLog.show("CsjAdManager", "the codeId is null");
                    result.result(Constant.AD_ERROR, "获取banner控件失败");
                    return;
                }
                // The "load" event is uploaded as soon as a view exists, before layout and before
                // the view is attached.
                StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "load", null);

                /*
                 * 设置参数
                 *
                 * */
                HashMap<String, Object> params = bnAdEntity.getParams();

                // Screen size is read from the context stored in BnSmallManager and is used to
                // turn percentage parameters into pixels.
                int screenWidth = DeviceInfoManager.getScreenWidth(BnSmallManager.getInstance().getContext());
                int screenHeight = DeviceInfoManager.getScreenHeight(BnSmallManager.getInstance().getContext());
                //banner放置的位置
                String location = "7";
                //左方偏移量
                int offsetX = 0;
                //上方偏移量
                int offsetY = 0;
                //banner的宽度
                int width = FrameLayout.LayoutParams.MATCH_PARENT;
                //banner的高度
                int height = FrameLayout.LayoutParams.WRAP_CONTENT;
                //banner轮播的时间，3秒
                int interval = 3 * 1000;

                // Each optional parameter is a string percentage (or seconds for interval); a
                // value that fails to parse keeps its default, because the exception is caught per
                // key.
                if (params != null) {
                    if (params.containsKey("location")) {
                        location = (String) params.get("location");
                    }
                    if (params.containsKey("offsetX")) {
                        try {
                            // The screen width is divided by 100 before multiplying, so remainders
                            // are lost: with a 1080-pixel screen and offsetX "10", (1080 / 100) *
                            // 10 = 10 * 10 = 100 pixels, not 108.
                            int offsetXScale = Integer.parseInt((String) params.get("offsetX"));
                            offsetX = (screenWidth / 100) * offsetXScale;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (params.containsKey("offsetY")) {
                        try {
                            int offsetYScale = Integer.parseInt((String) params.get("offsetY"));
                            // Same rounding on the height: a 1920-pixel screen with offsetY "5"
                            // gives 19 * 5 = 95 pixels.
                            offsetY = (screenHeight / 100) * offsetYScale;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Width is replaced only when the screen width is known; for example, "50" on
                    // a 1080-pixel screen gives 10 * 50 = 500 pixels, and otherwise the view keeps
                    // MATCH_PARENT.
                    if (params.containsKey("width") && screenWidth != 0) {
                        try {
                            int widthScale = Integer.parseInt((String) params.get("width"));
                            width = (screenWidth / 100) * widthScale;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The height key is read as "hight"; with a 1920-pixel screen, "10" gives 19 *
                    // 10 = 190 pixels, and otherwise the view keeps WRAP_CONTENT.
                    if (params.containsKey("hight") && screenHeight != 0) {
                        try {
                            int heightScale = Integer.parseInt((String) params.get("hight"));
                            height = (screenHeight / 100) * heightScale;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (params.containsKey("interval")) {
                        try {
                            // The interval is given in seconds and stored in milliseconds, so "5"
                            // becomes 5000; the default is 3000.
                            interval = Integer.parseInt((String) params.get("interval")) * 1000;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                // getBannerLocation turns the location string (default "7") into the FrameLayout
                // gravity, and the margins then shift the banner from that anchor.
                lp.gravity = getBannerLocation(location);
                lp.leftMargin = offsetX;
                lp.topMargin = offsetY;
                bannerView.setLayoutParams(lp);

                /*
                 * 添加显示
                 *
                 * */
                final ViewGroup contentView = SdkUtils.getMainContentView();
                // Without a root content view there is nowhere to attach the banner, so the load
                // is reported as a failure even though the "load" event was already uploaded.
                if (contentView == null) {
                    SmallLog.show("CsjAdManager", "get viewgroup is null");
                    result.result(Constant.AD_ERROR, "获取banner控件失败");
                    return;
                }

                // The slide interval is set before the view is added, and the interaction and
                // dislike listeners are attached after it is on screen.
                ad.setSlideIntervalTime(interval);
                contentView.addView(bannerView);

                ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        SmallLog.show("CsjAdManager", "bannner onAdClicked " + type);
                        StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "click", null);
                        // The SDK's type index is reported counting from one, so type 0 becomes
                        // the first banner.
                        result.result(Constant.AD_CLICK, "点击第" + (type + 1) + "个banner");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        SmallLog.show("CsjAdManager", "bannner onAdShow " + type);
                        StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "view", null);
                        result.result(Constant.AD_SHOW, "Banner广告展示");
                    }
                });

                ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        SmallLog.show("CsjAdManager", "bannner onSelected " + position + "  " + value);
                        // Choosing a dislike reason removes the banner from the content view and
                        // reports AD_CLOSE; cancelling the dislike dialog leaves the banner in
                        // place.
                        contentView.removeView(bannerView);
                        result.result(Constant.AD_CLOSE, "Banner关闭");
                    }

                    @Override
                    public void onCancel() {
                        SmallLog.show("CsjAdManager", "bannner onCancel ");
                    }
                });
            }
        });
    }

    /**
     * Shows a BnBannerDialogFragment on BnSmallManager's context, which must be an Activity, then
     * requests up to three native banner ads for a fixed slot id; the codeId argument is
     * overwritten.
     */
    public void showExpressAd(String codeId, final BnShowAdCallBack callBack) {
        FragmentManager fragmentManager = ((Activity) BnSmallManager.getInstance().getContext()).getFragmentManager();
        final BnBannerDialogFragment bnBannerDialogFragment = new BnBannerDialogFragment();
        // The dialog is shown before the callback null check, so it appears even when callBack is
        // null.
        bnBannerDialogFragment.show(fragmentManager, "banner");

        if (callBack == null) return;

        //固定使用的代码位，传入的codeId不生效
        codeId = "CSJ_CODE_ID";

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                //请求广告条数
                .setAdCount(3)
                .setNativeAdType(AdSlot.TYPE_BANNER)
                .build();

        // Load errors are only logged; on success the first ad's image list and the dialog's
        // content view are read.
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.v("mmp", "加载banner错误：" + code + "   " + message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                if (list.get(0) == null) return;
                list.get(0).getImageList();
                bnBannerDialogFragment.getContentView();
            }
        });
    }

    /**
     * 穿山甲开屏广告
     *
     * @param bnAdEntity  广告数据
     * @param viewGroup   广告显示页面
     * @param onSplashResult 回调
     */
    public void showSplashAd(final BnAdEntity bnAdEntity, final ViewGroup viewGroup, final OnSplashResult onSplashResult) {
        // Splash flow: check arguments, read the slot id and display time from bnAdEntity, then
        // delegate loading and display to getSplashAd.
        SmallLog.show("CsjAdManager", "start csj splash Ad");
        if (onSplashResult == null) return;
        // The container must exist because getSplashAd adds the loaded splash view to it.
        if (viewGroup == null) {
            onSplashResult.result(Constant.AD_ERROR, "加载开屏页错误，无展示页面");
            return;
        }

        //--------------------------------获取Id------------------------------------------
        String codeId = null;
        // A missing entity or obtain entity leaves codeId null, which the check below reports to
        // the caller.
        try {
            codeId = bnAdEntity.getAdObtainEntity().getAdunion_adid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(codeId)) {
            onSplashResult.result(Constant.AD_ERROR, "获取广告位ID失败，请传入有效的广告位ID");
            return;
        }

        // limitTime is 5 unless the params map has a showTime string that parses as an int, for
        // example "3" gives 3; a bad value keeps 5.
        int limitTime = 5;
        if (bnAdEntity.getParams() != null && bnAdEntity.getParams().containsKey("showTime")) {
            try {
                limitTime = Integer.parseInt((String) bnAdEntity.getParams().get("showTime"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //------------------------------发送请求--------------------------------
        getSplashAd(
                codeId,
                limitTime,
                viewGroup,
                new OnSplashAdListener() {
                    // Adapts getSplashAd's events to statistics uploads and OnSplashResult codes;
                    // onStart only logs.
                    @Override
                    public void onStart() {
                        SmallLog.show("CsjAdManager", "splash onStart");
                    }

                    // Errors include getSplashAd's own failures (code 0) as well as SDK load
                    // errors; both are uploaded as "err" and reported as AD_ERROR.
                    @Override
                    public void onError(int code, String message) {
                        SmallLog.show("CsjAdManager", "splash onError, " + code + "  " + message);

                        Map<String, String> params = new HashMap<>();
                        params.put("msg", BaseModel.getHttpErrorMsg(code, message));
                        StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "err", params);

                        onSplashResult.result(Constant.AD_ERROR, BaseModel.getHttpErrorMsg(code, message));
                    }

                    // A load timeout is treated as an error for both statistics and the caller.
                    @Override
                    public void onTimeOut() {
                        SmallLog.show("CsjAdManager", "splash onTimeOut");
                        Map<String, String> params = new HashMap<>();
                        params.put("msg", "加载开屏页超时");
                        StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "err", params);
                        onSplashResult.result(Constant.AD_ERROR, "开屏广告超时");
                    }

                    @Override
                    public void onClick(View view, int type) {
                        SmallLog.show("CsjAdManager", "splash onClick");
                        StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "click", null);
                        onSplashResult.result(Constant.AD_CLICK, "开屏页点击");
                    }

                    @Override
                    public void onShow(View view, int type) {
                        SmallLog.show("CsjAdManager", "splash onShow");
                        StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "view", null);
                        onSplashResult.result(Constant.AD_SHOW, "展示开屏页");
                    }

                    // Skipping and the timer running out both upload a "load" event and report
                    // AD_CLOSE, so the caller cannot tell them apart by code, only by message.
                    @Override
                    public void onSkip() {
                        SmallLog.show("CsjAdManager", "splash onSkip");
                        StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "load", null);
                        onSplashResult.result(Constant.AD_CLOSE, "跳过开屏页");
                    }

                    @Override
                    public void onTimeEnd() {
                        SmallLog.show("CsjAdManager", "splash onTimeEnd");
                        StatisticsSdk.getInstance().uploadAd(bnAdEntity.getUploadParams(), "load", null);
                        onSplashResult.result(Constant.AD_CLOSE, "开屏页关闭");
                    }
                });
    }

    /**
     * 加载开屏广告并添加到指定的页面
     *
     * @param codeId             广告位ID
     * @param limitTime          展示时间
     * @param viewGroup          广告显示页面
     * @param onSplashAdListener 回调
     */
    public void getSplashAd(String codeId, int limitTime, ViewGroup viewGroup, final OnSplashAdListener onSplashAdListener) {
        // Loads a splash ad and adds its view to viewGroup; every outcome, including local
        // failures, reaches the caller only through onSplashAdListener.
        if (onSplashAdListener == null) return;
        // Local failures use code 0, because no SDK error code exists for them.
        if (!isInit || mTTAdNative == null) {
            onSplashAdListener.onError(0, "广告未进行初始化或者初始化失败，无法展示");
            return;
        }

        AdSlot adSlot;
        try {
            // Slot built with a requested size of 1080 by 1800; a build failure is reported as an
            // error and onStart is never called.
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1800)
                    .build();
        } catch (Exception e) {
            SmallLog.show("CsjAdManager", " create AdSlot error, " + e.getMessage());
            e.printStackTrace();
            onSplashAdListener.onError(0, "创建广告内部错误");
            return;
        }

        // onStart is called only after every local check has passed, right before the asynchronous
        // load starts.
        onSplashAdListener.onStart();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                onSplashAdListener.onError(code, message);
            }

            @Override
            public void onTimeout() {
                onSplashAdListener.onTimeOut();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad is reported as an error, so the caller never receives a success
                // without a view.
                if (ad == null) {
                    onSplashAdListener.onError(0, "广告不存在");
                    return;
                }

                // Adding the view can throw, for example when the view already has a parent; this
                // is reported as an error and no interaction listener is attached.
                try {
                    View view = ad.getSplashView();
                    viewGroup.addView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                    SmallLog.show("CsjAdManager", " csj splash add view error, " + e.getMessage());
                    onSplashAdListener.onError(0, "广告页面创建失败");
                    return;
                }

                // The interaction listener is set after the view is attached; it maps click, show,
                // skip and time-over directly to the listener's methods.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        onSplashAdListener.onClick(view, type);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        onSplashAdListener.onShow(view, type);
                    }

                    @Override
                    public void onAdSkip() {
                        onSplashAdListener.onSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        onSplashAdListener.onTimeEnd();
                    }
                });
            }
        });
    }

    /**
     * Callback contract for getSplashAd: onStart fires once the load begins, and after that
     * onError or onTimeOut ends a failed attempt, while onShow, onClick, onSkip and onTimeEnd
     * follow a successful display.
     */
    public interface OnSplashAdListener {
        void onStart();

        /**
         * code is 0 for failures detected in getSplashAd itself and the SDK's own code otherwise.
         */
        void onError(int code, String message);

        void onTimeOut();

        /**
         * view and type are passed through unchanged from the SDK's interaction callback.
         */
        void onClick(View view, int type);

        void onShow(View view, int type);

        /**
         * Called when the user skips the splash, as distinct from onTimeEnd, which fires when the
         * display time runs out.
         */
        void onSkip();

        void onTimeEnd();
    }
}

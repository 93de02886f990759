/*
 * Carries out the SDK's requests for the game. It loads init data through MainModel, fetches ad
 * data and hands it to BnAdSDK, opens the share dialog, drives vibration, saves and loads game
 * data, and forwards lifecycle events to the statistics SDKs. When the model returns no init data,
 * it falls back to a per-user JSON cache file. A usable result is stored on the BnSmallManager
 * singleton and written back to that cache. Other methods read the stored InitEntity, the context
 * and the uid from BnSmallManager, so share reports an error until initData has stored an entity.
 */
package com.jaltano.bnsmallsdk.small;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltano.basecompose.utils.FileUtils;
import com.jaltano.basecompose.utils.JsonUtils;
import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.basecompose.utils.TimeUtil;
import com.jaltano.bnsmallsdk.BaseModel;
import com.jaltano.bnsmallsdk.SdkInfo;
import com.jaltano.bnsmallsdk.ad.BnAdEntity;
import com.jaltano.bnsmallsdk.ad.BnAdSDK;
import com.jaltano.bnsmallsdk.ad.BnShowAdCallBack;
import com.jaltano.bnsmallsdk.ad.statistics.BnStatisticsAdSDK;
import com.jaltano.bnsmallsdk.share.BnShareCallBack;
import com.jaltano.bnsmallsdk.share.BnShareDialogFragment;
import com.jaltano.bnsmallsdk.share.BnShareSdk;
import com.jaltano.bnsmallsdk.share.OnShareListener;
import com.jaltano.bnsmallsdk.share.entity.ShareViewEntity;
import com.jaltano.bnsmallsdk.small.entity.AdObtainEntity;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.statistics.StatisticsSdk;
import com.jaltano.bnsmallsdk.utils.HashUtils;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BnSmallController {

    /**
     * Vibrator from the latest shake, kept so stopShake can cancel it.
     */
    private Vibrator vibrator;

    /**
     * Volatile and also read and written through synchronized accessors; no other method of the
     * controller reads it.
     */
    private volatile boolean isBackground = false;

    public interface InitCallBack {
        public void result(int code, String msg);
    }

    public interface SaveDataCallBack {
        public void result(int code, String msg);
    }

    public interface GetDataCallBack {
        public void result(int code, String msg, String data);
    }

    /**
     * Every result, even a null entity, goes through judgeInitData. A cache hit still reports
     * CODE_SUCCESS with the model's message and is written back to the cache.
     */
    public void initData(final InitCallBack initCallBack) {

        MainModel mainModel = new MainModel();

        mainModel.init(new MainModel.InitCallBack() {
            @Override
            public void result(int code, String msg, InitEntity data) {

                SmallLog.show("BnSmallController", "init data result " + code + " " + msg);

                //没有拿到初始化数据就取缓存，有就保存
                InitEntity resultData = judgeInitData(data);

                if (resultData == null) {
                    SmallLog.show("BnSmallController", "resultData is null");
                    initCallBack.result(Constant.CODE_ERROR, "初始化失败，获取初始化数据错误");
                    return;
                }


                saveInitData(resultData);

                initCallBack.result(Constant.CODE_SUCCESS, msg);
            }
        });
    }

    /**
     * Returns the fresh entity when there is one. Otherwise it returns the cached entity, stamped
     * with the current time because the cache is stored without a time. Returns null when neither
     * exists.
     */
    public InitEntity judgeInitData(InitEntity data) {

        if (data == null) {

            //获取本地缓存
            InitEntity mInitCacheEntity = getInitCacheData();

            if (mInitCacheEntity == null) {
                return null;
            }

            mInitCacheEntity.setTime(TimeUtil.unixTimeString());

            return mInitCacheEntity;
        }

        return data;
    }

    /**
     * Reads the entity saved for the current user. The file path comes from NATIVE_USER_URI and
     * the entry key is HashUtils.md5 of the uid, so each uid has its own entry. Any missing piece
     * or any exception gives null.
     */
    private InitEntity getInitCacheData() {

        try {

            if (BnSmallManager.getInstance().getContext() == null) {
                return null;
            }

            String path = FileUtils.getOutsideFilePath(BnSmallManager.getInstance().getContext(), SdkInfo.NATIVE_USER_URI);

            if (TextUtils.isEmpty(path)) {
                return null;
            }

            String uid = BnSmallManager.getInstance().getUid();

            if (TextUtils.isEmpty(uid)) {
                SmallLog.show("BnSmallController", "get init cache error, uid is null");
                return null;
            }

            String key = HashUtils.md5(uid);

            if (TextUtils.isEmpty(key)) {
                return null;
            }

            String jsonStr = FileUtils.getJsonFromFile(path, key);

            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }

            return new Gson().fromJson(jsonStr, InitEntity.class);

        } catch (Exception e) {
            SmallLog.show("BnSmallController", "get init cache data error " + e.getMessage());
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The entity is stored on the manager before the cache write, so it is usable even when the
     * write fails.
     */
    private void saveInitData(InitEntity data) {

        BnSmallManager.getInstance().setInitEntity(data);

        saveInitDataToCache(data);
    }

    private void saveInitDataToCache(InitEntity data) {

        try {

            SmallLog.show("BnSmallController", "will save init data to native ");

            if (BnSmallManager.getInstance().getContext() == null) {
                return;
            }

            String path = FileUtils.getOutsideFilePath(BnSmallManager.getInstance().getContext(), SdkInfo.NATIVE_USER_URI);

            if (TextUtils.isEmpty(path)) {
                return;
            }

            // Unlike getInitCacheData, this does not check the uid first; only an empty key stops
            // the write.
            String key = HashUtils.md5(BnSmallManager.getInstance().getUid());

            SmallLog.show("BnSmallController", "will save init data to native " + key);

            if (TextUtils.isEmpty(key)) {
                return;
            }

            // The time is left out of the cache and kept on the stored entity for getLeaveTime.
            // Data loaded back from cache gets a time in judgeInitData.
            String time = data.getTime();
            data.setTime("");
            String jsonStr = JsonUtils.toJson(data);
            data.setTime(time);

            FileUtils.saveJsonToFile(path, key, jsonStr);

        } catch (Exception e) {
            SmallLog.show("BnSmallController", "save init cache data error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns nowTime minus the stored leave time. It returns 0 when the stored value is missing,
     * unparseable or not positive, or when the difference is not positive. nowTime is the init
     * entity's time when that parses to a positive number, otherwise TimeUtil.unixTime(). Example:
     * leave time 1000 and entity time 1600 give 600; entity time 900 gives 0.
     */
    public long getLeaveTime() {

        long leaveTime = 0;

        try {
            leaveTime = Long.parseLong(SharePreUtils.getString(Constant.LEAVE_TIME));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (leaveTime <= 0) {
            return 0;
        }

        long nowTime = 0;

        // When the entity's time is valid, the interval ends at that stored time, not at the
        // moment of this call.
        if (BnSmallManager.getInstance().getInitEntity() != null && !TextUtils.isEmpty(BnSmallManager.getInstance().getInitEntity().getTime())) {
            try {
                nowTime = Long.parseLong(BnSmallManager.getInstance().getInitEntity().getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (nowTime <= 0) {
            nowTime = TimeUtil.unixTime();
        }

        SmallLog.show("BnSmallController", "new time " + nowTime + " and leave time " + leaveTime);

        long interval = nowTime - leaveTime;

        if (interval <= 0) {
            return 0;
        }

        return interval;
    }

    public void startLeaveTime() {
        StatisticsSdk.getInstance().leaveStart();
    }

    public void endLeaveTime() {
        StatisticsSdk.getInstance().leaveEnd();
    }

    /**
     * bnAdEntity is read before the callback is checked, so it must not be null. A null callback
     * only silences the error paths; the success path passes it on to BnAdSDK.
     */
    public void showAd(final BnAdEntity bnAdEntity, final BnShowAdCallBack bnShowAdCallBack) {

        MainModel mainModel = new MainModel();

        mainModel.showAd(bnAdEntity.getAdpos_id(), new MainModel.ShowAdCallBack() {
            @Override
            public void result(int code, String msg, AdObtainEntity data) {

                // A success code with no data counts as an ad failure. Non-success codes are
                // turned into a message by BaseModel.getHttpErrorMsg.
                if (code == Constant.CODE_SUCCESS) {

                    if (data == null) {
                        SmallLog.show("BnSmallController", "get ad data is null");
                        if (bnShowAdCallBack != null) {
                            bnShowAdCallBack.result(bnAdEntity, Constant.AD_ERROR, "获取广告失败");
                        }
                    } else {
                        SmallLog.show("BnSmallController", "request ad data success");
                        bnAdEntity.setObtainData(data);
                        BnAdSDK.getInstance().showAd(bnAdEntity, bnShowAdCallBack);
                    }
                } else if (bnShowAdCallBack != null) {
                    bnShowAdCallBack.result(bnAdEntity, Constant.AD_ERROR, BaseModel.getHttpErrorMsg(code, "获取广告失败，" + msg));
                }
            }
        });
    }

    /**
     * Builds the dialog entries from the init app ids: a WeChat id adds types 0 and 1, and a QQ id
     * adds types 2 and 3. Example: only a QQ id gives [QQ type 2, QQZone type 3], and no ids gives
     * the error callback. bnShareCallBack must not be null.
     */
    public synchronized void share(final String data, final BnShareCallBack bnShareCallBack) {

        if (BnSmallManager.getInstance().getInitEntity() == null) {
            SmallLog.show("BnSmallController", "will open share view error, the initdata is null ");
            bnShareCallBack.result(null, Constant.CODE_ERROR, data, "分享失败，获取分享信息失败");
            return;
        }

        InitEntity initEntity = BnSmallManager.getInstance().getInitEntity();

        List<ShareViewEntity> datas = new ArrayList<>();

        if (!TextUtils.isEmpty(initEntity.getWxshare_appid())) {

            ShareViewEntity wxEntity = new ShareViewEntity();
            wxEntity.name = "微信";
            wxEntity.type = 0;
            datas.add(wxEntity);

            ShareViewEntity momentsEntity = new ShareViewEntity();
            momentsEntity.name = "微信朋友圈";
            momentsEntity.type = 1;
            datas.add(momentsEntity);
        }

        if (!TextUtils.isEmpty(initEntity.getQqshare_appid())) {

            ShareViewEntity qqEntity = new ShareViewEntity();
            qqEntity.name = "QQ";
            qqEntity.type = 2;
            datas.add(qqEntity);

            ShareViewEntity qzoneEntity = new ShareViewEntity();
            qzoneEntity.name = "QQZone";
            qzoneEntity.type = 3;
            datas.add(qzoneEntity);
        }

        if (datas.size() <= 0) {
            SmallLog.show("BnSmallController", "will open share view error, the share list size is 0 ");
            bnShareCallBack.result(null, Constant.CODE_ERROR, data, "分享失败，获取分享信息失败");
            return;
        }

        SmallLog.show("BnSmallController", "will open share view");

        try {
            // The manager's context must be an Activity. Any other context throws
            // ClassCastException here, which the catch turns into an error callback.
            FragmentManager fragmentManager = ((Activity) BnSmallManager.getInstance().getContext()).getFragmentManager();
            BnShareDialogFragment bnShareDialogFragment = new BnShareDialogFragment();
            bnShareDialogFragment.setData(data, datas);
            bnShareDialogFragment.setOnShareListener(new OnShareListener() {
                @Override
                public void result(final String type, final int code, final String data, final String msg) {
                    bnShareCallBack.result(type, code, data, msg);
                }
            });

            bnShareDialogFragment.show(fragmentManager, "share");
        } catch (Exception e) {
            SmallLog.show("BnSmallController", "will open share view error " + e.getMessage());
            e.printStackTrace();
            bnShareCallBack.result(null, Constant.CODE_ERROR, data, "分享页面出错，请稍后重试。");
        }
    }

    /**
     * A time of -1 means 60 ms. On API 26 and up, type "1", "2" or "3" picks the amplitude from
     * Constant; any other type keeps -1, which is VibrationEffect.DEFAULT_AMPLITUDE. Older
     * versions ignore type. Values that createOneShot rejects, such as a non-positive time, throw
     * and are only logged.
     */
    public void shake(int time, String type) {

        if (time == -1) {
            time = 60;
        }

        try {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                int vtype = -1;

                if ("1".equals(type)) {
                    vtype = Constant.VIBRATE_WEAK;
                } else if ("2".equals(type)) {
                    vtype = Constant.VIBRATE_JUST;
                } else if ("3".equals(type)) {
                    vtype = Constant.VIBRATE_STRONG;
                }

                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(time, vtype);
                vibrator = (Vibrator) BnSmallManager.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);   //获取系统震动服务
                vibrator.vibrate(vibrationEffect);

            } else {
                vibrator = (Vibrator) BnSmallManager.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);   //获取系统震动服务
                vibrator.vibrate(time);  //震动time毫秒
            }


        } catch (Exception e) {
            SmallLog.show("BnSmallController", "shake error, " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The field is cleared after cancelling, so repeated calls are no-ops until the next shake.
     */
    public void stopShake() {

        try {

            if (vibrator != null) {
                vibrator.cancel();
                vibrator = null;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void uploadGame(HashMap<String, Object> uploadParams) {

        StatisticsSdk.getInstance().uploadGame(uploadParams);
    }


    /**
     * Forwards to MainModel. The callback must not be null, because the result is passed on
     * without a check.
     */
    public void saveGameData(String data, final SaveDataCallBack saveDataCallBack) {

        MainModel mainModel = new MainModel();
        mainModel.saveDataToService(data, new MainModel.SaveCallBack() {

            @Override
            public void result(int code, String msg) {
                saveDataCallBack.result(code, msg);
            }
        });
    }

    /**
     * Forwards to MainModel; getDataCallBack is called without a null check.
     */
    public void getGameData(final GetDataCallBack getDataCallBack) {

        MainModel mainModel = new MainModel();

        mainModel.getDataFromService(new MainModel.GetCallBack() {

            @Override
            public void result(int code, String msg, String data) {
                getDataCallBack.result(code, msg, data);
            }
        });
    }

    /**
     * Pairs with backAppFromHome, which restarts the duration timer stopped here.
     */
    public void goAppToHome() {

        stopShake();
        StatisticsSdk.getInstance().durEnd();
    }

    public void backAppFromHome() {

        StatisticsSdk.getInstance().durStart();
    }

    /**
     * Does what onDestroy does, plus an exit notice to the ad statistics SDK.
     */
    public void exit() {

        stopShake();
        endLeaveTime();
        StatisticsSdk.getInstance().durEnd();

        BnStatisticsAdSDK.getInstance().exitGame(BnSmallManager.getInstance().getContext());
    }

    public void onDestroy() {

        stopShake();
        endLeaveTime();
        StatisticsSdk.getInstance().durEnd();
    }

    /**
     * Forwards to BnShareSdk.
     */
    public void toWxsendMessage() {

        BnShareSdk.getInstance().toWxsendMessage();
    }

    public void backWxsendMessage() {

        BnShareSdk.getInstance().backWxsendMessage();
    }

    public synchronized boolean isBackground() {
        return isBackground;
    }

    public synchronized void setBackground(boolean background) {
        isBackground = background;
    }

}

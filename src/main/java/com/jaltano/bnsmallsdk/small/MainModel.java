/*
 * Asks the server for startup settings and an ad slot, and saves or loads a player's data string,
 * reporting each result through its own small callback interface. Every request method reads uid
 * and appId from the BnSmallManager singleton and returns early through the callback when a
 * required value is empty. It then fills a HashMap with parameters and a unix time string, adds a
 * signature from getSign, and sends the map with a new BnHttpHelper. The helper's success or error
 * callback is turned into a code, a message and, where the interface has one, a payload. No state
 * is kept between calls, so the methods can run in any order once the manager holds uid and appId.
 */
package com.jaltano.bnsmallsdk.small;

import android.os.Build;
import android.text.TextUtils;

import com.jaltano.basecompose.network.BnHttpCallBack;
import com.jaltano.basecompose.network.BnHttpHelper;
import com.jaltano.basecompose.utils.TimeUtil;
import com.jaltano.bnsmallsdk.BaseModel;
import com.jaltano.bnsmallsdk.small.entity.AdObtainEntity;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.utils.DeviceInfoManager;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.util.HashMap;

public class MainModel extends BaseModel {

    public interface InitCallBack{
        /**
         * code is Constant.CODE_SUCCESS whenever the request reached onSuccess, and
         * Constant.CODE_ERROR otherwise; data is null when a local check fails.
         */
        void result(int code, String msg, InitEntity data);
    }

    /**
     * Checks uid, appId and channel in that order and reports only the first empty one, so with
     * uid and appId both empty the caller gets the uid message. initCallBack must not be null,
     * because these early returns call it without the null checks used in the HTTP callbacks.
     */
    public void init(final InitCallBack initCallBack){
        SmallLog.show("MainModel", "start to get init data");
        //获取用户uid
        String uid = BnSmallManager.getInstance().getUid();
        SmallLog.show("MainModel", "the uid is " + uid);
        if(TextUtils.isEmpty(uid)){
            initCallBack.result(Constant.CODE_ERROR, "无法获取到uid", null);
            return;
        }
        //获取appId
        String appId = BnSmallManager.getInstance().getAppId();
        SmallLog.show("MainModel", "the appId is " + appId);
        if(TextUtils.isEmpty(appId)){
            initCallBack.result(Constant.CODE_ERROR, "无法获取到appId", null);
            return;
        }
        //用户渠道
        String junhaiChannel =  BnSmallManager.getInstance().getJunhaiChannel();
        SmallLog.show("MainModel", "the junhaiChannel is " + junhaiChannel);
        if(TextUtils.isEmpty(junhaiChannel)){
            initCallBack.result(Constant.CODE_ERROR, "无法获取到junhaiChannel", null);
            return;
        }


        //发起网络请求
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", BnSmallManager.getInstance().getGameVersion());
        params.put("dn", DeviceInfoManager.getInstance().getDeviceName());
        params.put("channel", junhaiChannel);
        params.put("time", TimeUtil.unixTimeString());

        //系统版本号
        params.put("osv", Build.VERSION.RELEASE);
        //sdk版本号
        params.put("sdkv", BnSmallManager.getInstance().getSdkVersion());

        // The sign is computed from the map as it stands here, so every other key must be put
        // before this line.
        params.put("sign", getSign(params));

        // Only the init request sets a request time on the builder; the other three requests build
        // with defaults.
        BnHttpHelper bnHttpHelper = new BnHttpHelper.Builder().setRequestTime(2, true).build();
        bnHttpHelper.doPost(Constant.URL_INIT, params, new BnHttpCallBack<InitEntity>() {
            @Override
            public void onSuccess(InitEntity entity, int eCode, String eMsg) {
                SmallLog.show("MainModel", "request init result success " + eCode);
                // Success is reported without looking at eCode, unlike the save and load requests,
                // which compare eCode with CODE_SUCCESS.
                if(initCallBack != null)
                    initCallBack.result(Constant.CODE_SUCCESS, eMsg, entity);
            }

            @Override
            public void onError(InitEntity initEntity, int responseCode, String errorMsg) {
                super.onError(initEntity, responseCode, errorMsg);
                SmallLog.show("MainModel", "request init result error " + responseCode);
                // The HTTP code and message are merged into one text by getHttpErrorMsg, and the
                // caller always sees CODE_ERROR.
                if(initCallBack != null)
                    initCallBack.result(Constant.CODE_ERROR, getHttpErrorMsg(responseCode, errorMsg), initEntity);
            }

        });
    }


    public interface ShowAdCallBack{
        /**
         * data is the parsed ad slot on success, whatever entity the error callback received on
         * failure, and null when a local check fails.
         */
        void result(int code, String msg, AdObtainEntity data);
    }

    /**
     * Checks uid, appId and adpos_id in that order, and unlike init it needs no channel; the empty
     * value is logged only on its failing branch. showAdCallBack must not be null for these early
     * returns.
     */
    public void showAd(String adpos_id, final ShowAdCallBack showAdCallBack){
        SmallLog.show("MainModel", "get show AD data start");
        //获取用户uid
        String uid = BnSmallManager.getInstance().getUid();
        if(TextUtils.isEmpty(uid)){
            SmallLog.show("MainModel", "the uid is " + uid);
            showAdCallBack.result(Constant.CODE_ERROR, "无法获取到uid", null);
            return;
        }
        //获取appId
        String appId = BnSmallManager.getInstance().getAppId();
        if(TextUtils.isEmpty(appId)){
            SmallLog.show("MainModel", "the appId is " + appId);
            showAdCallBack.result(Constant.CODE_ERROR, "无法获取到appId", null);
            return;
        }
        //广告位
        if(TextUtils.isEmpty(adpos_id)){
            SmallLog.show("MainModel", "the adpos_id is " + adpos_id);
            showAdCallBack.result(Constant.CODE_ERROR, "无法获取到adpos_id", null);
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("os", DeviceInfoManager.getInstance().getOS());
        //系统版本号
        params.put("osv", Build.VERSION.RELEASE);
        //sdk版本号
        params.put("sdkv", BnSmallManager.getInstance().getSdkVersion());
        //游戏版本号
        params.put("gv", BnSmallManager.getInstance().getGameVersion());
        params.put("dn", DeviceInfoManager.getInstance().getDeviceName());
        params.put("adpos_id", adpos_id);
        params.put("time", TimeUtil.unixTimeString());
        // Same rule as in init: the sign covers only the keys put above it.
        params.put("sign", getSign(params));

        BnHttpHelper bnHttpHelper = new BnHttpHelper.Builder().build();
        bnHttpHelper.doPost(Constant.URL_AD, params, new BnHttpCallBack<AdObtainEntity>() {
            @Override
            public void onSuccess(AdObtainEntity entity, int eCode, String eMsg) {
                if(showAdCallBack != null)
                    showAdCallBack.result(Constant.CODE_SUCCESS, eMsg, entity);
            }

            @Override
            public void onError(AdObtainEntity entity, int errorCode, String errorMsg) {
                super.onError(entity, errorCode, errorMsg);
                // Unlike the other three requests, the raw errorCode and errorMsg reach the caller
                // unchanged instead of CODE_ERROR and getHttpErrorMsg, so callers must expect any
                // code here.
                if(showAdCallBack != null)
                    showAdCallBack.result(errorCode, errorMsg, entity);
            }
        });
    }

    public interface SaveCallBack{
        /**
         * code is CODE_SUCCESS only when the server answered with that code; every other outcome
         * gives CODE_ERROR.
         */
        void result(int code, String msg);
    }

    /**
     * Needs non-empty uid, appId and data, checked in that order, and saveCallBack must not be
     * null for the early returns. The signed map holds only uid, app_id, data and time, so no
     * device fields are sent.
     */
    public void saveDataToService(String data, final SaveCallBack saveCallBack){
        //获取用户uid
        String uid = BnSmallManager.getInstance().getUid();
        if(TextUtils.isEmpty(uid)){
            SmallLog.show("MainModel", "the uid is " + uid);
            saveCallBack.result(Constant.CODE_ERROR, "无法获取到uid");
            return;
        }
        //获取appId
        String appId = BnSmallManager.getInstance().getAppId();
        if(TextUtils.isEmpty(appId)){
            SmallLog.show("MainModel", "the appId is " + appId);
            saveCallBack.result(Constant.CODE_ERROR, "无法获取到appId");
            return;
        }

        if(TextUtils.isEmpty(data)){
            SmallLog.show("MainModel", "the data is null");
            saveCallBack.result(Constant.CODE_ERROR, "数据为空，请设置数据");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("data", data);
        params.put("time", TimeUtil.unixTimeString());

        params.put("sign", getSign(params));

        BnHttpHelper bnHttpHelper = new BnHttpHelper.Builder().build();
        bnHttpHelper.doPost(Constant.URL_SAVE_SERIALIZE, params, new BnHttpCallBack<Object>() {
            @Override
            public void onSuccess(Object o, int eCode, String eMsg) {
                // A response that reaches onSuccess still counts as a failure unless eCode equals
                // CODE_SUCCESS; the server message is passed on either way.
                if(eCode == Constant.CODE_SUCCESS){//数据存储成功
                    if(saveCallBack != null)
                        saveCallBack.result(eCode, eMsg);
                }else{
                    if(saveCallBack != null)
                        saveCallBack.result(Constant.CODE_ERROR, eMsg);
                }
            }

            @Override
            public void onError(Object o, int errorCode, String errorMsg) {
                super.onError(o, errorCode, errorMsg);
                // HTTP failures always become CODE_ERROR with a message built by getHttpErrorMsg.
                if(saveCallBack != null)
                    saveCallBack.result(Constant.CODE_ERROR, getHttpErrorMsg(errorCode, errorMsg));
            }
        });

    }


    public interface GetCallBack{
        /**
         * data is the saved string; it is still passed along when the server answers with a
         * non-success code, and it is null after a local check or an HTTP error.
         */
        void result(int code, String msg, String data);
    }

    /**
     * Loads the saved game data.
     */
    public void getDataFromService(final GetCallBack getCallBack){
        //获取用户uid
        String uid = BnSmallManager.getInstance().getUid();
        if(TextUtils.isEmpty(uid)){
            SmallLog.show("MainModel", "the uid is " + uid);
            getCallBack.result(Constant.CODE_ERROR, "无法获取到uid", null);
            return;
        }
        //获取appId
        String appId = BnSmallManager.getInstance().getAppId();
        if(TextUtils.isEmpty(appId)){
            SmallLog.show("MainModel", "the appId is " + appId);
            getCallBack.result(Constant.CODE_ERROR, "无法获取到appId", null);
            return;
        }

        // Besides the sign, this request carries only uid, app_id and time.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("time", TimeUtil.unixTimeString());

        params.put("sign", getSign(params));

        BnHttpHelper bnHttpHelper = new BnHttpHelper.Builder().build();
        // This is the only request sent with doGet; the other three use doPost.
        bnHttpHelper.doGet(Constant.URL_GET_SERIALIZE, params, new BnHttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int eCode, String eMsg) {
                if(eCode == Constant.CODE_SUCCESS){
                    if(getCallBack != null)
                        getCallBack.result(eCode, eMsg, data);
                }else{
                    // The payload is forwarded even with CODE_ERROR, so callers must check code
                    // before using data.
                    if(getCallBack != null)
                        getCallBack.result(Constant.CODE_ERROR, eMsg, data);
                }
            }

            @Override
            public void onError(String data, int errorCode, String errorMsg) {
                super.onError(data, errorCode, errorMsg);
                if(getCallBack != null)
                    getCallBack.result(Constant.CODE_ERROR, getHttpErrorMsg(errorCode, errorMsg), null);
            }
        });

    }

}

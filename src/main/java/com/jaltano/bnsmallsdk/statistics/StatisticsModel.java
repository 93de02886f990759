/*
 * Builds protobuf report messages that carry the common app and device fields from getCommon. Each
 * message is serialized, Base64-encoded and percent-encoded, then sent as the bare query string of
 * a GET to a path for its kind. Each upload method returns early when the uid is empty. Only
 * uploadDur reports an outcome back, giving 200 on success and the HTTP helper's code on error.
 * The other methods ignore the response.
 */
package com.jaltano.bnsmallsdk.statistics;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.jaltano.basecompose.network.BnHttpCallBack;
import com.jaltano.basecompose.network.BnHttpHelper;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.utils.DeviceInfoManager;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.util.Map;

/**
 * 数据上层层
 */
public class StatisticsModel {

    // 广告-事件
    public void uploadAd(int type, int ad, int adunion,
                         String adunionad, String event, Map<String, String> extra) {
        // The uid is only checked here. getCommon reads it again for the message itself.
        final String uid = BnSmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            SmallLog.show("StatisticsModel", "uploadAd error , uid is null");
            return;
        }

        Report.QDSDKLogAd.Builder qdsdkLogAdBuilder = Report.QDSDKLogAd.newBuilder()
                .setCommon(getCommon()).setType(type).setAd(ad).setAdunion(adunion).setAdunionad(adunionad)
                .setEvent(event);
        // Extra entries are optional, and a null or empty map adds nothing.
        if (extra != null && extra.size() > 0) {
            qdsdkLogAdBuilder.putAllExtra(extra);
        }

        Report.QDSDKLogAd qdsdkLogAd = qdsdkLogAdBuilder.build();
        // One line of Base64, percent-encoded so that "+", "/" and "=" reach the server as sent.
        String base64 = Uri.encode(Base64.encodeToString(qdsdkLogAd.toByteArray(), Base64.NO_WRAP));
        // The whole encoded message is the query string, with no parameter name.
        String url = "https://report.example/qda1/ad?" + base64;


        BnHttpHelper bnHttpHelper = new BnHttpHelper.Builder().build();
        if (null == bnHttpHelper) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The response is discarded, so a failed ad report is neither retried nor stored.
        bnHttpHelper.doGet(url, null, new BnHttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int code, String msg) {
            }

            @Override
            public void onError(String data, int code, String msg) {
                super.onError(data, code, msg);
            }
        });

    }

    // 分享-事件
    public void uploadShare(String event, Map<String, String> extra) {
        final String uid = BnSmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            SmallLog.show("StatisticsModel", "uploadShare error , uid is null");
            return;
        }

        Report.QDSDKLogPush.Builder qdsdkLogPushBuild = Report.QDSDKLogPush.newBuilder()
                .setCommon(getCommon()).setEvent(event);
        if (extra != null && extra.size() > 0) {
            qdsdkLogPushBuild.putAllExtra(extra);
        }

        Report.QDSDKLogPush qdsdkLogPush = qdsdkLogPushBuild.build();

        // Share reports use the same push message type and path as duration reports. Only the
        // event and extra fields tell them apart.
        String base64 = Uri.encode(Base64.encodeToString(qdsdkLogPush.toByteArray(), Base64.NO_WRAP));
        String url = "https://report.example/qda1/push?" + base64;


        BnHttpHelper bnHttpHelper = new BnHttpHelper.Builder().build();
        if (null == bnHttpHelper) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        bnHttpHelper.doGet(url, null, new BnHttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int code, String msg) {
            }

            @Override
            public void onError(String data, int code, String msg) {
                super.onError(data, code, msg);
            }
        });

    }

    /**
     * extra must not be null here, since size() is called on it without a check. When the uid is
     * empty this returns before the callback, so the caller never learns of the failure and stores
     * nothing.
     */
    public void uploadDur(String event, Map<String, String> extra, final BnDurCallBack bnDurCallBack) {
        final String uid = BnSmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            SmallLog.show("StatisticsModel", "uploadDur error , uid is null");
            return;
        }

        Report.QDSDKLogPush.Builder qdsdkLogPushBuild = Report.QDSDKLogPush.newBuilder()
                .setCommon(getCommon()).setEvent(event);
        if (extra.size() > 0) {
            qdsdkLogPushBuild.putAllExtra(extra);
        }
        Report.QDSDKLogPush qdsdkLogPush = qdsdkLogPushBuild.build();

        String base64 = Uri.encode(Base64.encodeToString(qdsdkLogPush.toByteArray(), Base64.NO_WRAP));
        String url = "https://report.example/qda1/push?" + base64;

        BnHttpHelper bnHttpHelper = new BnHttpHelper.Builder().build();
        if (null == bnHttpHelper) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        bnHttpHelper.doGet(url, null, new BnHttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int code, String msg) {
                if (bnDurCallBack != null) {
                    // Any successful response maps to 200, which is the only code
                    // StatisticsDurHelper treats as delivered.
                    bnDurCallBack.result(200, msg);
                }

            }
            @Override
            public void onError(String data, int code, String msg) {
                super.onError(data, code, msg);
                if (bnDurCallBack != null) {
                    // The helper's code is passed on unchanged, and any value other than 200 makes
                    // the duration helper save the entry.
                    bnDurCallBack.result(code, msg);
                }
            }
        });

    }

    public void uploadGame(String rid, String rn ,int rl,String event, Map<String, String> extra) {
        final String uid = BnSmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            SmallLog.show("StatisticsModel", "uploadGame error , uid is null");
            return;
        }
        Report.QDSDKLogGame.Builder build = Report.QDSDKLogGame.newBuilder()
                .setCommon(getCommon())
                .setEvent(event);

        // An empty rid or rn is left unset, so the protobuf default applies.
        if(!TextUtils.isEmpty(rid)){
            build.setRid(rid);
        }
        if(!TextUtils.isEmpty(rn)){
            build.setRn(rn);
        }
        // -1 is the "not given" marker that StatisticsSdk.uploadGame uses for a missing or
        // unparsable level.
        if(rl!=-1){
            build.setRl(rl);
        }

        if(extra != null && extra.size()>0){
            build.putAllExtra(extra);
        }


        Report.QDSDKLogGame qdsdkLogGame  = build.build();

        String base64 = Uri.encode(Base64.encodeToString(qdsdkLogGame.toByteArray(), Base64.NO_WRAP));
        String url = "https://report.example/qda1/game?" + base64;

        BnHttpHelper bnHttpHelper = new BnHttpHelper.Builder().build();
        if (null == bnHttpHelper) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        bnHttpHelper.doGet(url, null, new BnHttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int code, String msg) {
            }
            @Override
            public void onError(String data, int code, String msg) {
                super.onError(data, code, msg);
            }
        });
    }


    /**
     * 公共
     */
    public Report.QDSDKLogCommon getCommon() {
        // Null strings become "" because protobuf-java setters throw on null.
        String appid = BnSmallManager.getInstance().getAppId() == null ?
                "" : BnSmallManager.getInstance().getAppId();
        String uid = BnSmallManager.getInstance().getUid() == null ?
                "" : BnSmallManager.getInstance().getUid();
        int os = 0;
        try {
            // The OS value arrives as a string. When it does not parse, os stays 0.
            os = Integer.valueOf(DeviceInfoManager.getInstance().getOS());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String did = DeviceInfoManager.getInstance().getDeviceUUID() ==
                null ? "" : DeviceInfoManager.getInstance().getDeviceUUID();   // 设备id，唯一
        String dn = DeviceInfoManager.getInstance().getDeviceName() ==
                null ? "" : DeviceInfoManager.getInstance().getDeviceName();
        // osv and sdkv are passed without a null check, unlike the fields around them.
        String osv = Build.VERSION.RELEASE;   // 系统版本

        String sdkv = BnSmallManager.getInstance().getSdkVersion();
        String gv = BnSmallManager.getInstance().getGameVersion() ==
                null ? "" : BnSmallManager.getInstance().getGameVersion() ;

        String imei = DeviceInfoManager.getInstance().getIMEI() ==
                null ? "" : DeviceInfoManager.getInstance().getIMEI() ;   // 唯一，部分不能获取
        String adid = BnSmallManager.getInstance().getAdid() ==
                null ? "" : BnSmallManager.getInstance().getAdid() ;
        String andid = DeviceInfoManager.getInstance().getAndroidID() ==
                null ? "" : DeviceInfoManager.getInstance().getAndroidID() ;
        String channel = BnSmallManager.getInstance().getJunhaiChannel() ==
                null ? "" : BnSmallManager.getInstance().getJunhaiChannel() ;

        return Report.QDSDKLogCommon.newBuilder().setAppid(appid).setUid(uid)
                .setOs(os).setDid(did).setDn(dn)
                .setOsv(osv).setSdkv(sdkv).setGv(gv)
                .setImei(imei).setAdid(adid)
                .setAndid(andid).setChannel(channel)
                .build();
    }
}

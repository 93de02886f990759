/*
 * Fetches the content to share for one channel type from the share-info endpoint and hands the
 * server's code, message and entity to a ShareCallBack. A missing uid or appId short-circuits with
 * code -1 before any request is made. Otherwise device, version and time fields are collected,
 * signed and sent by GET, and network errors are reported with code 0 and a message from
 * getHttpErrorMsg.
 */
package com.jaltano.bnsmallsdk.share;

import android.os.Build;
import android.text.TextUtils;

import com.jaltano.basecompose.network.BnHttpCallBack;
import com.jaltano.basecompose.network.BnHttpHelper;
import com.jaltano.basecompose.utils.TimeUtil;
import com.jaltano.bnsmallsdk.BaseModel;
import com.jaltano.bnsmallsdk.share.entity.BnShareInfoEntity;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.utils.DeviceInfoManager;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.util.HashMap;

public class BnShareModel extends BaseModel {

    public void getShareInfo(final int type, final ShareCallBack shareCallBack) {
        SmallLog.show("BnShareModel", "request share data");
        String uid = BnSmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            SmallLog.show("BnShareModel", "the uid is " + uid);
            shareCallBack.result(-1, "无法获取到uid", null);
            return;
        }
        String appId = BnSmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            SmallLog.show("BnShareModel", "the appId is " + appId);
            shareCallBack.result(-1, "无法获取到appId", null);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("osv", android.os.Build.VERSION.RELEASE);
        params.put("sdkv", BnSmallManager.getInstance().getSdkVersion());
        params.put("gv", BnSmallManager.getInstance().getGameVersion());
        params.put("dn", DeviceInfoManager.getInstance().getDeviceName());
        // type is the channel number BnShareSdk computes: 2 for types 0 and 1, 3 for types 2 and
        // 3.
        params.put("type", type);
        params.put("time", TimeUtil.unixTimeString());

        // getSign sees the map before the sign key is added, so the signature covers every other
        // parameter, time included.
        params.put("sign", getSign(params));
        BnHttpHelper bnHttpHelper = new BnHttpHelper.Builder().build();
        bnHttpHelper.doGet("https://sdk.example/light-game-api/share/info", params, new BnHttpCallBack<BnShareInfoEntity>() {
            @Override
            public void onSuccess(BnShareInfoEntity data, int code, String message) {
                // The server's own code is passed through; BnShareSdk goes on only when it equals
                // Constant.CODE_SUCCESS.
                if (shareCallBack != null) {
                    shareCallBack.result(code, message, data);
                }
            }

            @Override
            public void onError(BnShareInfoEntity data, int code, String message) {
                super.onError(data, code, message);
                if (shareCallBack != null) {
                    shareCallBack.result(0, getHttpErrorMsg(code, message), data);
                }
            }
        });
    }

    /**
     * Implemented by BnShareSdk.share; data can be null on the early uid and appId exits.
     */
    public interface ShareCallBack {
        void result(int code, String message, BnShareInfoEntity data);
    }
}

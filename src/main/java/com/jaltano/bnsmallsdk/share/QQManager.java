/*
 * Sends share content to QQ or Qzone through the Tencent SDK and reports the outcome to an
 * OnShareResult. init must succeed first: it creates the Tencent instance only when the init
 * entity carries a QQ share app id, and initState records whether that happened. share checks the
 * data, builds the SDK bundle and starts the share. The SDK later answers through the single
 * iUiListener, which reads the callback stored by the latest share; setActivityResult must be fed
 * the host activity's results for that answer to come back.
 */
package com.jaltano.bnsmallsdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jaltano.bnsmallsdk.BaseModel;
import com.jaltano.bnsmallsdk.share.entity.BnShareInfoEntity;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.statistics.StatisticsSdk;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * qq分享管理类
 */

public class QQManager {
    private Tencent tencent;
    private OnShareResult onShareResult;
    /**
     * Stays 0 until init finds an app id and creates the Tencent instance, then becomes 1; share
     * and setActivityResult both check it.
     */
    private int initState = 0;

    /**
     * Resets initState first, so calling init again without an app id turns sharing off.
     */
    public void init() {
        initState = 0;
        if (BnSmallManager.getInstance().getInitEntity() == null || TextUtils.isEmpty(BnSmallManager.getInstance().getInitEntity().getQqshare_appid())) {
            return;
        }
        String appId = BnSmallManager.getInstance().getInitEntity().getQqshare_appid();
        tencent = Tencent.createInstance(appId, BnSmallManager.getInstance().getContext().getApplicationContext());
        initState = 1;
    }

    public void share(int type, BnShareInfoEntity data, OnShareResult onShareResult) {
        if (onShareResult == null) {
            return;
        }
        if (initState == 0) {
            onShareResult.result(Constant.CODE_ERROR, "未进行初始化，无法分享");
            return;
        }

        // Stored before validation so that iUiListener reports to this call; a later share
        // replaces it.
        this.onShareResult = onShareResult;
        if (!judgeData(data)) {
            onShareResult.result(Constant.CODE_ERROR, "分享数据不合理。");
            return;
        }
        Bundle params = new Bundle();
        // Type 2 takes one image URL as a string plus appName, and type 3 takes the image URL
        // inside a list. BnShareSdk only sends these two types here.
        if (type == 2) {
            params.putInt("req_type", 1);
            params.putString("imageUrl", data.getImg_url());
            params.putString("appName", data.getTitle());
        } else if (type == 3) {
            params.putInt("req_type", 1);
            ArrayList<String> imglist = new ArrayList<String>();
            imglist.add(data.getImg_url());
            params.putStringArrayList("imageUrl", imglist);
        }
        params.putString("title", data.getTitle());
        params.putString("summary", data.getDescribe());
        params.putString("targetUrl", data.getJump_url());
        if (tencent == null) {
            Log.v("mmp", "tencent null");
            onShareResult.result(Constant.CODE_ERROR, "分享失败，识别QQ错误");
            return;
        } else {
            if (type == 2) {
                // The context must be an Activity for these casts; a share request statistic is
                // uploaded as soon as the SDK call is made.
                tencent.shareToQQ((Activity) BnSmallManager.getInstance().getContext(), params, iUiListener);
                StatisticsSdk.getInstance().uploadShare("sharereq", null);
            } else if (type == 3) {
                tencent.shareToQzone((Activity) BnSmallManager.getInstance().getContext(), params, iUiListener);
                StatisticsSdk.getInstance().uploadShare("sharereq", null);
            }
        }
    }


    private IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // A success is recorded with the app id and type 3 before the stored callback is told.
            SmallLog.show("QQManager", "qqshare back onComplete " + o.toString());
            Map<String, String> extra = new HashMap<>();
            extra.put("id", BnSmallManager.getInstance().getInitEntity().getQqshare_appid());
            extra.put("type", "3");
            StatisticsSdk.getInstance().uploadShare("sharesucc", extra);
            if (onShareResult != null) {

                onShareResult.result(Constant.CODE_SUCCESS, " 分享成功");
            }
        }

        @Override
        public void onError(UiError uiError) {
            SmallLog.show("QQManager", "qqshare back onError " + uiError.errorMessage);
            if (onShareResult != null) {
                // The SDK's error code and message are formatted by the same helper used for HTTP
                // errors.
                onShareResult.result(Constant.CODE_ERROR, BaseModel.getHttpErrorMsg(uiError.errorCode, uiError.errorMessage));

            }
        }

        @Override
        public void onCancel() {
            SmallLog.show("QQManager", "qqshare back onCancel ");
            if (onShareResult != null) {
                onShareResult.result(Constant.CODE_ERROR, "分享取消");
            }
        }
    };


    private boolean judgeData(BnShareInfoEntity data) {
        if (TextUtils.isEmpty(data.getTitle())) {
            SmallLog.show("QQManager", "judge share data, title is null");
            return false;
        }
        if (TextUtils.isEmpty(data.getDescribe())) {
            SmallLog.show("QQManager", "judge share data, Describe is null");
            return false;
        }
        if (TextUtils.isEmpty(data.getJump_url())) {
            SmallLog.show("QQManager", "judge share data, Jump_url is null");
            return false;
        } else {
            String[] jumpUrlParts = data.getJump_url().split(":");
            if (jumpUrlParts.length <= 1) {
                SmallLog.show("QQManager", "judge share data, Jump_url is not url");
                return false;
            }
        }
        if (TextUtils.isEmpty(data.getImg_url())) {
            SmallLog.show("QQManager", "judge share data, Img_url is null");
            return false;
        } else {
            String[] imgUrlParts = data.getImg_url().split(":");
            if (imgUrlParts.length <= 1) {
                SmallLog.show("QQManager", "judge share data, Img_url is not url");
                return false;
            }
        }
        return true;
    }


    /**
     * 回调函数
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two QQ request codes are passed on, and only after init succeeded; the shared
        // iUiListener then reports to the callback from the latest share.
        if (requestCode == 10103 || requestCode == 10104) {//qq分享的requestcode
            if (initState != 0) {
                Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
            }
        }
    }
}

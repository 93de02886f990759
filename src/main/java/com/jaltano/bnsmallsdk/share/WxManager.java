/*
 * Shares a web page to WeChat and holds the outcome until backWxsendMessage is called. init
 * registers the configured WeChat app id and enables sharing. share starts one pending share at a
 * time: it downloads the thumbnail, then sends the request to a chat or to the timeline. The
 * pending outcome is latched in the lazy fields: toWxsendMessage records a provisional success and
 * wxShareResult records the code it is given. backWxsendMessage then delivers the latched result
 * to the stored callback and resets the state, so a new share can start.
 */
package com.jaltano.bnsmallsdk.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jaltano.basecompose.network.BnHttpHelper;
import com.jaltano.bnsmallsdk.share.entity.BnShareInfoEntity;
import com.jaltano.bnsmallsdk.small.BnSmallManager;
import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.small.entity.InitEntity;
import com.jaltano.bnsmallsdk.statistics.StatisticsSdk;
import com.jaltano.bnsmallsdk.utils.SmallLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WxManager {

    /**
     * Callback of the pending share, kept so backWxsendMessage can report to it after share has
     * returned.
     */
    private OnShareResult onShareResult;
    private int type;

    private IWXAPI wxAPI;

    /**
     * Set to 1 only by a successful init. While it is not 1, share reports the lazy result at once
     * and the three lazy-state methods do nothing.
     */
    private int wxState = 0;//0没有 1有

    /**
     * Values used: 1 after share accepts a request, 2 after toWxsendMessage, 3 after
     * wxShareResult; backWxsendMessage sets it back to 0.
     */
    private int lazyWxState = 0;//0没有微信分享 非0有微信分享
    /**
     * Latched result of the pending share. It starts as the error code with the default failure
     * message, and cleanLazyData restores both.
     */
    private int lazyCode = Constant.CODE_ERROR;
    private String lazyMessage = "微信分享失败";

    public interface DownloadPicCallBack {
        public void result(Bitmap bitmap);
    }

    /**
     * Clears wxState first, so an init that finds no entity or an empty WeChat app id leaves
     * sharing disabled. wxState becomes 1 only after the API has been created and registered.
     */
    public void init() {
        wxState = 0;
        InitEntity initEntity = BnSmallManager.getInstance().getInitEntity();

        if (initEntity == null || TextUtils.isEmpty(initEntity.getWxshare_appid())) {
            return;
        }

        String appId = initEntity.getWxshare_appid();
        SmallLog.show("WxManager", "wx app id " + appId);

        wxAPI = WXAPIFactory.createWXAPI(BnSmallManager.getInstance().getContext(), appId, true);

        wxAPI.registerApp(appId);

        wxState = 1;
    }

    /**
     * Null until an init has found a WeChat app id.
     */
    public IWXAPI getWxAPI() {
        return wxAPI;
    }

    /**
     * Only one share runs at a time. While lazyWxState is non-zero, a second call gets the current
     * latched code and message at once and its content is dropped. A null callback makes the call
     * a no-op before any state changes.
     */
    public void share(final int type, BnShareInfoEntity bnShareInfoEntity, OnShareResult onShareResult) {

        SmallLog.show("WxManager", "wx share type is " + type);

        if (onShareResult == null) {
            return;
        }

        if (wxState == 0) {
            onShareResult.result(lazyCode, lazyMessage);
            return;
        }

        if (lazyWxState != 0) {
            onShareResult.result(lazyCode, lazyMessage);
            return;
        }

        // The share is marked busy before the thumbnail download starts, so calls made while the
        // image loads are turned away too.
        lazyWxState = 1;

        cleanLazyData();

        this.onShareResult = onShareResult;
        this.type = type;

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = bnShareInfoEntity.getJump_url();

        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = bnShareInfoEntity.getTitle();
        msg.description = bnShareInfoEntity.getDescribe();


        // The request is sent from the download callback. With no image URL, a failed download or
        // an undecodable image, thumb is null and the page is shared without a thumbnail.
        downloadPicToBitmap(bnShareInfoEntity.getImg_url(), new DownloadPicCallBack() {
            @Override
            public void result(Bitmap thumb) {

                if (thumb != null) {
                    msg.setThumbImage(thumb);
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;

                // Type 0 sends to a chat session and type 1 to the timeline. Any other type sends
                // nothing, and lazyWxState stays 1 until backWxsendMessage resets it.
                if (type == 0) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    wxAPI.sendReq(req);
                    StatisticsSdk.getInstance().uploadShare("sharereq",null);
                    WxShareHelper.getInstance().toWx();

                }else if(type == 1){
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    wxAPI.sendReq(req);
                    StatisticsSdk.getInstance().uploadShare("sharereq",null);
                    WxShareHelper.getInstance().toWx();
                }
            }
        });
    }

    private void cleanLazyData() {
        lazyCode = Constant.CODE_ERROR;
        lazyMessage = "微信分享失败";
    }

    /**
     * Records a provisional success for the pending share. Calling it after wxShareResult replaces
     * the code given there with success.
     */
    public void toWxsendMessage() {

        SmallLog.show("WxManager", "toWxsendMessage");

        if (lazyWxState == 0 || wxState != 1) {
            return;
        }

        lazyWxState = 2;
        lazyCode = Constant.CODE_SUCCESS;
        lazyMessage = "分享成功";
    }

    /**
     * Delivers the latched result and returns to idle; does nothing when no share is pending or
     * sharing is disabled. Example: after share, toWxsendMessage and then this call, the callback
     * gets CODE_SUCCESS with the success message.
     */
    public void backWxsendMessage() {

        if (lazyWxState == 0 || wxState != 1) {
            return;
        }

        callBackResult();
        cleanLazyData();

        lazyWxState = 0;
    }

    /**
     * Stores the code and message for the pending share; they reach the callback only when
     * backWxsendMessage runs.
     */
    public void wxShareResult(int code, String msg) {

        if (lazyWxState == 0 || wxState != 1) {
            return;
        }

        lazyWxState = 3;
        lazyCode = code;
        lazyMessage = msg;
    }

    /**
     * The "sharesucc" statistic is uploaded only for a success (lazyCode 1).
     * getInitEntity() is dereferenced without a null check.
     */
    private void callBackResult() {

        if (lazyCode == Constant.CODE_SUCCESS) {
            Map<String,String> extra = new HashMap<>();
            extra.put("id",BnSmallManager.getInstance().getInitEntity().getWxshare_appid());
            extra.put("type","2");
            StatisticsSdk.getInstance().uploadShare("sharesucc",extra);
        }

        if (onShareResult != null) {
            onShareResult.result(lazyCode, lazyMessage);
        }
    }

    /**
     * Builds a per-request transaction id. Example: type "webpage" at millisecond 1234 gives
     * "webpage1234"; a null type gives the bare millisecond count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Reports the decoded bitmap, or null on an empty URL, a failed request or an exception.
     * BitmapFactory.decodeStream itself returns null for data it cannot decode. A null callback
     * ends the call without a download.
     */
    private void downloadPicToBitmap(String picUrl, final DownloadPicCallBack downloadPicCallBack) {

        if (downloadPicCallBack == null) {
            return;
        }

        if (TextUtils.isEmpty(picUrl)) {
            downloadPicCallBack.result(null);
            return;
        }

        BnHttpHelper bnHttpHelper = new BnHttpHelper.Builder().build();

        bnHttpHelper.download(picUrl, null, 0, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SmallLog.show("WxManager", "download pic error " + e.getMessage());
                downloadPicCallBack.result(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream inputStream = null;

                try {

                    inputStream = response.body().byteStream();

                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                    downloadPicCallBack.result(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    downloadPicCallBack.result(null);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}

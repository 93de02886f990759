/*
 * Implements the SmallSdk entry points the game calls and forwards them to a BnSmallController,
 * wrapping each controller result as a code plus a JSONObject for ICallBack. init first prepares
 * helper utilities, then loads manifest data through BnSmallManager, derives the device identity,
 * checks a global switch and asks the server to initialise. The server's answer sets smallState to
 * 1 and starts the ad, share and ad-statistics SDKs. While the global switch is off, most methods
 * answer CODE_ERROR or return without doing anything. The activity lifecycle callbacks tell the
 * controller when the app goes to the background or leaves for a share flagged by WxShareHelper,
 * and when it comes back.
 */
package com.jaltano.bnsmallsdk.small;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jaltano.basecompose.utils.ManifestUtils;
import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.basecompose.utils.TimeUtil;
import com.jaltano.bnsmallsdk.BN_Constant;
import com.jaltano.bnsmallsdk.ad.BnAdEntity;
import com.jaltano.bnsmallsdk.ad.BnAdSDK;
import com.jaltano.bnsmallsdk.ad.BnShowAdCallBack;
import com.jaltano.bnsmallsdk.ad.statistics.BnStatisticsAdSDK;
import com.jaltano.bnsmallsdk.share.BnShareCallBack;
import com.jaltano.bnsmallsdk.share.BnShareSdk;
import com.jaltano.bnsmallsdk.share.WxShareHelper;
import com.jaltano.bnsmallsdk.statistics.StatisticsSdk;
import com.jaltano.bnsmallsdk.utils.DeviceInfoManager;
import com.jaltano.bnsmallsdk.utils.PermissionCallback;
import com.jaltano.bnsmallsdk.utils.PermissionManager;
import com.jaltano.bnsmallsdk.utils.SdkUtils;
import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * SmallSdk 实现
 */
public class BnSmallSdk implements SmallSdk, SmallSdk.Lifecycle {

    /**
     * Created only after the manifest data is valid, so it stays null when init stops at the
     * manifest check.
     */
    private BnSmallController mBnSmallController;
    private static BnSmallSdk bnSmallSdk = null;
    /**
     * Set to 1 when the server init answers, success or not; a refused init leaves it at 0.
     */
    private int smallState = 0;//0开始init，1完成init
    /**
     * Starts true and is refreshed from SdkUtils.getAllSwitch during init. Before init has run,
     * the switch checks let calls through.
     */
    private boolean allSdkSwitch = true;

    public static BnSmallSdk getInstance() {
        if (bnSmallSdk == null) {
            synchronized (BnSmallSdk.class) {
                if (bnSmallSdk == null) {
                    bnSmallSdk = new BnSmallSdk();
                }
            }
        }
        return bnSmallSdk;
    }

    @Override
    public void init(Context context , HashMap<String, Object> params , ICallBack iCallBack) {
        // Resets the state so that showAd is refused until this init receives a server answer.
        smallState = 0;
        //------初始化部分外部资源------
        initTemplate(context);//初始化部分外部资源
        //------设置appId,需要在其他的初始化之前------
        boolean hasAppId = BnSmallManager.getInstance().setDataFromManifest();
        // A missing manifest value ends init here with an error message, before the manager
        // derives the uid that depends on those values.
        if (!hasAppId) {
            getInitErrorFromAppId(iCallBack);
            return;
        }
        //------初始化------
        BnSmallManager.getInstance().init(context);
        // Built before the switch check, so the controller exists even when the switch turns the
        // SDK off.
        mBnSmallController = new BnSmallController();
        BnSmallManager.getInstance().setGameParams(params);
        //------请求初始化------
        allSdkSwitch = SdkUtils.getAllSwitch();
        // With the switch off, the callback gets CODE_ERROR and a null payload, no server request
        // is made and smallState stays 0.
        if (!allSdkSwitch) {
            iCallBack.reult(Constant.CODE_ERROR, null);
            return;
        }
        initData(iCallBack);
    }

    /**
     * 初始化部分外部资源，第一步
     */
    private void initTemplate(Context context) {
        // ManifestUtils and SharePreUtils must be ready before setDataFromManifest reads the
        // manifest and the uid cache is used, which is why this step runs first.
        DeviceInfoManager.init(context);
        ManifestUtils.init(context);
        SharePreUtils.init(context.getApplicationContext());
    }

    /**
     * appId有问题则不允许初始化
     */
    private void getInitErrorFromAppId(ICallBack iCallBack) {
        SmallLog.show("BnSmallSdk" , "get manifest data error");
        // The message asks the integrator to fill in every manifest parameter. If building the
        // JSON fails, the callback still gets CODE_ERROR, with a null payload.
        if (iCallBack != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(Constant.MSG ,
                        "请保证manifest有正确填写所有参数");
                iCallBack.reult(Constant.CODE_ERROR , jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                iCallBack.reult(Constant.CODE_ERROR , null);
            }
        }
    }

    /**
     * 请求服务端初始化
     * @param iCallBack
     */
    private void initData(final ICallBack iCallBack) {
        mBnSmallController.initData(new BnSmallController.InitCallBack() {
            @Override
            public void result(int code , String msg) {
                // This runs for success and failure alike, so the statistics and child SDKs are
                // started and showAd is allowed whatever code the server returned.
                smallState = 1;
                // Statistics start from the current Unix time at the moment the server answers.
                StatisticsSdk.getInstance().init(TimeUtil.unixTime());
                initSDK();
                JSONObject jsonObject = null;
                if (code == Constant.CODE_SUCCESS) {
                    SmallLog.show("BnSmallSdk" , "get init data success");
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put(Constant.MSG , msg);
                        // OFFLINE_TIME carries the controller's leave time as text. The uid and
                        // pad flag come from BnSmallManager as derived during init.
                        jsonObject.put(BN_Constant.OFFLINE_TIME , "" + mBnSmallController.getLeaveTime());
                        jsonObject.put(Constant.UID , BnSmallManager.getInstance().getUid());
                        jsonObject.put(BN_Constant.ISPAD ,
                                BnSmallManager.getInstance().getIsPad());
                    } catch (Exception e) {
                        SmallLog.show("BnSmallSdk" , "setting init result jsonObj error "+e.getMessage());
                        e.printStackTrace();
                    }
                    // If one of the puts failed, the partly filled object is still delivered with
                    // the success code.
                    iCallBack.reult(code , jsonObject);
                } else {
                    SmallLog.show("BnSmallSdk" , "get init data error "+code);
                    iCallBack.reult(code , null);
                }
                // Leave-time tracking starts only after the game has received its init result.
                mBnSmallController.startLeaveTime();//开启离开时间计时
            }
        });
    }

    /**
     * 初始化广告、分享、广告统计SDK
     */
    private void initSDK() {
        BnAdSDK.getInstance().init();
        BnShareSdk.getInstance().init();
        // Uses the context stored by BnSmallManager.init.
        BnStatisticsAdSDK.getInstance().init(BnSmallManager.getInstance().getContext());
    }

    @Override
    public void onRequestRunPermission(Activity activity , List<String> permissions , PermissionCallback permissionCallback) {
        PermissionManager.getInstance().onRequestRunPermission(activity , permissions , permissionCallback);
    }

    @Override
    public synchronized void showAd(String adpos_id , HashMap<String, Object> params , final ICallBack iCallBack) {
        if (!allSdkSwitch) {
            iCallBack.reult(Constant.CODE_ERROR , null);
            return;
        }
        //判断是否已初始化
        if (smallState == 0) {
            getErrorResultFromShowAd("未初始化，请先进行初始化" , iCallBack);
            return;
        }
        if(TextUtils.isEmpty(adpos_id)){
            getErrorResultFromShowAd("广告ID不能为空" , iCallBack);
            return;
        }
        BnAdEntity bnAdEntity = new BnAdEntity(adpos_id , params);
        // Every ad result from the controller, failures included, goes through
        // getSuccessResultFromShowAd with the controller's own code.
        mBnSmallController.showAd(bnAdEntity , new BnShowAdCallBack() {
            @Override
            public void result(BnAdEntity bnAdEntity , int code , String msg) {
                if (iCallBack != null) {
                    getSuccessResultFromShowAd(bnAdEntity , code , msg , iCallBack);
                }
            }
        });
    }

    /**
     * With org.json, putting a null value removes the key, so the delivered object holds only msg.
     */
    private void getErrorResultFromShowAd(String msg , ICallBack iCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Constant.MSG , msg);
            jsonObject.put(BN_Constant.AD_TYPE , null);
            jsonObject.put(BN_Constant.AD_ID , null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        iCallBack.reult(Constant.CODE_ERROR , jsonObject);
    }

    private void getSuccessResultFromShowAd(BnAdEntity bnAdEntity , int code , String msg , ICallBack iCallBack) {
        String type = null;
        String extra = null;
        String adId = null;
        // The steps run in order. If the ad obtain entity is missing, the exception also skips
        // adId and extra, so all three stay null. The type is turned into text, so a present
        // entity always yields a string.
        try {
            type = "" + bnAdEntity.getAdObtainEntity().getType();
            adId = bnAdEntity.getAdpos_id();
            extra = bnAdEntity.getExtra();
        } catch (Exception e) {
            SmallLog.show("BnSmallSdk" , "get bnAdEntity data to result error "+e.getMessage());
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Constant.MSG , msg);
            jsonObject.put(BN_Constant.AD_TYPE , type);
            jsonObject.put(BN_Constant.AD_ID , adId);
            jsonObject.put(Constant.EXTRA , extra);
        } catch (Exception e) {
            SmallLog.show("BnSmallSdk" , "get bnAdEntity data to jsonObj result error "+e.getMessage());
            e.printStackTrace();
        }
        // The controller's code is passed through unchanged.
        iCallBack.reult(code , jsonObject);
    }

    @Override
    public synchronized void share(String extra , final ICallBack iCallBack) {
        if (!allSdkSwitch) {
            iCallBack.reult(Constant.CODE_ERROR , null);
            return;
        }
        mBnSmallController.share(extra , new BnShareCallBack() {
            @Override
            public void result(String type , int code , String extra , String msg) {
                if (iCallBack != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put(Constant.TYPE , type);
                        jsonObject.put(Constant.MSG , msg);
                        jsonObject.put(Constant.EXTRA , extra);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    iCallBack.reult(code , jsonObject);
                }
            }
        });
    }

    @Override
    public void pay() {

    }

    @Override
    public void exit(ICallBack iCallBack) {
        if (!allSdkSwitch) {
            iCallBack.reult(Constant.CODE_ERROR , null);
            return;
        }
        if (mBnSmallController != null) {
            mBnSmallController.exit();
        }
        iCallBack.reult(Constant.CODE_SUCCESS, null);
    }

    @Override
    public void shake(int time, String strength) {
        if (!allSdkSwitch) {
            return;
        }
        mBnSmallController.shake(time , strength);
    }

    @Override
    public void uploadGame(HashMap<String, Object> uploadParams) {
        if (!allSdkSwitch) {
            return;
        }
        mBnSmallController.uploadGame(uploadParams);
    }

    @Override
    public void saveGameData(String data, final ICallBack iCallBack) {
        if (!allSdkSwitch) {
            iCallBack.reult(Constant.CODE_ERROR , null);
            return;
        }
        mBnSmallController.saveGameData(data , new BnSmallController.SaveDataCallBack() {
            @Override
            public void result(int code , String msg) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(Constant.MSG , msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iCallBack.reult(code , jsonObject);
            }
        });
    }

    @Override
    public void getGameData(final ICallBack iCallBack) {
        if (!allSdkSwitch) {
            iCallBack.reult(Constant.CODE_ERROR , null);
            return;
        }
        // Both the message and the stored data string from the controller reach the game under msg
        // and data.
        mBnSmallController.getGameData(new BnSmallController.GetDataCallBack() {
            @Override
            public void result(int code , String msg , String data) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(Constant.MSG , msg);
                    jsonObject.put(Constant.DATA , data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iCallBack.reult(code , jsonObject);
            }
        });
    }

    private JSONObject getResultJsonObject(String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(Constant.MSG , msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /*---------------------------------------生命周期回调---------------------------------------*/

    @Override
    public void onCreate(Activity activity) {
        if (!allSdkSwitch) {
            return;
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (!allSdkSwitch) {
            return;
        }
        Log.v("mmp", "test main onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        if (!allSdkSwitch) {
            return;
        }
        Log.v("mmp", "test main onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        Log.v("mmp", "test main onResume");
        try {
            PermissionManager.getInstance().onResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!allSdkSwitch) {
            return;
        }
        // Paired with onStop: the background flag set there is cleared here. As a result,
        // backAppFromHome runs once per return from the background, and only while the app is
        // actually in the foreground.
        if (smallState > 0) {
            if (mBnSmallController.isBackground() && SdkUtils.isAppOnForeground(activity)) {
                mBnSmallController.setBackground(false);
                mBnSmallController.backAppFromHome();
            }
            // Called on every resume after init, whether or not a share was started.
            mBnSmallController.backWxsendMessage();
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (!allSdkSwitch) {
            return;
        }
        Log.v("mmp", "test main onPause");
    }

    @Override
    public void onStop(Activity activity) {
        if (!allSdkSwitch) {
            return;
        }
        Log.v("mmp", "test main onStop");
        // Before the server answers, background and share transitions are not tracked.
        if (smallState > 0) {
            if (!SdkUtils.isAppOnForeground(activity)) {
                mBnSmallController.setBackground(true);
                mBnSmallController.goAppToHome();
            }
            // The controller is notified only when WxShareHelper reports that the app left for a
            // share.
            if (WxShareHelper.getInstance().getIsToWx()) {
                mBnSmallController.toWxsendMessage();
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (!allSdkSwitch) {
            return;
        }
        if (mBnSmallController != null) {
            // Guarded because init may have stopped before the controller was created.
            mBnSmallController.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Activity activity , Intent intent) {
        if (!allSdkSwitch) {
            return;
        }
        Log.v("mmp", "test main onNewIntent");
    }

    @Override
    public void onWindowFocusChanged(Activity activity , boolean hasFocus) {
        if (!allSdkSwitch) {
            return;
        }

    }

    @Override
    public void onActivityResult(Activity activity , int requestCode , int resultCode , Intent data) {
        if (!allSdkSwitch) {
            return;
        }
        // Activity results are forwarded to BnShareSdk so that share results can be handled.
        BnShareSdk.getInstance().onActivityResult(activity , requestCode , resultCode , data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity , int requestCode , String[] permissions , int[] grantResults) {
        if (!allSdkSwitch) {
            return;
        }
        PermissionManager.getInstance().onRequestPermissionsResult(activity , requestCode , permissions , grantResults);
    }

}

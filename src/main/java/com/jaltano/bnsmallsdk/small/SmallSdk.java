package com.jaltano.bnsmallsdk.small;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltano.bnsmallsdk.utils.PermissionCallback;

import java.util.HashMap;
import java.util.List;

/**
 * Contract between the game and the small-game SDK; every asynchronous result is delivered through
 * ICallBack.
 */
public interface SmallSdk {

    /**
     * 小游戏Sdk初始化方法
     * @param activity 启动游戏的Activity
     * @param data 参数
     * @param iCallBack 初始化回调
     */
    void init(Context activity, HashMap<String, Object> data, ICallBack iCallBack);


    //*********************************各种回调处理*********************************************
    interface Lifecycle {
        void onStart(Activity act);

        void onRestart(Activity act);

        void onNewIntent(Activity act, Intent data);

        void onCreate(Activity act);

        void onResume(Activity act);

        void onPause(Activity act);

        void onStop(Activity act);

        void onDestroy(Activity act);

        void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);

        void onWindowFocusChanged(Activity act, boolean hasFocus);

        void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * 支付接口
     */
    void pay();


    /**
     * 显示广告
     * @param adPosId  广告位id
     * @param o  参数
     * @param iCallBack 回调
     */
    void showAd(String adPosId, HashMap<String, Object> o, ICallBack iCallBack);


    /**
     * 震动
     * @param shakeTime 震动时长
     * @param shakeType 震动类型
     */
    void shake(int shakeTime, String shakeType);


    /**
     * 获取游戏数据
     * @param iCallBack
     */
    void getGameData(ICallBack iCallBack);

    /**
     * 分享
     * @param type 分享类型
     * @param iCallBack
     */
    void share(String type, ICallBack iCallBack);

    /**
     * 上报SDK调用情况
     * @param o  参数
     */
    void uploadGame(HashMap<String, Object> o);


    /**
     * 保存游戏数据
     * @param data 保存的游戏数据
     * @param iCallBack
     */
    void saveGameData(String data, ICallBack iCallBack);

    /**
     * 退出游戏
     * @param iCallBack
     */
    void exit(ICallBack iCallBack);


    /**
     * Requests runtime permissions for the given list and reports the outcome through the
     * callback.
     */
    void onRequestRunPermission(Activity context, List<String> permissions, PermissionCallback callback);

}

package com.jaltano.basecompose.network;

import android.util.Log;

/**
 * BnHttpHelper 的回调，在主线程执行。T 由子类的泛型参数决定，服务端 data 按 T 解析。
 */
public abstract class BnHttpCallBack<T> {

    /** 服务端有应答：data 为解析后的 data，code 与 msg 为应答中的 code、msg（不论 code 为何值） */
    public abstract void onSuccess(T data, int code, String msg);

    /** 请求失败、HTTP 错误或应答无法解析：code 为 HTTP 状态码，没有应答时为 -1 */
    public void onError(T data, int code, String msg) {
        // The default only logs. BnHttpHelper always passes data as null.
        Log.d("BnHttpCallBack", "request error " + code + " " + msg);
    }

}

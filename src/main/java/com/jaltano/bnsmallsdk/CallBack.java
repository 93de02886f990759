package com.jaltano.bnsmallsdk;

/**
 * Generic result callback. What type and data mean depends on the caller.
 */
public interface CallBack {

    /**
     * 接口适配器回调.
     * @param type 返回的条件类型码.
     * @param msg 返回所携带的字符串消息.
     * @param data 返回所携带的参数数据.
     */
    void result(int type, String msg, String data);

}

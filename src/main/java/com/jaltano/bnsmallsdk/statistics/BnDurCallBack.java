package com.jaltano.bnsmallsdk.statistics;

/**
 * 时长上报结果的回调. msgCode is 200 when the report was delivered, otherwise the error code.
 */
public interface BnDurCallBack {
    /**
     * @param msgCode 返回码
     * @param msg 返回的信息
     */
    void result(int msgCode, String msg);
}

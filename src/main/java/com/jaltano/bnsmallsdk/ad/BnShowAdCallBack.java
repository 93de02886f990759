package com.jaltano.bnsmallsdk.ad;

/**
 * Code 0 is used for failure throughout. bnAdEntity may be null when the request itself was
 * missing.
 */
public interface BnShowAdCallBack {
    /**
     * @param bnAdEntity 广告数据实体
     * @param code  返回码
     * @param message 返回的信息
     */
    void result(BnAdEntity bnAdEntity, int code, String message);
}

package com.jaltano.bnsmallsdk.share;

/**
 * 分享结果回调: type is the server channel ("2" WeChat, "3" QQ, null when no share started),
 * extra is what the game passed to share.
 */
public interface BnShareCallBack {
    void result(String type, int code, String extra, String msg);
}

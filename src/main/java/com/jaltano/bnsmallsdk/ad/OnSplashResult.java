package com.jaltano.bnsmallsdk.ad;

/**
 * 开屏广告回调: 0 failure, 1 shown, 2 closed, 3 clicked.
 */
public interface OnSplashResult {
    /**
     * One call per event. A splash that is shown, clicked and left to run out answers 1, 3, 2, so
     * a click does not end it.
     */
    void result(int code, String message);
}

package com.jaltano.bnsmallsdk.ad;

/**
 * 视频广告回调: 0 failure, 1 shown, 2 closed, 3 clicked, 4 rewarded.
 */
public interface OnVideoResult {
    /**
     * One call per event. A full video answers 1, then 3 if it is clicked, then 4 before 2, so the
     * reward is known before the close.
     */
    void result(int code, String message);
}

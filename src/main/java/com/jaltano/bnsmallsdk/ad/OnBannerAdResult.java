package com.jaltano.bnsmallsdk.ad;

/**
 * Banner广告回调: 0 failure, 1 shown, 2 closed, 3 clicked.
 */
public interface OnBannerAdResult {
    /**
     * One call per event: a banner that is shown and then clicked answers 1 and then 3, with no
     * close between them.
     */
    void result(int code, String message);
}

package com.jaltano.bnsmallsdk.share;

/**
 * Result of a WeChat or QQ share: code 1 success, 0 failure or cancel.
 */
public interface OnShareResult {
    /**
     * Cancel and failure share code 0; only message tells them apart.
     */
    void result(int code, String message);
}

package com.jaltano.bnsmallsdk.share;

/**
 * Listener of one share started from the share dialog; data is the game's extra.
 */
public interface OnShareListener {
    void result(String type, int code, String data, String msg);
}

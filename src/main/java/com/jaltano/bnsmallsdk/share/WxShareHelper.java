package com.jaltano.bnsmallsdk.share;

import com.jaltano.bnsmallsdk.utils.SmallLog;

/**
 * Marks that a WeChat share request has been sent, so that the next onStop is taken as the trip
 * to WeChat and handed on once through sendMessage.
 */
public class WxShareHelper {
    private static WxShareHelper wxShareHelper;
    /**
     * Set on the thread that sent the request, read on the main thread.
     */
    private volatile boolean isToWx = false;

    public static WxShareHelper getInstance() {
        if (wxShareHelper == null) {
            synchronized (WxShareHelper.class) {
                if (wxShareHelper == null) {
                    wxShareHelper = new WxShareHelper();
                }
            }
        }
        return wxShareHelper;
    }

    /**
     * A WeChat request has been sent.
     */
    public void toWx() {
        SmallLog.show("WxShareHelper", "to wx");
        // Must be set before the app goes to the background, or the onStop that follows is not
        // taken as the trip to WeChat.
        isToWx = true;
    }

    /**
     * Reading does not clear the mark; only sendMessage does.
     */
    public boolean getIsToWx() {
        return isToWx;
    }

    /**
     * The app has stopped for WeChat: the mark is used up, so a later onStop does not count again.
     */
    public void sendMessage() {
        SmallLog.show("WxShareHelper", "sendMessage");
        isToWx = false;
    }
}

// Stand-in for the CSJ ad SDK's entry point TTAdSdk.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Starts the SDK with a config and hands out its manager.
 */
public class TTAdSdk {
    private static TTAdManager adManager;

    /**
     * The stub ignores both arguments, whereas the real SDK starts with the app id from the
     * config.
     */
    public static synchronized void init(Context context, TTAdConfig config) {
        adManager = new TTAdManager();
    }

    /** Null until init has run. */
    public static synchronized TTAdManager getAdManager() {
        return adManager;
    }
}

/*
 * Stand-in for the ad channel's (toutiao) conversion statistics SDK, which is not served.
 * BnStatisticsAdSDK starts it with the channel's config and reports the user's sign-up and the
 * game's exit to it. It keeps the config it was started with and records every event reported
 * after the start, in order, so a test can read them. It sends nothing over the network.
 */
package com.jaltano.stubs.toutiao;

import java.util.ArrayList;
import java.util.List;

public class ConversionSdk {

    private static String appId;
    private static String channel;
    private static final List<String> events = new ArrayList<>();

    /** Starts the SDK with the channel's config; events before a start are dropped. */
    public static synchronized void start(String appId, String channel) {
        ConversionSdk.appId = appId;
        ConversionSdk.channel = channel;
    }

    /** Reports one conversion event. */
    public static synchronized void onEvent(String event) {
        if (appId != null) {
            events.add(event);
        }
    }

    /** The app id it was started with, or null when it was not started. */
    public static synchronized String getAppId() {
        return appId;
    }

    public static synchronized String getChannel() {
        return channel;
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    /** Back to the state before any start. */
    public static synchronized void reset() {
        appId = null;
        channel = null;
        events.clear();
    }
}

// Stand-in for the CSJ ad SDK's TTAdConfig: the settings the SDK is started with.
package com.bytedance.sdk.openadsdk;

/**
 * The app id, app name and debug flag the SDK is started with (the placeholder ads need none).
 */
public class TTAdConfig {
    private String appId;
    private String appName;
    private boolean debug;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}

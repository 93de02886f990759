// Stand-in for the CSJ ad SDK's TTAppDownloadListener: progress of an app an ad downloads.
package com.bytedance.sdk.openadsdk;

/**
 * The stand-in's placeholder ads download nothing, so none of these is called.
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}

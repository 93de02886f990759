// Stand-in for the CSJ ad SDK's TTAdDislike: the "not interested" choice of an ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    /** Told which reason the user picked, or that the choice was cancelled. */
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}

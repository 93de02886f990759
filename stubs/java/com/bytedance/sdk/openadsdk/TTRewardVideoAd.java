// Stand-in for the CSJ ad SDK's TTRewardVideoAd: a loaded reward video.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * A reward "video": one solid dark shape laid over the Activity for PLAY_TIME_MS. It calls
 * onAdShow, then onVideoComplete, onRewardVerify(true, 1, REWARD_NAME) and onAdClose; a click on
 * it during play calls onAdVideoBarClick.
 */
public class TTRewardVideoAd {
    public static final int COLOR = 0xFF393E41;
    public static final long PLAY_TIME_MS = 3000;
    public static final String REWARD_NAME = "reward";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The placeholder downloads no app. */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    /**
     * This stub never calls onVideoError or onSkippedVideo, which the real SDK calls when playback
     * fails or the user skips.
     */
    public void showRewardVideoAd(Activity activity) {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final View videoView = new View(activity);
        videoView.setBackgroundColor(COLOR);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdVideoBarClick();
            }
        });
        content.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, REWARD_NAME);
                content.removeView(videoView);
                listener.onAdClose();
            }
        }, PLAY_TIME_MS);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}

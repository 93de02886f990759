// Stand-in for the GDT ad SDK's RewardVideoAD: a reward video of one position id.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * loadAD loads a placeholder (or fails without a position id); showAD lays one solid purple shape
 * over the Activity given as context for PLAY_TIME_MS, then calls onVideoComplete, onReward and
 * onADClose. A click on it during play calls onADClick.
 */
public class RewardVideoAD {
    public static final int COLOR = 0xFF7B4B94;
    public static final long PLAY_TIME_MS = 3000;

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onError(new AdError(AdError.ERROR_POS_ID, AdError.ERROR_POS_ID_MSG));
                } else {
                    listener.onADLoad();
                }
            }
        });
    }

    public void showAD() {
        final ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        final View videoView = new View(context);
        videoView.setBackgroundColor(COLOR);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onADClick();
            }
        });
        content.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
                listener.onReward();
                content.removeView(videoView);
                listener.onADClose();
            }
        }, PLAY_TIME_MS);
    }
}

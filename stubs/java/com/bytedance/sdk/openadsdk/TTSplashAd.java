// Stand-in for the CSJ ad SDK's TTSplashAd: a loaded splash ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A splash whose view is one solid red shape. Once it sits in a view tree and a listener is set,
 * onAdShow follows and SHOW_TIME_MS later onAdTimeOver; a click on it calls onAdClicked. It has
 * no skip button.
 */
public class TTSplashAd {
    public static final int COLOR = 0xFFE94F37;
    public static final long SHOW_TIME_MS = 5000;

    private final View splashView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        splashView = new View(context);
        splashView.setBackgroundColor(COLOR);
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClicked(view, 0);
                }
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener adInteractionListener) {
        listener = adInteractionListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (splashView.getParent() == null) {
                    return;
                }
                listener.onAdShow(splashView, 0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdTimeOver();
                    }
                }, SHOW_TIME_MS);
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}

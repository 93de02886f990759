// Stand-in for the GDT ad SDK's SplashAD: a splash ad fetched and shown in a container.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * Made with a container, it fetches at once: one solid orange shape fills the container, then
 * onADPresent, and SHOW_TIME_MS later the shape goes and onADDismissed follows. A click on the
 * shape calls onADClicked; without a position id onNoAD is called.
 */
public class SplashAD {
    public static final int COLOR = 0xFFF6AE2D;
    public static final long SHOW_TIME_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public SplashAD(final Activity activity, final ViewGroup adContainer, String appId, final String posId, final SplashADListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(AdError.ERROR_POS_ID, AdError.ERROR_POS_ID_MSG));
                    return;
                }
                final View splashView = new View(activity);
                splashView.setBackgroundColor(COLOR);
                splashView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onADClicked();
                    }
                });
                adContainer.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adContainer.removeView(splashView);
                        listener.onADDismissed();
                    }
                }, SHOW_TIME_MS);
            }
        });
    }
}

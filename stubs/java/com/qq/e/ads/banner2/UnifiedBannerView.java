// Stand-in for the GDT ad SDK's UnifiedBannerView: a banner view that loads its own ad.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.comm.util.AdError;

/**
 * loadAD fills the view with one solid green shape (WIDTH x HEIGHT, scaled to the view's width)
 * and calls onADReceive, then onADExposure if the view sits in a view tree; without a position id
 * it calls onNoAD. A click on the shape calls onADClicked.
 */
public class UnifiedBannerView extends FrameLayout {
    public static final int COLOR = 0xFF44AF69;
    public static final int WIDTH = 640;
    public static final int HEIGHT = 100;

    private final String posId;
    private final UnifiedBannerADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(AdError.ERROR_POS_ID, AdError.ERROR_POS_ID_MSG));
                    return;
                }
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(COLOR);
                shape.setSize(WIDTH, HEIGHT);
                ImageView adView = new ImageView(getContext());
                adView.setScaleType(ImageView.ScaleType.FIT_XY);
                adView.setImageDrawable(shape);
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onADClicked();
                    }
                });
                addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                listener.onADReceive();
                if (getParent() != null) {
                    listener.onADExposure();
                }
            }
        });
    }

    /** One ad: nothing to refresh to. */
    public void setRefresh(int seconds) {
    }
}

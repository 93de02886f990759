// Stand-in for the CSJ ad SDK's TTBannerAd: a loaded banner ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * A banner whose view is one solid blue shape of the asked size. Once it sits in a view tree and a
 * listener is set, onAdShow follows; a click on it calls onAdClicked. There is one banner only
 * (type 0), so it never slides and offers no dislike reasons.
 */
public class TTBannerAd {
    public static final int COLOR = 0xFF3F88C5;

    private final ImageView bannerView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;

    TTBannerAd(Context context, int width, int height) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(COLOR);
        shape.setSize(width, height);
        bannerView = new ImageView(context);
        bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
        bannerView.setImageDrawable(shape);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClicked(view, 0);
                }
            }
        });
    }

    public View getBannerView() {
        return bannerView;
    }

    /** One banner: nothing to slide to. */
    public void setSlideIntervalTime(int interval) {
    }

    public void setBannerInteractionListener(AdInteractionListener adInteractionListener) {
        listener = adInteractionListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bannerView.getParent() != null) {
                    listener.onAdShow(bannerView, 0);
                }
            }
        });
    }

    /** The placeholder shows no dislike button, so the callback is never called. */
    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}

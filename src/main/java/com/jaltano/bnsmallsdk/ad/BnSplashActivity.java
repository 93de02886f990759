/*
 * Hosts a splash ad in a full-screen frame. onCreate reads the ad entity from the intent's bundle,
 * hands it to BnAdSDK.openSplashAd, and relays every result code back through getSplashResult.
 */
package com.jaltano.bnsmallsdk.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltano.bnsmallsdk.small.Constant;
import com.jaltano.bnsmallsdk.utils.SmallLog;

/**
 * 开屏广告页面: shows the splash ad full screen and hands every result to BnAdSDK. It finishes
 * on failure (0) or close (2).
 */
public class BnSplashActivity extends Activity {

    private BnAdEntity bnAdEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        try {
            Bundle bundle = getIntent().getBundleExtra(Constant.BN_BUNDLE);
            // A missing bundle or a wrong type throws and is caught, leaving the entity null.
            bnAdEntity = (BnAdEntity) bundle.getSerializable(Constant.AD_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without ad data the SDK still gets an error result, so its caller is answered, and the
        // page closes at once.
        if (bnAdEntity == null) {
            SmallLog.show("BnSplashActivity", "get splash ad data is null");
            BnAdSDK.getInstance().getSplashResult(null, Constant.AD_ERROR, "获取开屏数据失败");
            finish();
            return;
        }
        BnAdSDK.getInstance().openSplashAd(bnAdEntity, container, new OnSplashResult() {
            @Override
            public void result(int code, String message) {
                BnAdSDK.getInstance().getSplashResult(bnAdEntity, code, message);
                // Show and click results keep the page open; only error and close end it.
                if (code == Constant.AD_ERROR || code == Constant.AD_CLOSE) {
                    finish();
                }
            }
        });
    }
}

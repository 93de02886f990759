// Stand-in for the GDT ad SDK's SplashADListener.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Called on the main thread: no ad, ad shown (present), ad clicked, ad dismissed.
 */
public interface SplashADListener {
    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADDismissed();
}

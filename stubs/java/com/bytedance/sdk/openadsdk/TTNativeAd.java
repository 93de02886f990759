// Stand-in for the CSJ ad SDK's TTNativeAd: a native ad the app draws itself.
package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.List;

/**
 * A placeholder native ad: it carries no images.
 */
public class TTNativeAd {

    public List<String> getImageList() {
        return Collections.emptyList();
    }
}

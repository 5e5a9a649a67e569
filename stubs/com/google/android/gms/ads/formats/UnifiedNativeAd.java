/* Stand-in for the ad service's native ad: a blank ad. */
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {

    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}

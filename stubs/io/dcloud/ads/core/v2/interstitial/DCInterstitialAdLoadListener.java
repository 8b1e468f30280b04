/* Stand-in for the ad service: an interstitial's load. */
package io.dcloud.ads.core.v2.interstitial;

import io.dcloud.ads.core.v2.base.DCBaseAdLoadListener;

public interface DCInterstitialAdLoadListener extends DCBaseAdLoadListener {
    void onInterstitialAdLoad();
}

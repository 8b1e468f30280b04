/* Stand-in for the ad service: an interstitial's show. */
package io.dcloud.ads.core.v2.interstitial;

import io.dcloud.ads.core.v2.base.DCBaseAdListener;

public interface DCInterstitialAdListener extends DCBaseAdListener {
}

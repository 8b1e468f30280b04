/* Stand-in for the ad service's interstitial: shown, then closed. */
package io.dcloud.ads.core.v2.interstitial;

import android.app.Activity;

import io.dcloud.ads.core.entry.DCloudAdSlot;
import io.dcloud.ads.core.v2.base.DCBaseAd;

public class DCInterstitialAd extends DCBaseAd {
    private DCInterstitialAdListener listener;

    public DCInterstitialAd(Activity activity) {
        super(activity);
    }

    public void setInterstitialAdListener(DCInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load(DCloudAdSlot slot, DCInterstitialAdLoadListener loadListener) {
        load(slot, loadListener, loadListener::onInterstitialAdLoad);
    }

    public void show(Activity activity) {
        // Nothing is displayed in this stub: show and close are reported at once, unlike the real
        // interstitial.
        play(() -> {
            listener.onShow();
            listener.onClose();
        });
    }
}

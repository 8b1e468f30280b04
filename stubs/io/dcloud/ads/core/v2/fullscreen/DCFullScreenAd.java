/* Stand-in for the ad service's full-screen video: shown, it plays to its end. */
package io.dcloud.ads.core.v2.fullscreen;

import android.app.Activity;

import io.dcloud.ads.core.entry.DCloudAdSlot;
import io.dcloud.ads.core.v2.base.DCBaseAd;

public class DCFullScreenAd extends DCBaseAd {
    private DCFullScreenAdListener listener;

    public DCFullScreenAd(Activity activity) {
        super(activity);
    }

    public void setFullScreenAdListener(DCFullScreenAdListener listener) {
        this.listener = listener;
    }

    public void load(DCloudAdSlot slot, DCFullScreenAdLoadListener loadListener) {
        load(slot, loadListener, loadListener::onFullScreenAdLoad);
    }

    public void show(Activity activity) {
        // No video plays in this stub: show, play end and close are reported at once, unlike the
        // real ad.
        play(() -> {
            listener.onShow();
            listener.onVideoPlayEnd();
            listener.onClose();
        });
    }
}

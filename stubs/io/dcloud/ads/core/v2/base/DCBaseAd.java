/*
 * Stand-in for the ad service's base ad. Ads fill from the slot they are given, on the main
 * looper; a slot whose adpid is not all digits is refused.
 */
package io.dcloud.ads.core.v2.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import io.dcloud.ads.core.entry.DCloudAdSlot;

public class DCBaseAd {
    public static final int CODE_REFUSED = -5002;
    private boolean valid;

    public DCBaseAd(Activity activity) {
    }

    /** The network that filled the ad. */
    public String getType() {
        return "standin";
    }

    /** True from a load until the ad is shown. */
    public boolean isValid() {
        return valid;
    }

    protected void load(DCloudAdSlot slot, DCBaseAdLoadListener listener, Runnable onLoad) {
        fill(slot, listener, () -> {
            valid = true;
            onLoad.run();
        });
    }

    /** Plays the shown ad through its listener on the main looper. */
    protected void play(Runnable playback) {
        valid = false;
        new Handler(Looper.getMainLooper()).post(playback);
    }

    public static void fill(DCloudAdSlot slot, DCBaseAdLoadListener listener, Runnable onFill) {
        String adpid = slot.getAdpid();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adpid == null || !adpid.matches("\\d+")) {
                listener.onError(CODE_REFUSED, "adpid refused: " + adpid);
            } else {
                onFill.run();
            }
        });
    }
}

/* Stand-in for the ad service's rewarded video: played whole, it rewards the slot's user. */
package io.dcloud.ads.core.v2.reward;

import android.app.Activity;

import io.dcloud.ads.core.entry.DCloudAdSlot;
import io.dcloud.ads.core.v2.base.DCBaseAd;

import org.json.JSONException;
import org.json.JSONObject;

public class DCRewardAd extends DCBaseAd {
    private DCRewardAdListener listener;
    private DCloudAdSlot slot;

    public DCRewardAd(Activity activity) {
        super(activity);
    }

    public void setRewardAdListener(DCRewardAdListener listener) {
        this.listener = listener;
    }

    public void load(DCloudAdSlot slot, DCRewardAdLoadListener loadListener) {
        this.slot = slot;
        load(slot, loadListener, loadListener::onRewardAdLoad);
    }

    public void show(Activity activity) {
        // No video plays in this stub, and the reward always follows the show at once, unlike the
        // real rewarded video.
        play(() -> {
            listener.onShow();
            listener.onVideoPlayEnd();
            try {
                listener.onReward(new JSONObject().put("userId", slot.getUserId()).put("extra", slot.getExtra()));
            } catch (JSONException e) {
                listener.onShowError(-1, e.getMessage());
            }
            listener.onClose();
        });
    }
}

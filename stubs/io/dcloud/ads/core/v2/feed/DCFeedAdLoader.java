/* Stand-in for the ad service's feed ads loader: it fills the slot's count of ads. */
package io.dcloud.ads.core.v2.feed;

import android.app.Activity;

import io.dcloud.ads.core.entry.DCloudAdSlot;
import io.dcloud.ads.core.v2.base.DCBaseAd;

import java.util.ArrayList;
import java.util.List;

public class DCFeedAdLoader {
    public DCFeedAdLoader(Activity activity) {
    }

    public void load(DCloudAdSlot slot, DCFeedAdLoadListener listener) {
        DCBaseAd.fill(slot, listener, () -> {
            List<DCFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getCount(); i++) {
                ads.add(new DCFeedAd());
            }
            listener.onFeedAdLoad(ads);
        });
    }
}

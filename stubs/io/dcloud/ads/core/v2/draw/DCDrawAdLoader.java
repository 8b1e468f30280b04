/* Stand-in for the ad service's draw ads loader: it fills the slot's count of ads. */
package io.dcloud.ads.core.v2.draw;

import android.app.Activity;

import io.dcloud.ads.core.entry.DCloudAdSlot;
import io.dcloud.ads.core.v2.base.DCBaseAd;

import java.util.ArrayList;
import java.util.List;

public class DCDrawAdLoader {
    public DCDrawAdLoader(Activity activity) {
    }

    public void load(DCloudAdSlot slot, DCDrawAdLoadListener listener) {
        DCBaseAd.fill(slot, listener, () -> {
            List<DCDrawAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getCount(); i++) {
                ads.add(new DCDrawAd());
            }
            listener.onDrawAdLoad(ads);
        });
    }
}

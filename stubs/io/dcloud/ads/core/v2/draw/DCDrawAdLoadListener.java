/* Stand-in for the ad service: a draw ads load. */
package io.dcloud.ads.core.v2.draw;

import io.dcloud.ads.core.v2.base.DCBaseAdLoadListener;

import java.util.List;

public interface DCDrawAdLoadListener extends DCBaseAdLoadListener {
    void onDrawAdLoad(List<DCDrawAd> ads);
}

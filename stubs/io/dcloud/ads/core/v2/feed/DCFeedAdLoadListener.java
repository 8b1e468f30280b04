/* Stand-in for the ad service: a feed ads load. */
package io.dcloud.ads.core.v2.feed;

import io.dcloud.ads.core.v2.base.DCBaseAdLoadListener;

import java.util.List;

public interface DCFeedAdLoadListener extends DCBaseAdLoadListener {
    void onFeedAdLoad(List<DCFeedAd> ads);
}

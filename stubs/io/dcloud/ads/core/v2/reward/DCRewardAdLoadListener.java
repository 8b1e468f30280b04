/* Stand-in for the ad service: a rewarded video's load. */
package io.dcloud.ads.core.v2.reward;

import io.dcloud.ads.core.v2.base.DCBaseAdLoadListener;

public interface DCRewardAdLoadListener extends DCBaseAdLoadListener {
    void onRewardAdLoad();
}

/* Stand-in for the ad service: a rewarded video's show. */
package io.dcloud.ads.core.v2.reward;

import io.dcloud.ads.core.v2.base.DCBaseAdListener;

import org.json.JSONObject;

public interface DCRewardAdListener extends DCBaseAdListener {
    void onVideoPlayEnd();

    void onReward(JSONObject reward);
}

/* Stand-in for the ad service: a full-screen video's load. */
package io.dcloud.ads.core.v2.fullscreen;

import io.dcloud.ads.core.v2.base.DCBaseAdLoadListener;

public interface DCFullScreenAdLoadListener extends DCBaseAdLoadListener {
    void onFullScreenAdLoad();
}

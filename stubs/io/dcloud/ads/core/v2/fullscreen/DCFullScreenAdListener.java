/* Stand-in for the ad service: a full-screen video's show. */
package io.dcloud.ads.core.v2.fullscreen;

import io.dcloud.ads.core.v2.base.DCBaseAdListener;

public interface DCFullScreenAdListener extends DCBaseAdListener {
    void onVideoPlayEnd();

    void onSkip();
}

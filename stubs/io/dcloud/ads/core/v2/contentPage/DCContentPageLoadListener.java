/* Stand-in for the ad service: a content page's load. */
package io.dcloud.ads.core.v2.contentPage;

import io.dcloud.ads.core.v2.base.DCBaseAdLoadListener;

public interface DCContentPageLoadListener extends DCBaseAdLoadListener {
    void onContentPageLoad();
}

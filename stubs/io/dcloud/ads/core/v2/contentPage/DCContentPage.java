/* Stand-in for the ad service's content page (a feed of articles with ads): loads, then logs its show. */
package io.dcloud.ads.core.v2.contentPage;

import android.app.Activity;
import android.util.Log;

import io.dcloud.ads.core.entry.DCloudAdSlot;
import io.dcloud.ads.core.v2.base.DCBaseAd;

public class DCContentPage {
    private String adpid;

    public DCContentPage(Activity activity) {
    }

    public void load(DCloudAdSlot slot, DCContentPageLoadListener listener) {
        adpid = slot.getAdpid();
        DCBaseAd.fill(slot, listener, listener::onContentPageLoad);
    }

    public void show(Activity activity) {
        Log.i("DCContentPage", "show content page " + adpid + " in " + activity.getLocalClassName());
    }
}

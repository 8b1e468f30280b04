/*
 * Drives feed and draw ads from getAds to an ad view on the page. getAds answers with ads whose
 * __id the feature can look up again through doForFeature. An ad view made by createAdView gets
 * listener callback ids, is bound to one of those ads by __id, and reports rendering, clicks,
 * dislike and download changes on those ids. Rebinding and releasing show which ad's view stays
 * attached.
 */
package io.dcloud.feature.ad;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import io.dcloud.ads.core.v2.base.DCBaseAd;
import io.dcloud.ads.core.v2.feed.DCFeedAd;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedAdsTest {
    private final PageHost page = new PageHost();

    /**
     * Calls getAds, checks that the last answer on callbackId is OK, and returns its ads array.
     */
    private JSONArray ads(String callbackId, String options) throws Exception {
        page.call("getAds", callbackId, options);
        assertEquals(JSUtil.OK, page.last(callbackId).status());
        return page.last(callbackId).json().getJSONArray("ads");
    }

    @Test
    public void getAdsAnswersWithFeedAdsThatTheFeatureFinds() throws Exception {
        // With count 2 there are two ads. Each __id is a String that getFeedAd finds with {page,
        // id}.
        JSONArray ads = ads("cb", "{'adpid':'1111111111','count':2}");
        assertEquals(2, ads.length());
        for (int i = 0; i < ads.length(); i++) {
            Object id = ads.getJSONObject(i).get("__id");
            assertTrue(id instanceof String);
            assertNotNull(page.feature.doForFeature("getFeedAd", new Object[]{page, id}));
        }
    }

    @Test
    public void getAdsErrors() throws Exception {
        // No adpid gives -5001; a non-digit adpid gets the ad service's refused code.
        page.call("getAds", "cbNone", "{'count':2}");
        page.call("getAds", "cbRefused", "{'adpid':'not-digits'}");
        assertEquals(JSUtil.ERROR, page.last("cbNone").status());
        assertEquals("-5001", page.last("cbNone").json().getString("code"));
        assertEquals(JSUtil.ERROR, page.last("cbRefused").status());
        assertEquals(String.valueOf(DCBaseAd.CODE_REFUSED), page.last("cbRefused").json().getString("code"));
    }

    @Test
    public void drawAdsHaveNumericIdsThatTheFeatureFinds() throws Exception {
        // With '_t_':'draw_flow' the __id is an Integer. getDrawAd finds its string form but
        // getFeedAd does not, so feed and draw ads are kept apart.
        JSONArray ads = ads("cb", "{'adpid':'1111111112','count':1,'_t_':'draw_flow'}");
        Object id = ads.getJSONObject(0).get("__id");
        assertTrue(id instanceof Integer);
        assertNotNull(page.feature.doForFeature("getDrawAd", new Object[]{page, String.valueOf(id)}));
        assertNull(page.feature.doForFeature("getFeedAd", new Object[]{page, String.valueOf(id)}));
    }

    @Test
    public void adViewRendersBoundFeedAdAndReportsClickCloseAndDownload() throws Exception {
        JSONArray ads = ads("cbAds", "{'adpid':'1111111111','count':2}");
        String adId = ads.getJSONObject(0).getString("__id");
        String nextId = ads.getJSONObject(1).getString("__id");
        // The arguments are the ad id, the view id, a style with px sizes, and the view type.
        page.call("createAdView", "ad1", "view1", "{'top':'10px','width':'300px'}", "UniAdView");
        page.call("setRenderingListener", "ad1", "view1", "cbRender");
        page.call("setAdClickedListener", "ad1", "view1", "cbClick");
        page.call("setDislikeListener", "ad1", "view1", "cbDislike");
        page.call("setDownloadListener", "ad1", "view1", "cbDownload");
        // bind takes JSON naming the feed ad's __id.
        page.call("bind", "ad1", "view1", new JSONObject().put("__id", adId).toString());
        View adView = (View) page.feature.doForFeature("findNativeView", new Object[]{page, "view1"});
        page.activity.addContentView(adView, adView.getLayoutParams());
        // The view is attached and the clock advanced 1000 ms so the bound ad can render.
        PageHost.idle(1000);

        JSONObject rendered = page.last("cbRender").json();
        assertEquals(0, rendered.getInt("result"));
        // The reported width is the style's "300px"; the height only has to be positive.
        assertEquals(300, rendered.getInt("width"));
        assertTrue(rendered.getInt("height") > 0);

        DCFeedAd ad = (DCFeedAd) page.feature.doForFeature("getFeedAd", new Object[]{page, adId});
        ViewGroup feedView = (ViewGroup) ad.getFeedAdView(page.activity);
        // In the feed ad's view, child 0 reports a click and child 1 a dislike with CLOSE_REASON.
        feedView.getChildAt(0).performClick();
        assertNotNull(page.last("cbClick"));
        feedView.getChildAt(1).performClick();
        assertEquals(DCFeedAd.CLOSE_REASON, page.last("cbDislike").json().getString("value"));

        // Each changeDownloadStatus toggles the status, active first and then paused. keep is
        // true, so later statuses reach the same callback id.
        page.call("changeDownloadStatus", "ad1", "view1");
        assertEquals(DCFeedAd.DOWNLOAD_ACTIVE, page.last("cbDownload").json().getInt("status"));
        assertTrue(page.last("cbDownload").keep());
        page.call("changeDownloadStatus", "ad1", "view1");
        assertEquals(DCFeedAd.DOWNLOAD_PAUSED, page.last("cbDownload").json().getInt("status"));

        // Binding another ad detaches the previous ad's view and attaches the new one.
        page.call("bind", "ad1", "view1", new JSONObject().put("__id", nextId).toString());
        PageHost.idle(1000);
        assertNull(feedView.getParent());
        View nextView = ((DCFeedAd) page.feature.doForFeature("getFeedAd", new Object[]{page, nextId})).getFeedAdView(page.activity);
        assertNotNull(nextView.getParent());

        // Releasing the bound ad by __id detaches its view.
        page.call("releaseAdData", new JSONObject().put("__id", nextId).toString());
        assertNull(nextView.getParent());
    }
}

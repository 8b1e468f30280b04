/*
 * Drives rewarded, full-screen and interstitial video ads through PageHost. RewardedVideoAd makes
 * an ad under an id with options and a callback id, and load, show, getProvider and destroy act on
 * that id. Every event reaches that callback as JSON with "evt" and "args".
 */
package io.dcloud.feature.ad;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {
    private final PageHost page = new PageHost();

    /**
     * The evt of the index-th callback to callbackId, counting from the first.
     */
    private String event(String callbackId, int index) throws Exception {
        return page.to(callbackId).get(index).json().getString("evt");
    }

    @Test
    public void rewardedVideoLoadsShowsRewardsAndCloses() throws Exception {
        // The urlCallback's userId and extra come back in the verify event's args.
        page.call("RewardedVideoAd", "v1", "{'adpid':'1507000689','urlCallback':{'userId':'u42','extra':'level3'}}", "cb");
        page.call("load", "v1");
        assertEquals("load", event("cb", 0));
        page.call("show", "v1");
        assertEquals("verify", event("cb", 1));
        assertEquals("u42", page.to("cb").get(1).json().getJSONObject("args").getString("userId"));
        assertEquals("level3", page.to("cb").get(1).json().getJSONObject("args").getString("extra"));
        assertTrue(page.last("cb").json().getJSONObject("args").getBoolean("isEnded"));
        // getProvider gives the JSON empty string "\"\"" once the ad is destroyed.
        assertNotEquals("\"\"", page.call("getProvider", "v1"));
        page.call("destroy", "v1");
        assertEquals("\"\"", page.call("getProvider", "v1"));
    }

    @Test
    public void rewardedVideoErrors() throws Exception {
        // An ad with no adpid answers load with -5001 and the message from the string resource.
        // Loading the never-created id "never" is part of these calls; the test expects one
        // PointTime line with code=-5001 in all.
        page.call("RewardedVideoAd", "none", "{}", "cbNone");
        page.call("load", "never");
        page.call("load", "none");
        page.call("load", "none");
        assertEquals(-5001, page.last("cbNone").json().getJSONObject("args").getInt("code"));
        assertEquals(page.activity.getString(R.string.dcloud_ad_error_message_5001), page.last("cbNone").json().getJSONObject("args").getString("message"));
        assertEquals(1, PageHost.logs("PointTime", "code=-5001").size());

        page.call("RewardedVideoAd", "v1", "{'adpid':'1507000689'}", "cb");
        // feature.execute is called directly, so the looper is not idled between the calls. The
        // first two callbacks carry -5006 and then -5009.
        page.feature.execute(page, "load", new String[]{"v1"});
        page.feature.execute(page, "show", new String[]{"v1"});
        page.feature.execute(page, "load", new String[]{"v1"});
        assertEquals(-5006, page.to("cb").get(0).json().getJSONObject("args").getInt("code"));
        assertEquals(-5009, page.to("cb").get(1).json().getJSONObject("args").getInt("code"));
    }

    @Test
    public void typePicksTheAdAndOnlyAPlayedVideoEnds() throws Exception {
        // __type picks the ad kind: the full-screen video reports isEnded true, the interstitial
        // false.
        page.call("RewardedVideoAd", "full", "{'adpid':'1','__type':'fullScreenVideo'}", "cbFull");
        page.call("RewardedVideoAd", "inters", "{'adpid':'2','__type':'InterstitialAd'}", "cbInters");
        for (String id : new String[]{"full", "inters"}) {
            page.call("load", id);
            page.call("show", id);
        }
        assertTrue(page.last("cbFull").json().getJSONObject("args").getBoolean("isEnded"));
        assertFalse(page.last("cbInters").json().getJSONObject("args").getBoolean("isEnded"));
        // video-muted true turns the slot's video sound off, and false turns it on.
        assertFalse(new VideoAd("InterstitialAd", "2", new JSONObject().put("video-muted", true), page.activity, "cb").slot.isVideoSoundEnable());
        assertTrue(new VideoAd("InterstitialAd", "2", new JSONObject().put("video-muted", false), page.activity, "cb").slot.isVideoSoundEnable());
    }
}

/*
 * Checks the feature's setting calls through a fresh PageHost, reading answers from callbacks,
 * returned strings and log lines. It also checks when the ad service gets initialised: once by the
 * host, or on the first page call from the channel.
 */
package io.dcloud.feature.ad;

import static org.junit.Assert.*;

import java.util.List;

import io.dcloud.common.util.BaseInfo;
import io.dcloud.common.util.JSUtil;
import io.dcloud.feature.ad.csj.CSJAdInitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSettingsTest {
    private final PageHost page = new PageHost();

    @Test
    public void splashSwitchFollowsTrueAndFalseOnly() throws Exception {
        // "FALSE" is accepted regardless of case and stored as "false", which getSplashAd returns.
        // "yes" gets no callback at all.
        page.call("setSplashAd", "FALSE", "cb");
        assertEquals("false", page.last("cb").json().getString("result"));
        assertEquals("false", page.call("getSplashAd"));
        page.call("setSplashAd", "true", "cb");
        assertEquals("true", page.last("cb").json().getString("result"));
        assertEquals("true", page.call("getSplashAd"));
        page.call("setSplashAd", "yes", "cbOther");
        assertNull(page.last("cbOther"));
    }

    @Test
    public void contentPageNeedsAnAdpid() throws Exception {
        // Options are single-quoted JSON, which org.json accepts. A missing adpid gives ERROR with
        // code -5001.
        page.call("showContentPage", "{'adpid':'1111111113'}", "cb");
        assertEquals(JSUtil.OK, page.last("cb").status());
        page.call("showContentPage", "{}", "cbNone");
        assertEquals(JSUtil.ERROR, page.last("cbNone").status());
        assertEquals(-5001, page.last("cbNone").json().getInt("code"));
    }

    @Test
    public void personalisedAdsOffReachesTheSplashSdk() throws Exception {
        // Personalised ads start on. Turned off before the CSJ init, the init log carries
        // personal_ads_type "0". Turned back on, it sends an updateAdConfig with "1".
        assertEquals("true", page.call("getPersonalizedAd"));
        page.call("setPersonalizedAd", "false");
        assertEquals("false", page.call("getPersonalizedAd"));
        page.meta("UNIAD_CSJ_APPID", "5001121");
        CSJAdInitManager.getInstance().init(page.activity, null);
        assertTrue(PageHost.logs("TTAdSdk", "init").get(0).contains("{\"name\":\"personal_ads_type\",\"value\":\"0\"}"));
        page.call("setPersonalizedAd", "true");
        assertTrue(PageHost.logs("TTAdSdk", "updateAdConfig").get(0).contains("{\"name\":\"personal_ads_type\",\"value\":\"1\"}"));
    }

    @Test
    public void hostInitsTheAdServiceOnce() throws Exception {
        ADInitManager.getInstance().init(page.activity, "__UNI__HOST", "42");
        page.call("getProviders", "cb");
        // After the host's own init, a page call adds no second init line.
        assertEquals(List.of("init appId=__UNI__HOST adId=42"), PageHost.logs("DCloudAdManager", "init"));
    }

    @Test
    public void firstCallInitsTheAdServiceFromTheChannel() throws Exception {
        // Without a host init, the first call takes the app id from sDefaultBootApp and the ad id
        // from the third '|' field of sChannel ("store|1|9988" gives 9988). The second call inits
        // nothing.
        BaseInfo.sChannel = "store|1|9988";
        BaseInfo.sDefaultBootApp = "__UNI__BOOT";
        page.call("getProviders", "cb");
        page.call("getProviders", "cb");
        assertEquals(List.of("init appId=__UNI__BOOT adId=9988"), PageHost.logs("DCloudAdManager", "init"));
    }
}

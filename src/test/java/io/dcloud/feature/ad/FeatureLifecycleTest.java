/*
 * Follows one page as it switches between two app ids, checking that the feature keeps a manager,
 * bitmaps and native views for each app and drops them on dispose.
 */
package io.dcloud.feature.ad;

import static org.junit.Assert.*;

import io.dcloud.feature.nativeObj.NativeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeatureLifecycleTest {
    private final PageHost page = new PageHost();

    @Test
    public void managersBitmapsAndViewsLiveWithTheirApp() {
        page.call("Bitmap", "bitmap1");
        page.call("createAdView", "ad1", "view1", "{}", "UniAdView");
        // Creating a bitmap and an ad view makes app1's manager, and later calls reuse that same
        // object.
        AdFlowMgr first = AdFlowFeatureImpl.getmAdFlowMgrMapMs().get("app1");
        page.call("getProviders", "cb");
        assertSame(first, AdFlowFeatureImpl.getmAdFlowMgrMapMs().get("app1"));
        page.appId = "app2";
        page.call("getProviders", "cb");
        assertEquals(2, AdFlowFeatureImpl.getmAdFlowMgrMapMs().size());

        // Bitmaps are looked up by [appId, id], so app2 cannot see app1's "bitmap1".
        assertNotNull(page.feature.doForFeature("getNativeBitmap", new String[]{"app1", "bitmap1"}));
        assertNull(page.feature.doForFeature("getNativeBitmap", new String[]{"app2", "bitmap1"}));

        page.appId = "app1";
        NativeView view = (NativeView) page.feature.doForFeature("findNativeView", new Object[]{page, "view1"});
        page.activity.addContentView(view, view.getLayoutParams());
        // Destroying the view detaches it and removes it from lookup.
        AdFlowFeatureImpl.destroyNativeView("app1", view);
        assertNull(view.getParent());
        assertNull(page.feature.doForFeature("findNativeView", new Object[]{page, "view1"}));

        // Disposing with an app id removes only that app's manager; null removes all of them.
        page.feature.dispose("app1");
        assertFalse(AdFlowFeatureImpl.getmAdFlowMgrMapMs().containsKey("app1"));
        assertTrue(AdFlowFeatureImpl.getmAdFlowMgrMapMs().containsKey("app2"));
        page.feature.dispose(null);
        assertTrue(AdFlowFeatureImpl.getmAdFlowMgrMapMs().isEmpty());
    }
}

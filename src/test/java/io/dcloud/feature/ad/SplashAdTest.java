/*
 * Plays the runtime's splash framework against AdCsjHandler. Each pull makes a new handler, gives
 * it the adpid and slot id, and records the listener's answer. showSplash then builds the splash
 * view from the handler that the last pull left, so pull must come first. The close callback's
 * code and app id are recorded. Splash settings go to the same bundle data the example's @sp step
 * uses, and the CSJ app id comes from manifest meta-data.
 */
package io.dcloud.feature.ad;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import io.dcloud.common.adapter.util.SP;
import io.dcloud.feature.ad.csj.AdCsjHandler;
import io.dcloud.feature.ad.csj.AdCsjSplashView;
import io.dcloud.feature.gg.dcloud.ADBaseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * Passed to setAdData and pullAds; it also prefixes the show-count key.
     */
    private static final String ADPID = "1507000611";
    private final PageHost page = new PageHost();
    private AdCsjHandler handler;
    /**
     * The answers of every pull in the test, in order: "success" or "fail".
     */
    private final List<String> answers = new ArrayList<>();
    private final List<String> closes = new ArrayList<>();

    /** The runtime's splash framework asks a new handler for the ad of slotId; the result it got. */
    private JSONObject pull(String slotId) {
        handler = new AdCsjHandler();
        handler.setAdData(ADPID, slotId);
        handler.pullAds(page.activity, ADPID, new ADBaseHandler.OnAdsRequestListener() {
            @Override
            public void success(ADBaseHandler handler) {
                answers.add("success");
            }

            @Override
            public void fail(ADBaseHandler handler) {
                answers.add("fail");
            }
        });
        // Runs the loader's answer, which is posted to the main looper, before the result is read.
        PageHost.idle(0);
        return handler.getResult();
    }

    private AdCsjSplashView showSplash() {
        // Each close is recorded as "code appId", e.g. "1 __UNI__A".
        AdCsjSplashView view = (AdCsjSplashView) handler.onCreateSplash(page.activity, "__UNI__A", (code, arg) -> {
            closes.add(code + " " + arg);
            return null;
        });
        page.activity.addContentView(view, new ViewGroup.LayoutParams(-1, -1));
        PageHost.idle(0);
        return view;
    }

    private void splashSetting(String key, String value) {
        // The preference name that the @sp step in the example also writes to.
        SP.setsBundleData(page.activity, "_adio.dcloud.feature.ad.dcloud.ADHandler", key, value);
    }

    @Test
    public void splashLoadsShowsAndClosesOnceAtItsEnd() throws Exception {
        page.meta("UNIAD_CSJ_APPID", "5001121");
        JSONObject result = pull("887382976");
        assertEquals(List.of("success"), answers);
        // mediaId echoes the meta-data app id, slotId echoes the pulled slot, and tid is "68".
        assertEquals("5001121", result.getString("mediaId"));
        assertEquals("887382976", result.getString("slotId"));
        assertEquals("68", result.getString("tid"));

        AdCsjSplashView view = showSplash();
        // With no splash settings, the name and icon show and the single icon stays hidden.
        assertEquals("Ad feature", ((TextView) view.findViewById(R.id.ad_dcloud_name)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_dcloud_icon).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ad_dcloud_icon_single).getVisibility());
        // One show gives one PointTime line with event=40, and raises the count under ADPID +
        // "_csj" to 1.
        assertEquals(1, PageHost.logs("PointTime", "event=40").size());
        assertEquals(1, page.activity.getSharedPreferences("ad_show_count", 0).getInt(ADPID + "_csj", 0));

        // Once the countdown runs out, the splash closes once. onSplashClose then returns true
        // without closing again.
        PageHost.idle(TTSplashAd.COUNTDOWN_MS);
        assertEquals(List.of("1 __UNI__A"), closes);
        assertTrue(handler.onSplashClose(view));
        assertEquals(1, closes.size());
    }

    @Test
    public void splashRequestFailures() throws Exception {
        // Missing meta-data, an empty slot id and an x86 ABI each give -9999; a non-digit slot
        // gets the loader's refused code.
        assertEquals(-9999, pull("887382976").getInt("code"));
        page.meta("UNIAD_CSJ_APPID", "5001121");
        assertEquals(-9999, pull("").getInt("code"));
        assertEquals(TTAdNative.CODE_REFUSED, pull("not-digits").getInt("code"));
        String abi = Build.CPU_ABI;
        // The ABI is put back in finally, so a failed assertion does not leave "x86" for later
        // code.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        try {
            assertEquals(-9999, pull("887382976").getInt("code"));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
        }
        // The four failing pulls are each answered with fail.
        assertEquals(List.of("fail", "fail", "fail", "fail"), answers);
    }

    @Test
    public void splashSettingsPictureBackgroundAndFullScreen() throws Exception {
        // A 4x4 PNG in the cache dir serves as the splash picture.
        File img = new File(page.activity.getCacheDir(), "splash.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        splashSetting("img", img.getAbsolutePath());
        splashSetting("bg", "#FF0000");
        // "_fs_" set to "1" is checked below through bottomIcon being hidden.
        splashSetting("_fs_", "1");
        page.meta("UNIAD_CSJ_APPID", "5001121");
        pull("887382976");

        AdCsjSplashView view = showSplash();
        // With a picture, only the single icon shows; the background takes bg's red and bottomIcon
        // is gone.
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_dcloud_icon_single).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ad_dcloud_name).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ad_dcloud_icon).getVisibility());
        assertEquals(Color.RED, ((ColorDrawable) view.getChildAt(0).getBackground()).getColor());
        assertEquals(View.GONE, view.bottomIcon.getVisibility());
    }

    @Test
    public void clickBeforeTheAppStartedClosesWhenItHas() throws Exception {
        page.meta("UNIAD_CSJ_APPID", "5001121");
        pull("887382976");
        AdCsjSplashView view = showSplash();
        ((ViewGroup) view.mMainView.findViewById(R.id.ad_dcloud_main_img)).getChildAt(0).performClick();
        assertTrue(closes.isEmpty());
        handler.onSplashClose(view);
        assertEquals(List.of("1 __UNI__A"), closes);
    }
}

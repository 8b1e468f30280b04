/* Stand-in for the host runtime's splash ad switch; setSplashAd stands in for its ad server. */
package io.dcloud.feature.gg.dcloud;

import android.content.Context;

import io.dcloud.common.adapter.util.SP;

import org.json.JSONException;
import org.json.JSONObject;

public class ADHandler {
    private static final String BUNDLE = "_adio.dcloud.feature.ad.dcloud.ADHandler";

    /** "1" while the splash ad is on, "0" once switched off. */
    public static String papEnable(Context context) {
        return "0".equals(SP.getBundleData(BUNDLE, "pap")) ? "0" : "1";
    }

    /** Asks the server to switch the splash ad; the stand-in server grants what is asked. */
    public static void setSplashAd(Context context, boolean enable, IADReceiver receiver) {
        try {
            receiver.onReceiver(new JSONObject().put("pap", enable ? 1 : 0));
        } catch (JSONException e) {
            receiver.onError("-1", e.getMessage());
        }
    }

    public static void handleSplashAdEnable(Context context, boolean enable) {
        SP.setsBundleData(context, BUNDLE, "pap", enable ? "1" : "0");
    }
}

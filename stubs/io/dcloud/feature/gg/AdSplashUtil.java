/* Stand-in for the host runtime's splash ad helpers. */
package io.dcloud.feature.gg;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.LoadAppUtils;

public class AdSplashUtil {
    /** The runtime's splash settings, the bundle that AdCsjHandler reads too. */
    private static final String SPLASH_BUNDLE = "_adio.dcloud.feature.ad.dcloud.ADHandler";

    /** The ad network's app key from the manifest meta-data; tag names the network. */
    public static String getAppKey(String metaKey, String tag) {
        return AndroidResources.getMetaValue(metaKey);
    }

    /** The splash setting under spKey, else the manifest meta-data under metaKey. */
    public static String getSplashAdpId(String spKey, String metaKey) {
        String value = SP.getBundleData(SPLASH_BUNDLE, spKey);
        return value == null || value.isEmpty() ? AndroidResources.getMetaValue(metaKey) : value;
    }

    public static Drawable getApplicationIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    public static String getApplicationName(Context context) {
        return LoadAppUtils.getAppName(context);
    }

    /** Counts one more show of the splash ad adpid from the network tag. */
    public static void saveADShowCount(String adpid, String tag) {
        SharedPreferences counts = ActivityThread.currentApplication().getSharedPreferences("ad_show_count", Context.MODE_PRIVATE);
        String key = adpid + "_" + tag;
        counts.edit().putInt(key, counts.getInt(key, 0) + 1).apply();
    }
}

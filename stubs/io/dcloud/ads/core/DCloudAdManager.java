/* Stand-in for the ad service's entry point: it keeps what the app sets and logs its init. */
package io.dcloud.ads.core;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class DCloudAdManager {
    /** The app process the service was initialised in. */
    private static Context sInitApp;

    public static boolean isInit() {
        return sInitApp != null && sInitApp == ActivityThread.currentApplication();
    }

    /**
     * This stub only records the app and logs both ids, while the real service's init also sets up
     * its ad networks.
     */
    public static void init(Context context, InitConfig config) {
        sInitApp = context.getApplicationContext();
        Log.i("DCloudAdManager", "init appId=" + config.appId + " adId=" + config.adId);
    }

    public static void setPersonalAd(Context context, boolean enable) {
        settings(context).edit().putBoolean("personal_ad", enable).apply();
    }

    public static boolean getPersonalAd(Context context) {
        return settings(context).getBoolean("personal_ad", true);
    }

    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences("dcloud_ad_settings", Context.MODE_PRIVATE);
    }

    public static class InitConfig {
        private String appId;
        private String adId;

        public InitConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public InitConfig setAdId(String adId) {
            this.adId = adId;
            return this;
        }
    }
}

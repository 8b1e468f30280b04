/* Stand-in for the splash ad SDK's entry point: it keeps and logs its config. */
package com.bytedance.sdk.openadsdk;

import android.app.ActivityThread;
import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static final String TAG = "TTAdSdk";
    /** The app process the SDK was initialised in. */
    private static Context sInitApp;
    private static TTAdConfig sConfig;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static boolean isInitSuccess() {
        return sInitApp != null && sInitApp == ActivityThread.currentApplication();
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        sInitApp = context.getApplicationContext();
        sConfig = config;
        Log.i(TAG, "init " + config);
        callback.success();
    }

    /** Takes the data of config into the running config. */
    public static void updateAdConfig(TTAdConfig config) {
        if (isInitSuccess()) {
            sConfig.data = config.data;
            Log.i(TAG, "updateAdConfig " + sConfig);
        }
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}

/*
 * Lazily creates a singleton whose init packs an app id and ad id into an InitConfig and hands it,
 * with the context, to DCloudAdManager.init.
 */
package io.dcloud.feature.ad;

import android.content.Context;

import io.dcloud.ads.core.DCloudAdManager;

public class ADInitManager {
    private static ADInitManager instance;

    private ADInitManager() {
    }

    public static ADInitManager getInstance() {
        if (instance == null) {
            synchronized (ADInitManager.class) {
                // Rechecked under the lock so two racing threads create only one instance.
                if (instance == null) {
                    instance = new ADInitManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appid, String adid) {
        DCloudAdManager.InitConfig initConfig = new DCloudAdManager.InitConfig();
        initConfig.setAppId(appid).setAdId(adid);
        DCloudAdManager.init(context, initConfig);
    }
}

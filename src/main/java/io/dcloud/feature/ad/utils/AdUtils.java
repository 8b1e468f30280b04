package io.dcloud.feature.ad.utils;

import android.content.Context;

import io.dcloud.ads.core.DCloudAdManager;

public class AdUtils {
    /**
     * Whether the page allows personalised ads (setPersonalizedAd), as the ad service keeps it.
     */
    public static boolean isPersonalAdEnable(Context context) {
        return DCloudAdManager.getPersonalAd(context);
    }
}

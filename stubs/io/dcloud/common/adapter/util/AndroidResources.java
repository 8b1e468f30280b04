/* Stand-in for the host runtime's access to the app's manifest. */
package io.dcloud.common.adapter.util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AndroidResources {
    /** The app's manifest meta-data entry, as text (a number given there comes back as its digits). */
    public static String getMetaValue(String key) {
        Application app = ActivityThread.currentApplication();
        try {
            Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

/* Stand-in for the host runtime's settings store: SharedPreferences named by bundle. */
package io.dcloud.common.adapter.util;

import android.app.ActivityThread;
import android.content.Context;

public class SP {
    public static String getBundleData(String bundle, String key) {
        return ActivityThread.currentApplication().getSharedPreferences(bundle, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setsBundleData(Context context, String bundle, String key, String value) {
        context.getSharedPreferences(bundle, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

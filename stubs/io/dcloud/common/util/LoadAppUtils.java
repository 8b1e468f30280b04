/* Stand-in for the host runtime's app information helpers. */
package io.dcloud.common.util;

import android.content.Context;

public class LoadAppUtils {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}

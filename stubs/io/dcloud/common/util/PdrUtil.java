/* Stand-in for the host runtime's general helpers. */
package io.dcloud.common.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.WindowInsets;

public class PdrUtil {
    public static boolean isEmpty(Object value) {
        return value == null || value.toString().isEmpty();
    }

    /** The colour of "#rrggbb" and the like, -1 when it can't be read. */
    public static int stringToColor(String value) {
        try {
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Whether path is an absolute path on the device rather than one in the app. */
    public static boolean isDeviceRootDir(String path) {
        return path.startsWith("/");
    }

    public static boolean hasNavBar(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }

    public static boolean isNavigationBarShowing(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.isVisible(WindowInsets.Type.navigationBars());
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }

    /** "N%" of base, "Npx" or "N" times density, defValue when empty or unreadable. */
    public static int convertToScreenInt(String value, int base, int defValue, float density) {
        if (isEmpty(value)) return defValue;
        try {
            if (value.endsWith("%")) {
                return (int) (base * Float.parseFloat(value.substring(0, value.length() - 1)) / 100);
            }
            String number = value.endsWith("px") ? value.substring(0, value.length() - 2) : value;
            return (int) (Float.parseFloat(number) * density);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}

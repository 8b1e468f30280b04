/* Stand-in for the host runtime's resource lookup: the host resolves resources by name. */
package io.dcloud;

import android.content.Context;

public class RInformation {
    /** The id of the app's resource of this type and name, 0 when there is none. */
    public static int getInt(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

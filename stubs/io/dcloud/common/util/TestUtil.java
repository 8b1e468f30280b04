/* Stand-in for the host runtime's reports to its server: it logs what would be sent. */
package io.dcloud.common.util;

import android.content.Context;
import android.util.Log;

public class TestUtil {
    public static class PointTime {
        private static final String TAG = "PointTime";

        public static void commitTid(Context context, String appid, String tid, String adid, int eventId, String mediaId, String slotId, String adpid, String extra) {
            Log.i(TAG, "commitTid appid=" + appid + " tid=" + tid + " adid=" + adid + " event=" + eventId
                    + " mediaId=" + mediaId + " slotId=" + slotId + " adpid=" + adpid + " extra=" + extra);
        }

        public static void pre(String adpid, String code, String msg, String type) {
            Log.i(TAG, "pre adpid=" + adpid + " code=" + code + " msg=" + msg + " type=" + type);
        }
    }
}

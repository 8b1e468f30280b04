/* Stand-in for the host runtime's error payloads sent to the page. */
package io.dcloud.common.constant;

import org.json.JSONException;
import org.json.JSONObject;

public class DOMException {
    public static String toJSON(int code, String msg) {
        return toJSON((Object) code, msg);
    }

    public static String toJSON(String code, String msg) {
        return toJSON((Object) code, msg);
    }

    private static String toJSON(Object code, String msg) {
        try {
            return new JSONObject().put("code", code).put("message", msg).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

/* Stand-in for the host runtime's bridge helpers that answer the page. */
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 2;

    public static void execCallback(IWebview webview, String callbackId, JSONObject message, int status, boolean keepCallback) {
        execCallback(webview, callbackId, message.toString(), status, true, keepCallback);
    }

    /** message is JSON text when isJson, else plain text that is sent quoted. */
    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean isJson, boolean keepCallback) {
        webview.executeCallback(callbackId, status, isJson ? message : JSONObject.quote(message), keepCallback);
    }

    public static String wrapJsVar(JSONArray value) {
        return value.toString();
    }

    public static String wrapJsVar(String value, boolean isString) {
        return isString ? JSONObject.quote(value) : value;
    }

    public static String wrapJsVar(boolean value) {
        return String.valueOf(value);
    }
}

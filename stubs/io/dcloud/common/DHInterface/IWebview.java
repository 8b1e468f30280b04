/* Stand-in for the host runtime's webview, the page that calls a feature and gets its callbacks. */
package io.dcloud.common.DHInterface;

import android.app.Activity;
import android.content.Context;

public interface IWebview {
    IApp obtainApp();

    Context getContext();

    Activity getActivity();

    /**
     * Hands the page a finished callback: message is a JavaScript value (JSON text or a quoted
     * string); with keepCallback false the page drops the callback after this call.
     */
    void executeCallback(String callbackId, int status, String message, boolean keepCallback);
}

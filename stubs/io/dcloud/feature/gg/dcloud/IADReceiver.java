/* Stand-in for the host runtime's answer from its ad server. */
package io.dcloud.feature.gg.dcloud;

import org.json.JSONObject;

public interface IADReceiver {
    void onReceiver(JSONObject status);

    void onError(String code, String msg);
}

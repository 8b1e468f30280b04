/* Stand-in for the ad service: what every ad load answers when it is refused. */
package io.dcloud.ads.core.v2.base;

public interface DCBaseAdLoadListener {
    void onError(int code, String msg);
}

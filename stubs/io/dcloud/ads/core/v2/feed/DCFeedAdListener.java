/* Stand-in for the ad service: what a feed ad reports. */
package io.dcloud.ads.core.v2.feed;

public interface DCFeedAdListener {
    void onRenderSuccess();

    void onRenderFail();

    void onShow();

    void onShowError();

    void onClick();

    void onClosed(String reason);
}

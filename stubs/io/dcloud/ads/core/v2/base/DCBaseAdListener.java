/* Stand-in for the ad service: what every shown video ad reports. */
package io.dcloud.ads.core.v2.base;

public interface DCBaseAdListener {
    void onShow();

    void onShowError(int code, String msg);

    void onClick();

    void onClose();
}

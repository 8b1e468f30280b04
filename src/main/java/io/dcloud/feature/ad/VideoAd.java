/*
 * Wraps one full-screen, interstitial or rewarded ad chosen by a type string. It builds its ad
 * slot from the ad id and the options object. load registers this object as both the load listener
 * and the event listener of the concrete ad. The ad's callbacks then update the shared flags
 * isLoadFinish and couldReward and are forwarded to a single AdLoadListener. show, load and
 * getProvider each branch on the runtime class of ad, and after destroy no branch matches.
 */
package io.dcloud.feature.ad;

import android.app.Activity;

import io.dcloud.ads.core.entry.DCloudAdSlot;
import io.dcloud.ads.core.v2.base.DCBaseAd;
import io.dcloud.ads.core.v2.fullscreen.DCFullScreenAd;
import io.dcloud.ads.core.v2.fullscreen.DCFullScreenAdListener;
import io.dcloud.ads.core.v2.fullscreen.DCFullScreenAdLoadListener;
import io.dcloud.ads.core.v2.interstitial.DCInterstitialAd;
import io.dcloud.ads.core.v2.interstitial.DCInterstitialAdListener;
import io.dcloud.ads.core.v2.interstitial.DCInterstitialAdLoadListener;
import io.dcloud.ads.core.v2.reward.DCRewardAd;
import io.dcloud.ads.core.v2.reward.DCRewardAdListener;
import io.dcloud.ads.core.v2.reward.DCRewardAdLoadListener;

import org.json.JSONObject;

public class VideoAd implements DCFullScreenAdLoadListener, DCInterstitialAdLoadListener, DCRewardAdLoadListener, DCFullScreenAdListener, DCInterstitialAdListener, DCRewardAdListener {

    /**
     * Starts true, becomes false when load begins and is true again after a load success or error.
     */
    private boolean isLoadFinish = true;

    String type;
    String dcloudId;
    String callbackId;
    JSONObject urlCallback;
    Activity activity;
    DCloudAdSlot slot;

    AdLoadListener listener;

    DCBaseAd ad;

    public VideoAd(String type, String dcloudId, JSONObject urlCallback, Activity activity, String callbackId) {
        this.type = type;
        this.dcloudId = dcloudId;
        this.urlCallback = urlCallback;
        this.activity = activity;
        this.callbackId = callbackId;

        DCloudAdSlot.Builder builder = new DCloudAdSlot.Builder();
        builder.adpid(dcloudId);
        // type must not be null, since switch on a null String throws NullPointerException. Any
        // value other than the two exact matches creates a rewarded ad.
        switch (type) {
            case "fullScreenVideo":
                ad = new DCFullScreenAd(activity);
                break;
            case "InterstitialAd":
                if (urlCallback != null) {
                    // Sound is on only when "video-muted" is false; a missing option leaves it
                    // off.
                    builder.setVideoSoundEnable(!urlCallback.optBoolean("video-muted", true));
                }
                ad = new DCInterstitialAd(activity);
                break;
            default: //RewardedVideoAd
                ad = new DCRewardAd(activity);
                if (urlCallback != null) {
                    // optString yields an empty string for a missing key, so extra and userId are
                    // set even when absent.
                    builder.extra(urlCallback.optString("extra"));
                    builder.userId(urlCallback.optString("userId"));
                }
                break;
        }

        if (urlCallback != null) {
            // Applied to every ad type whenever options are given.
            builder.setEI(urlCallback.optString("_ext_"));
        }

        slot = builder.build();

    }

    public void load(AdLoadListener listener) {
        isLoadFinish = false;
        this.listener = listener;
        // Cleared on each load so that a reward earned on an earlier show does not carry into the
        // next close.
        couldReward = false;
        // 区分类型广告
        if (ad instanceof DCFullScreenAd) {
            ((DCFullScreenAd) ad).setFullScreenAdListener(this);
            ((DCFullScreenAd) ad).load(slot, this);
        } else if (ad instanceof DCInterstitialAd) {
            ((DCInterstitialAd) ad).setInterstitialAdListener(this);
            ((DCInterstitialAd) ad).load(slot, this);
        } else if (ad instanceof DCRewardAd) {
            ((DCRewardAd) ad).setRewardAdListener(this);
            ((DCRewardAd) ad).load(slot, this);
        } else {
            // Reached only when ad is null, that is after destroy, so such a load fails with code
            // -5001.
            if (listener != null) {
                listener.onLoadFail(-5001, "其他异常");
            }
        }
    }


    /**
     * An ad that is not valid is reported through onLoadFail with -5006, not through a separate
     * show error. After destroy the call does nothing.
     */
    public void show(Activity activity) {
        // 区分类型广告
        if (ad instanceof DCFullScreenAd) {
            if (((DCFullScreenAd) ad).isValid()) {
                ((DCFullScreenAd) ad).show(activity);
            } else if (listener != null) {
                listener.onLoadFail(-5006, "广告未加载完或已过期");
            }
        } else if (ad instanceof DCInterstitialAd) {
            if (((DCInterstitialAd) ad).isValid()) {
                ((DCInterstitialAd) ad).show(activity);
            } else if (listener != null) {
                listener.onLoadFail(-5006, "广告未加载完或已过期");
            }
        } else if (ad instanceof DCRewardAd) {
            if (((DCRewardAd) ad).isValid()) {
                ((DCRewardAd) ad).show(activity);
            } else if (listener != null) {
                listener.onLoadFail(-5006, "广告未加载完或已过期");
            }
        }

    }

    /**
     * Only drops the reference. Later loads fail with -5001, show does nothing and getProvider
     * returns an empty string.
     */
    public void destroy() {
        ad = null;
    }

    public String getProvider() {
        if (ad instanceof DCFullScreenAd) {
            return ((DCFullScreenAd) ad).getType();
        } else if (ad instanceof DCInterstitialAd) {
            return ((DCInterstitialAd) ad).getType();
        } else if (ad instanceof DCRewardAd) {
            return ((DCRewardAd) ad).getType();
        }
        return "";
    }

    public String getType() {
        return type;
    }

    public String getDcloudId() {
        return dcloudId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public boolean isLoadFinish() {
        return isLoadFinish;
    }

    /**
     * 错误回调
     */
    @Override
    public void onError(int errCode, String errMsg) {
        // Load failures and errors from the ad both arrive here and reach the listener as
        // onLoadFail.
        isLoadFinish = true;
        if (listener != null) {
            listener.onLoadFail(errCode, errMsg);
        }
    }

    /**
     * 全屏加载广告回调
     */
    @Override
    public void onFullScreenAdLoad() {
        isLoadFinish = true;
        if (listener != null) {
            listener.onLoadSuccess();
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onShowError(int errCode, String errMsg) {

    }

    @Override
    public void onVideoPlayEnd() {
        // Finishing the video also grants the reward, so close reports true even if onReward never
        // fired.
        couldReward = true;
    }

    @Override
    public void onClose() {
        if (listener != null) {
            // Reports whether onReward or onVideoPlayEnd happened since the last load.
            listener.close(couldReward);
        }

    }

    /**
     * 插屏回调
     */
    @Override
    public void onInterstitialAdLoad() {
        isLoadFinish = true;
        if (listener != null) {
            listener.onLoadSuccess();
        }
    }

    @Override
    public void onSkip() {

    }

    /**
     * 激励广告回调
     */
    @Override
    public void onRewardAdLoad() {
        isLoadFinish = true;
        if (listener != null) {
            listener.onLoadSuccess();
        }
    }

    boolean couldReward = false;

    @Override
    public void onReward(JSONObject map) {
        couldReward = true;
        if (listener != null) {
            // map must not be null. Its JSON text is passed on unchanged for verification.
            listener.verify(map.toString());
        }
    }

    /**
     * 全局回调
     */
    @Override
    public void onClick() {
        if (listener != null) {
            listener.adClicked();
        }
    }

    /**
     * 广告回调
     */
    public interface AdLoadListener {

        /**
         * Fires once per successful load, for whichever of the three ad types is in use.
         */
        void onLoadSuccess();

        /**
         * Also used for -5001 when loading after destroy and for -5006 when showing an ad that is
         * not valid.
         */
        void onLoadFail(int code, String msg);

        void verify(String msg);

        /**
         * The flag is true if a reward or the end of the video was seen during this show.
         */
        void close(boolean couldReward);

        void adClicked();

    }

}

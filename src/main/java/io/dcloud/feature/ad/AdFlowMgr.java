/*
 * Connects JavaScript ad calls from a web view to the DCloudAdManager ad SDK. execute dispatches
 * on an action name, starts the SDK on first use, and answers either with a return value or
 * through JSUtil callbacks. Video ads are registered under a request id by "RewardedVideoAd" and
 * later loaded, shown, queried or destroyed by that same id. Feed and draw ads fetched by "getAds"
 * are cached under hash-code strings that JavaScript passes back to bind them to AdFlowView
 * instances in the inherited mNativeViews registry, and doForFeature hands them to other features.
 * Error paths also queue one background report for each distinct error code.
 */
package io.dcloud.feature.ad;

import android.app.Activity;
import android.text.TextUtils;

import io.dcloud.ads.core.DCloudAdManager;
import io.dcloud.ads.core.entry.DCloudAdSlot;
import io.dcloud.ads.core.v2.contentPage.DCContentPage;
import io.dcloud.ads.core.v2.contentPage.DCContentPageLoadListener;
import io.dcloud.ads.core.v2.draw.DCDrawAd;
import io.dcloud.ads.core.v2.draw.DCDrawAdLoadListener;
import io.dcloud.ads.core.v2.draw.DCDrawAdLoader;
import io.dcloud.ads.core.v2.feed.DCFeedAd;
import io.dcloud.ads.core.v2.feed.DCFeedAdLoadListener;
import io.dcloud.ads.core.v2.feed.DCFeedAdLoader;
import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.constant.DOMException;
import io.dcloud.common.util.BaseInfo;
import io.dcloud.common.util.JSUtil;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.ad.csj.CSJAdInitManager;
import io.dcloud.feature.gg.dcloud.ADHandler;
import io.dcloud.feature.gg.dcloud.IADReceiver;
import io.dcloud.feature.nativeObj.NativeBitmapMgr;
import io.dcloud.feature.nativeObj.NativeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends NativeBitmapMgr to reuse its mNativeViews registry and its handling of other actions,
 * which execute and doForFeature fall back to for unrecognised names.
 */
public class AdFlowMgr extends NativeBitmapMgr {
    /**
     * Video ads keyed by the JavaScript request id. "RewardedVideoAd" adds entries, replacing any
     * earlier entry with the same id, and only "destroy" removes them.
     */
    private Map<String, VideoAd> videoAdRequests = new HashMap<>();
    /**
     * Loaded feed ads keyed by String.valueOf(hashCode()). Filled on each feed load and read by
     * "bind"/"renderingBind", "releaseAdData" and doForFeature's "getFeedAd".
     */
    private Map<String, DCFeedAd> feedAdMap = new HashMap<>();
    /**
     * Loaded draw ads, keyed the same way as feedAdMap. In this class they are read only through
     * doForFeature's "getDrawAd".
     */
    private Map<String,DCDrawAd> drawAdMap = new HashMap<>();
    /**
     * Starts true. setSplashAd sets it from the argument right away, and the splash receiver then
     * overwrites it with the server result. doForFeature's "showSplash" case reads it.
     */
    private boolean canBack2Front = true;
    /**
     * Integer error codes already reported for video ads, so each distinct code is reported at
     * most once for the life of this manager.
     */
    private List<Integer> codes = new ArrayList<>();
    /**
     * String error codes already reported for feed and draw loads, kept separate from the video
     * codes.
     */
    private List<String> flowCodes = new ArrayList<>();
    /**
     * Both arguments are ignored, and the superclass's no-argument constructor runs implicitly, so
     * all state comes from the field initialisers.
     */
    public AdFlowMgr(AbsMgr mFeatureMgr, String pFeatureName) {
    }

    /**
     * Synchronous actions return a wrapped JavaScript value, or "0" for measureAdHeight. All other
     * actions return null and report later through the callback ids in pJsArgs.
     */
    @Override
    public String execute(final IWebview pWebViewImpl, String pActionName, final String[] pJsArgs) {

        // Runs only while the SDK is uninitialised. The ad id is the third '|'-separated field of
        // the channel string: "a|b|c" gives "c", and a channel with fewer than three fields leaves
        // the id empty.
        if (!DCloudAdManager.isInit()) {
            String[] split = TextUtils.split(BaseInfo.sChannel, "\\|");
            String adId = "";
            if (split != null && split.length > 2) {
                adId = split[2];
            }
            DCloudAdManager.InitConfig initConfig = new DCloudAdManager.InitConfig();
            initConfig.setAdId(adId).setAppId(BaseInfo.sDefaultBootApp);
            DCloudAdManager.init(pWebViewImpl.getContext(), initConfig);
        }
        switch (pActionName) {
            case "load":
                // This needs an earlier "RewardedVideoAd" call with the same request id. Otherwise
                // there is no callback to report to, and nothing happens.
                String adVideoId = pJsArgs[0];
                // An unknown request id returns quietly.
                VideoAd videoAd = videoAdRequests.get(adVideoId);
                if (videoAd == null) return null;
                final String dcloudAdId = videoAd.getDcloudId();
                // An empty SDK id ends with a -5001 error event on the request's callback before
                // anything is loaded.
                if (TextUtils.isEmpty(dcloudAdId)) {
                    rewardCallbackMsg(pWebViewImpl, videoAd.getCallbackId(), "error", -5001, pWebViewImpl.getContext().getString(R.string.dcloud_ad_error_message_5001), dcloudAdId, videoAd.getType());
                    return null;
                }
                // While isLoadFinish() is false, a new load is refused with a -5009 error event
                // instead of being started.
                if (!videoAd.isLoadFinish()) {
                    rewardCallbackMsg(pWebViewImpl, videoAd.getCallbackId(), "error", -5009, pWebViewImpl.getContext().getString(R.string.dcloud_ad_error_message_5009), dcloudAdId, videoAd.getType());
                    return null;
                }
                // These values are copied into finals for the listener below. Each listener method
                // maps onto one rewardCallbackMsg event name.
                final String type = videoAd.getType();
                final String callbackId = videoAd.getCallbackId();
                videoAd.load(new VideoAd.AdLoadListener() {
                    @Override
                    public void onLoadFail(int code, String msg) {
                        rewardCallbackMsg(pWebViewImpl, callbackId, "error", code, msg, dcloudAdId, type);
                    }

                    @Override
                    public void onLoadSuccess() {
                        rewardCallbackMsg(pWebViewImpl, callbackId, "load", 0, null, null, type);
                    }

                    @Override
                    public void close(boolean isEnd) {
                        // The end flag travels as code 1 or 0, and rewardCallbackMsg turns it back
                        // into the isEnded boolean.
                        rewardCallbackMsg(pWebViewImpl, callbackId, "close", isEnd ? 1 : 0, null, null, type);
                    }

                    @Override
                    public void verify(String json) {
                        // The verify JSON travels in the msg slot and is embedded unquoted as the
                        // event's args.
                        rewardCallbackMsg(pWebViewImpl, callbackId, "verify", 0, json, null, type);
                    }

                    @Override
                    public void adClicked() {
                        rewardCallbackMsg(pWebViewImpl, callbackId, "adClicked", 0, null, null, type);
                    }
                });
                break;
            case "show":
                // Shows on the web view's activity. An unknown id does nothing.
                String showAdId = pJsArgs[0];
                VideoAd showAd = videoAdRequests.get(showAdId);
                if (showAd != null) {
                    showAd.show(pWebViewImpl.getActivity());
                }
                break;
            case "RewardedVideoAd":
                // Arguments are the request id, the options JSON and the callback id, in that
                // order.
                String adVideoRequestId = pJsArgs[0];
                String videoAdpid = null;
                String videoCallbackId = pJsArgs[2];
                JSONObject videoOptions = null;
                String videoType = "";
                // A parse failure is swallowed, and the VideoAd is still created with whatever was
                // read before the exception. For example, a missing adpid leaves both videoAdpid
                // and videoOptions null.
                try {
                    JSONObject options = new JSONObject(pJsArgs[1]);
                    videoType = options.optString("__type");
                    videoAdpid = options.getString("adpid");

                    // The urlCallback object, or a new empty one, doubles as the options
                    // container. "video-muted" defaults to true and "_ext_" to an empty string.
                    videoOptions = options.optJSONObject("urlCallback");
                    if (videoOptions == null) {
                        videoOptions = new JSONObject();
                    }
                    videoOptions.put("video-muted", options.optBoolean("videoMuted", true));
                    videoOptions.put("_ext_", options.optString("ext"));
                } catch (JSONException e) {
                }

                VideoAd videoAd2Request = new VideoAd(videoType, videoAdpid, videoOptions, pWebViewImpl.getActivity(), videoCallbackId);
                // Registering does not load anything; "load" with the same id must follow.
                videoAdRequests.put(adVideoRequestId, videoAd2Request);
                break;
            case "getAds":
                // kept when the given count can't be read
                int pCount = 10;
                // Arguments are the callback id and the options JSON.
                String getadCallbackId = pJsArgs[0];
                String width = null;
                String height = "";
                String getadType = "";
                String getadAdpid = null;
                String ei = null;
                try {
                    JSONObject options = new JSONObject(pJsArgs[1]);
                    getadAdpid = options.getString("adpid");
                    // A missing "count" key gives 3. A "count" that getInt cannot read throws
                    // before any assignment, so pCount keeps its initial 10.
                    pCount = options.has("count") ? options.getInt("count") : 3;
                    width = options.optString("width");
                    getadType = options.optString("_t_");
                    height = options.optString("height");
                    ei = options.optString("ext");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Also catches a JSON failure at or before reading "adpid". The error goes through
                // flowErrorCallBack with code "-5001".
                if (TextUtils.isEmpty(getadAdpid)) {
                    flowErrorCallBack(pWebViewImpl, getadCallbackId, "-5001", pWebViewImpl.getContext().getString(R.string.dcloud_ad_error_message_5001), getadAdpid, getadType);
                    return null;
                }
                final String flowAdpid = getadAdpid;
                final String flowType = getadType;
                Activity activity = pWebViewImpl.getActivity();
                if (activity != null) {
                    DCloudAdSlot.Builder thisSlot = new DCloudAdSlot.Builder();
                    thisSlot.adpid(getadAdpid);
                    // The width and height strings are converted to pixels by
                    // PdrUtil.convertToScreenInt, with the screen width and height as the
                    // reference size, 0 as the default and the display density for scaling.
                    int pWidth = PdrUtil.convertToScreenInt(width, activity.getResources().getDisplayMetrics().widthPixels, 0, activity.getResources().getDisplayMetrics().density);
                    int pHeight = PdrUtil.convertToScreenInt(height, activity.getResources().getDisplayMetrics().heightPixels, 0, activity.getResources().getDisplayMetrics().density);
                    thisSlot.width(pWidth);
                    thisSlot.height(pHeight);
                    thisSlot.count(pCount);
                    thisSlot.setEI(ei);
                    // Only the exact type "draw_flow" selects the draw loader. Any other value,
                    // including an empty one, loads feed ads.
                    if (getadType.equals("draw_flow")) {
                        DCDrawAdLoader drawAdLoader = new DCDrawAdLoader(activity);
                        drawAdLoader.load(thisSlot.build(), new DCDrawAdLoadListener() {
                            @Override
                            public void onDrawAdLoad(List<DCDrawAd> ads) {
                                JSONArray arr = new JSONArray();
                                for (DCDrawAd oneAd : ads) {
                                    // The ad's hash code is both the cache key and the "__id" sent
                                    // to JavaScript. Draw ads send it as a number, while feed ads
                                    // send it as a string.
                                    int hashCode = oneAd.hashCode();
                                    drawAdMap.put(String.valueOf(hashCode), oneAd);
                                    JSONObject one = new JSONObject();
                                    try {
                                        one.put("__id", hashCode);
                                        arr.put(one);
                                    } catch (JSONException e) {

                                    }
                                }
                                JSONObject statusMsg = new JSONObject();
                                try {
                                    statusMsg.put("ads", arr);
                                } catch (JSONException e) {

                                }
                                // Delivers every ad of the batch in a single {"ads":[{"__id":…}]}
                                // payload.
                                JSUtil.execCallback(pWebViewImpl, getadCallbackId, statusMsg, JSUtil.OK, false);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                flowErrorCallBack(pWebViewImpl, getadCallbackId, String.valueOf(code), msg, flowAdpid, flowType);
                            }
                        });
                    } else {
                        DCFeedAdLoader feedAdLoader = new DCFeedAdLoader(activity);
                        feedAdLoader.load(thisSlot.build(), new DCFeedAdLoadListener() {
                            @Override
                            public void onFeedAdLoad(List<DCFeedAd> ads) {
                                JSONArray arr = new JSONArray();
                                for (DCFeedAd oneAd : ads) {
                                    int hashCode = oneAd.hashCode();
                                    // Each feed ad is cached here before JavaScript learns its id,
                                    // so a later "bind" with that id can find it.
                                    feedAdMap.put(String.valueOf(hashCode), oneAd);
                                    JSONObject one = new JSONObject();
                                    try {
                                        one.put("__id", String.valueOf(hashCode));
                                        arr.put(one);
                                    } catch (JSONException e) {

                                    }
                                }
                                JSONObject statusMsg = new JSONObject();
                                try {
                                    statusMsg.put("ads", arr);
                                } catch (JSONException e) {

                                }
                                JSUtil.execCallback(pWebViewImpl, getadCallbackId, statusMsg, JSUtil.OK, false);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                flowErrorCallBack(pWebViewImpl, getadCallbackId, String.valueOf(code), msg, flowAdpid, flowType);
                            }
                        });
                    }

                } else {
                    // Without an activity, no loader is built and the error is reported under the
                    // -5001 code.
                    flowErrorCallBack(pWebViewImpl, getadCallbackId, "-5001", "其他异常", flowAdpid, flowType);
                }
                break;
            case "createAdView":
                // Arguments are the ad id, the view id, the style JSON (an empty object if it
                // cannot be parsed) and an optional view type that defaults to "nativeView".
                String adCreateAdId = pJsArgs[0];
                String adView = pJsArgs[1];
                String adViewStr = "nativeView";
                if (pJsArgs.length > 3) {
                    adViewStr = pJsArgs[3];
                }
                JSONObject adViewObj = null;
                try {
                    adViewObj = new JSONObject(pJsArgs[2]);
                } catch (JSONException e) {
                    adViewObj = new JSONObject();
                }

                // An existing view id is left untouched. Only the "UniAdView" type creates a view,
                // so other types register nothing.
                if (!mNativeViews.containsKey(adView)) {
                    NativeView nv = null;
                    if (adViewStr.equals("UniAdView")) {
                        nv = new AdFlowView(pWebViewImpl.getContext(), pWebViewImpl, adView, adCreateAdId, adViewObj);
                    }
                    if (nv != null) {
                        // The view is stored under its mUUID, which is the key the listener, bind
                        // and download actions look up with their second argument.
                        mNativeViews.put(nv.mUUID, nv);
                    }

                }
                break;
            case "setAdClickedListener":
                String clickListenerCreateId = pJsArgs[1];
                // The cast expects the view registered under this id to be an AdFlowView. A
                // missing view does nothing.
                AdFlowView adFlowView = (AdFlowView) mNativeViews.get(clickListenerCreateId);
                if (adFlowView != null) {
                    adFlowView.setClickedListener(pWebViewImpl, pJsArgs);
                }
                break;
            case "renderingBind":
            case "bind":
                // "renderingBind" and "bind" share this path. The ad comes only from feedAdMap, so
                // a draw ad id finds nothing, and a missing view or ad skips the bind.
                String renderingAdViewId = pJsArgs[1];
                String renderingAdId = "";
                try {
                    JSONObject adAdId = new JSONObject(pJsArgs[2]);
                    // An unparsable argument leaves the id empty, and the lookup then finds no ad.
                    renderingAdId = adAdId.optString("__id");
                } catch (JSONException e) {
                }
                AdFlowView renderingAdFlowView = (AdFlowView) mNativeViews.get(renderingAdViewId);

                DCFeedAd feedAd = feedAdMap.get(renderingAdId);
                if (renderingAdFlowView != null && feedAd != null) {
                    renderingAdFlowView.renderingBind(feedAd);
                }
                break;
            case "setRenderingListener":
                String setRenderingListenerAdViewId = pJsArgs[1];
                AdFlowView setRenderingListenerFlowView = (AdFlowView) mNativeViews.get(setRenderingListenerAdViewId);
                if (setRenderingListenerFlowView != null) {
                    setRenderingListenerFlowView.setRenderingListener(pWebViewImpl, pJsArgs);
                }
                break;
            case "changeDownloadStatus":
                String adViewCreateId = pJsArgs[1];
                AdFlowView downloadChangeAdFlowView = (AdFlowView) mNativeViews.get(adViewCreateId);

                if (downloadChangeAdFlowView != null) {
                    downloadChangeAdFlowView.changeDownloadStatus();
                }
                break;
            // Destroys the cached feed ad named by "__id". Unparsable JSON is only logged.
            case "releaseAdData":
                try {
                    JSONObject adAdId = new JSONObject(pJsArgs[0]);
                    String adCacheId = adAdId.optString("__id");
                    DCFeedAd preReleaseAd = feedAdMap.get(adCacheId);
                    if (preReleaseAd != null) {
                        preReleaseAd.destroy();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Removes and destroys only the video ad under this id. Feed ads and native views are
            // not touched.
            case "destroy":
                String preDestroyAdViewId = pJsArgs[0];
                VideoAd destroyVideoAd = videoAdRequests.remove(preDestroyAdViewId);
                if (destroyVideoAd != null) {
                    destroyVideoAd.destroy();
                }
                break;
            case "setDownloadListener":
                String setDownloadAdViewId = pJsArgs[1];
                AdFlowView setDownloadFlowView = (AdFlowView) mNativeViews.get(setDownloadAdViewId);

                if (setDownloadFlowView != null) {
                    setDownloadFlowView.setDownloadListener(pWebViewImpl, pJsArgs);
                }
                break;
            case "setDislikeListener":
                String setDislikeAdViewId = pJsArgs[0];
                String setDislikeViewId = pJsArgs[1];
                AdFlowView setDislikeFlowView = (AdFlowView) mNativeViews.get(setDislikeViewId);

                if (setDislikeFlowView != null) {
                    setDislikeFlowView.setDislikeListener(pWebViewImpl, pJsArgs);
                }
                break;
            // Always an empty provider list, sent both to the callback and as the return value.
            case "getProviders":
                JSONArray providers = new JSONArray();
                String getProvidersCallbackId = pJsArgs[0];
                JSUtil.execCallback(pWebViewImpl, getProvidersCallbackId, providers.toString(), JSUtil.OK, true, false);
                return JSUtil.wrapJsVar(providers);
            case "getProvider":
                // An unknown request id yields an empty provider string.
                String videoProviderId = pJsArgs[0];
                String videoProvider = "";
                VideoAd videoProviderAd = videoAdRequests.get(videoProviderId);
                if (videoProviderAd != null) {
                    videoProvider = videoProviderAd.getProvider();
                }
                return JSUtil.wrapJsVar(videoProvider, true);
            case "getSplashAd":
                // True only when papEnable returns exactly "1".
                return JSUtil.wrapJsVar("1".equals(ADHandler.papEnable(pWebViewImpl.getContext())));
            case "setSplashAd":
                String setSplashAd = pJsArgs[0];
                final String splashCall = pJsArgs[1];
                // Only "true" or "false" in any letter case are accepted. Any other value stores
                // nothing and never calls back.
                if (setSplashAd != null &&
                        (setSplashAd.equalsIgnoreCase("true") ||
                                setSplashAd.equalsIgnoreCase("false"))) {
                    // Stored lowercased, so "TRUE" is saved as "true" under
                    // AdConfig/SplashAdEnable.
                    SP.setsBundleData(pWebViewImpl.getContext(), "AdConfig", "SplashAdEnable", setSplashAd.toLowerCase(Locale.ENGLISH));
                    canBack2Front = Boolean.parseBoolean(setSplashAd);
                    ADHandler.setSplashAd(pWebViewImpl.getContext(), canBack2Front, new IADReceiver() {
                        @Override
                        public void onReceiver(JSONObject status) {
                            // The server status decides the final flag. For example, {"pap":1}
                            // enables the splash, while {"pap":0} or a missing key disables it.
                            int pap = status.optInt("pap");
                            boolean enable = pap == 1;
                            ADHandler.handleSplashAdEnable(pWebViewImpl.getContext(), enable);
                            canBack2Front = enable;
                            // The result is sent as a single-quoted string such as
                            // {'result':'true'}.
                            JSUtil.execCallback(pWebViewImpl, splashCall, "{'result':'" + enable + "'}", JSUtil.OK, true, false);
                        }

                        @Override
                        public void onError(String code, String msg) {
                            // A code that cannot be parsed as an integer is reported as -99.
                            int status = -99;
                            try {
                                status = Integer.parseInt(code);
                            } catch (Exception e) {

                            }
                            JSUtil.execCallback(pWebViewImpl, splashCall, DOMException.toJSON(status, msg), JSUtil.ERROR, true, false);
                        }
                    });
                }
                break;
            case "measureAdHeight":
                // Always answers "0" without measuring.
                return "0";
            case "showContentPage":
                try {
                    // Arguments are the options JSON and the callback id. Unparsable options end
                    // here with no callback at all.
                    JSONObject showContentPageOptions = new JSONObject(pJsArgs[0]);
                    String showContentPageCKId = pJsArgs[1];
                    String showContentPageAdpid = null;
                    if (showContentPageOptions.has("adpid")) {
                        showContentPageAdpid = showContentPageOptions.optString("adpid");
                    }
                    // A missing or empty adpid gets a -5001 error callback and loads nothing.
                    if (PdrUtil.isEmpty(showContentPageAdpid)) {
                        JSUtil.execCallback(pWebViewImpl, showContentPageCKId, DOMException.toJSON(-5001, pWebViewImpl.getContext().getString(R.string.dcloud_ad_error_message_5001)), JSUtil.ERROR, true, false);
                        return null;
                    }

                    DCContentPage contentPage = new DCContentPage(pWebViewImpl.getActivity());
                    contentPage.load(new DCloudAdSlot.Builder().adpid(showContentPageAdpid).build(), new DCContentPageLoadListener() {
                        @Override
                        public void onContentPageLoad() {
                            // The page is shown on the current activity before success is reported
                            // with an empty payload.
                            contentPage.show(pWebViewImpl.getActivity());
                            JSUtil.execCallback(pWebViewImpl, showContentPageCKId, "", JSUtil.OK, false, false);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            JSUtil.execCallback(pWebViewImpl, showContentPageCKId, DOMException.toJSON(code, msg), JSUtil.ERROR, true, false);
                        }
                    });
                } catch (JSONException e) {
                }
                break;
            case "setPersonalizedAd":
                // An empty argument is ignored. parseBoolean treats anything other than a
                // case-insensitive "true" as false. The flag is applied to both DCloudAdManager
                // and CSJAdInitManager.
                if (!PdrUtil.isEmpty(pJsArgs[0])) {
                    boolean flag = Boolean.parseBoolean(pJsArgs[0]);
                    DCloudAdManager.setPersonalAd(pWebViewImpl.getContext(), flag);
                    CSJAdInitManager.getInstance().setPersonalAd(flag);
                }
                break;
            case "getPersonalizedAd":
                return JSUtil.wrapJsVar(DCloudAdManager.getPersonalAd(pWebViewImpl.getContext()));
            default:
                return super.execute(pWebViewImpl, pActionName, pJsArgs);
        }
        return null;
    }

    /**
     * Builds single-quoted event payloads of the form {'evt':…,'args':…} on the video request's
     * callback. An evt other than error, load, close, verify or adClicked sends nothing.
     */
    protected void rewardCallbackMsg(IWebview pWebViewImpl, String callbackId, String evt, final int code, final String msg, final String adpid, final String type) {
        if ("error".equals(evt)) {
            JSUtil.execCallback(pWebViewImpl, callbackId, "{'evt':'" + evt + "','args':{'code':" + code + ",'message':'" + msg + "'}}", JSUtil.OK, true, true);
            // Reporting is skipped when the app's package name equals the fixed name here.
            // Otherwise each new code is recorded before the task is queued, so repeats of that
            // code are never reported again.
            if (!pWebViewImpl.getContext().getPackageName().equals("io.dcloud.HBuilder") && !codes.contains(code)) {
                codes.add(code);

                ThreadPool.self().addThreadTask(new Runnable() {

                    @Override
                    public void run() {
                        final String TYPE_FULL_SCREEN_VIDEO = "fullScreenVideo";
                        final String TYPE_REWARDED_VIDEO = "rewardedVideo";
                        final String TYPE_INTERSTITIALAD = "InterstitialAd";
                        String reportType = "r";
                        // Maps the ad type to a short report tag: InterstitialAd gives "i",
                        // fullScreenVideo gives "fs", and rewardedVideo or any other type stays
                        // "r".
                        switch (type) {
                            case TYPE_INTERSTITIALAD:
                                reportType = "i";
                                break;
                            case TYPE_FULL_SCREEN_VIDEO:
                                reportType = "fs";
                                break;
                            case TYPE_REWARDED_VIDEO:
                                reportType = "r";
                                break;
                        }
                        TestUtil.PointTime.pre(adpid, String.valueOf(code), msg, reportType);
                    }
                });

            }
        } else if ("load".equals(evt)) {
            JSUtil.execCallback(pWebViewImpl, callbackId, "{'evt':'" + evt + "','args':{}}", JSUtil.OK, true, true);
        } else if ("close".equals(evt)) {
            JSUtil.execCallback(pWebViewImpl, callbackId, "{'evt':'" + evt + "','args':{'isEnded':" + (code == 1) + "}}", JSUtil.OK, true, true);
        } else if ("verify".equals(evt)) {
            JSUtil.execCallback(pWebViewImpl, callbackId, "{'evt':'" + evt + "','args':" + msg + "}", JSUtil.OK, true, true);
        } else if ("adClicked".equals(evt)) {
            JSUtil.execCallback(pWebViewImpl, callbackId, "{'evt':'" + evt + "','args':{}}", JSUtil.OK, true, true);
        }
    }

    /**
     * Feed and draw errors always reach the callback as a DOMException JSON. Reporting follows the
     * same package-name check and once-per-code rule as rewardCallbackMsg, but uses flowCodes.
     */
    private void flowErrorCallBack(IWebview pWebViewImpl, String callbackId, final String code, final String msg, final String adpid, final String type) {
        JSUtil.execCallback(pWebViewImpl, callbackId, DOMException.toJSON(code, msg), JSUtil.ERROR, true, false);
        if (!pWebViewImpl.getContext().getPackageName().equals("io.dcloud.HBuilder") && !flowCodes.contains(code)) {
            flowCodes.add(code);

            ThreadPool.self().addThreadTask(new Runnable() {
                @Override
                public void run() {
                    // "draw_flow" is tagged "df", and every other type is tagged "f".
                    TestUtil.PointTime.pre(adpid, code, msg, type.equals("draw_flow") ? "df" : "f");
                }
            });

        }
    }


    @Override
    public Object doForFeature(String pAction, Object pArgs) {
        // For the two getters, pArgs must be an Object[] whose element 1 is the cache key. A key
        // that is not cached returns null.
        switch (pAction) {
            case "getFeedAd":
                String cacheKey = (String) ((Object[]) pArgs)[1];
                return feedAdMap.get(cacheKey);
            case "getDrawAd":
                String drawKey = (String) ((Object[]) pArgs)[1];
                return drawAdMap.get(drawKey);
            case "showSplash":
                // When canBack2Front is false, this case falls through to the shared break. Either
                // way "showSplash" returns null without delegating, as do the three cases below.
                if (canBack2Front) {
                    return null;
                }
            case "recreateSplash":
            case "showInters":
            case "createAdView":

                break;
            default:
                return super.doForFeature(pAction, pArgs);
        }
        return null;
    }

    /**
     * Synchronized, so views are not destroyed concurrently through this manager. The actual
     * removal is done by the superclass.
     */
    @Override
    public synchronized void destroyNativeView(NativeView pNV) {
        super.destroyNativeView(pNV);
    }
}

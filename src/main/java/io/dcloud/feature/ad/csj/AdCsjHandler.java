/*
 * Loads one splash ad through TTAdSdk and hands it to an AdCsjSplashView for display. setAdData
 * supplies the slot id and adpid. pullAds(Context) checks the CPU ABI, the slot id and the app
 * key, then initializes the SDK through CSJAdInitManager. On success, getNativeSplashAd creates a
 * TTAdNative and loadSplashAd sends the request with a 3000 ms timeout. The load callbacks set
 * mIsLoadFailed and mHasLoaded and report the result to the base class; a loaded ad is stored and
 * also pushed into the current view if one exists, so the ad may arrive before or after
 * getAdSplashView builds the view. Show and click events are reported on the thread pool through
 * commitData, and onCloseSplash drops the view and TTAdNative references.
 */
package io.dcloud.feature.ad.csj;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.adapter.util.PlatformUtil;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.gg.AdSplashUtil;
import io.dcloud.feature.gg.dcloud.ADBaseHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AdCsjHandler extends ADBaseHandler {
    /**
     * Wall-clock start of the latest request in ms, set by getNativeSplashAd;
     * AdCsjSplashView.isAdTimeout measures its 4500 ms limit from here, and it stays 0 until a
     * request starts.
     */
    public long sPullBeginTime = 0;
    /**
     * App id passed back through the splash callback when the splash finishes.
     */
    public String mOriginalAppid;

    private static final String TAG = "AdCsjHandler";
    /**
     * Passed to loadSplashAd in ms; when it runs out, the SDK calls onTimeout, which reports code
     * -602.
     */
    private static final int AD_TIME_OUT = 3000;
    private static final int MSG_GO_MAIN = 1;

    private TTAdNative mTTAdNative;
    private AdCsjSplashView mSplashView;
    private TTSplashAd mTTSplashAd;

    //广告是否加载失败 默认为false 成功
    private boolean mIsLoadFailed = false;
    //广告物料拉取是否结束
    private boolean mHasLoaded;
    /**
     * Recomputed from the "_fs_" splash setting on every load; true requests the full usable
     * screen height and hides the view's bottom bar.
     */
    private boolean isFullSplash = false;

    /**
     * Slot id sent to the SDK; it stays empty until setAdData, and an empty value makes pullAds
     * fail with -9999.
     */
    private String AD_SPLASH_ID = "";
    private String adpid = "";

    public AdCsjHandler() {
        super();
        // Tag kept in the base class; it is also the key, together with adpid, under which shows
        // are counted.
        AD_TAD = "csj";
    }
    @Override
    public void pullAds(Context context, String adpid, OnAdsRequestListener listener) {
        // Must run first: it sets mContext, which loadSplashAd later casts to Activity.
        onCreate(context);
        pullAds(context);
        switch (getAdRequestStatus()) {
            case 0:
                addRequestListener(listener);
                break;
            case 1:
                listener.success(this);
                break;
            default:
                listener.fail(this);
                break;
        }
    }

    public View getAdSplashView(Activity activity, String appid, ICallBack callBack) {
        // A null or empty appid falls back to the stored "appid" bundle value.
        mOriginalAppid = TextUtils.isEmpty(appid)?get("appid"):appid;
        // A live view is reused and only gets the new callback; mTTSplashAd may still be null
        // here, in which case the view shows only its frame until updateAd delivers the ad.
        if (mSplashView == null) {
            mSplashView = new AdCsjSplashView(activity, this, callBack, mTTSplashAd);
        } else {
            mSplashView.setmCallBack(callBack);
        }
        if (isFullSplash) {
            mSplashView.bottomIcon.setVisibility(View.GONE);
        }
        return mSplashView;
    }

    public boolean isLoadFailed() {
        return mIsLoadFailed;
    }

    public void onCloseSplash() {
        // Later SDK callbacks, such as clicks or skips, then find mSplashView null and leave the
        // screen alone.
        mSplashView = null;
        mTTAdNative = null;
    }

    public void getNativeSplashAd(Context context) {
        // The time is taken before the SDK work so that the view's timeout check covers the whole
        // request.
        sPullBeginTime = System.currentTimeMillis();
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        loadSplashAd();
    }

    /**
     * 广告被关闭
     */
    private void closeImmediately() {
        // Errors can arrive before any view exists or after it was closed, so a null view is
        // skipped.
        if (mSplashView != null) {
            mSplashView.closeAdImmediately();
        }
    }

    private void closeOnAdShow() {
        // Unlike closeImmediately, this has no null check, so it needs a view to exist.
        mSplashView.closeAdImmediately();
    }

    private void loadSplashAd() {
        // Maps the device width to the 1080 px image width; for example, a 720 px wide screen
        // gives 1080/720 = 1.5.
        float scale = (float)1080/getScreenWidthPixels(mContext);
        int viewHeight = 0;
        String _fs_ = AdSplashUtil.getSplashAdpId("_fs_", "UNIAD_FULL_SPLASH");
        isFullSplash = "1".equals(_fs_);
        if(isFullSplash){
            viewHeight = getRealHeight((Activity) mContext);
        }else{
            // Integer division runs before the scale is applied. For example, with a usable height
            // of 1590 and scale 1.5: 1590/20 = 79, times 17 = 1343, times 1.5 = 2014.5, stored as
            // 2014.
            viewHeight = (int) (getRealHeight((Activity) mContext)/20*17*scale);
        }
        //创建开屏广告请求参数AdSlot,具体参数含义参考文档
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AD_SPLASH_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, viewHeight)
                .build();

        // Paired with endLoadAds, which every load callback calls before reporting its result.
        startLoadAds();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String msg) {
                Logger.d(TAG, msg);
                // On error both flags are set and any shown splash is closed, so the app can
                // continue without the ad.
                mIsLoadFailed = true;
                mHasLoaded = true;
                endLoadAds();
                execFail(code, msg);
                closeImmediately();
            }

            @Override
            public void onTimeout() {
                mIsLoadFailed = true;
                mHasLoaded = true;
                endLoadAds();
                execFail(-602, "csj request timeout");
                closeImmediately();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // Success is reported as soon as the SDK answers; the ad itself is checked after
                // that.
                endLoadAds();
                mHasLoaded = true;
                execSuccess();
                if(ad == null){
                    return;
                }
                mTTSplashAd = ad;
                //展示开屏广告
                if(ad.getSplashView() != null){
                    if (mSplashView != null) {
                        mSplashView.updateAd(ad);
                    }
                }else{
                    mIsLoadFailed = true;
                    closeImmediately();
                }
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        Logger.d(TAG, "onAdClicked");
                        commitData(41);// 点击广告
                        if (mSplashView != null) {
                            // If app init has already finished, the splash closes now; otherwise
                            // the flag makes onWillCloseSplash close it once init ends.
                            if(mSplashView.isSplashClose()){
                                closeImmediately();
                            }else{
                                mSplashView.setAdCloseImmediately(true);
                            }
                        }
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        Logger.d(TAG, "onAdShow");
                        commitData(40); //开屏显示
                        // Counts the show under adpid and the "csj" tag.
                        AdSplashUtil.saveADShowCount(adpid, AD_TAD);
                    }

                    @Override
                    public void onAdSkip() {
                        Logger.d(TAG, "onAdSkip");
                        closeImmediately();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Logger.d(TAG, "onAdTimeOver");
                        closeImmediately();
                    }
                });
            }
        },AD_TIME_OUT);
    }

    private int getScreenWidthPixels(Context context) {
        // Width comes from the current resources, so it follows the orientation at load time.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    @Override
    public void onBack() {

    }

    public int getBgColor() {
        return PdrUtil.stringToColor(get("bg"));
    }

    /**
     * Reads the "img" path: paths outside the device root are opened as a stream through
     * PlatformUtil, while root paths are decoded only if the file exists. Read errors or a missing
     * file return null, and the view then shows the app icon and name instead.
     */
    public Drawable getIcon() {
        String img = get("img");

        Bitmap bitmap = null;
        if(!TextUtils.isEmpty(img)){
            if(!PdrUtil.isDeviceRootDir(img)){
                try (InputStream in = PlatformUtil.getInputStream(img,0)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                }
            } else if(new File(img).exists()){
                bitmap = BitmapFactory.decodeFile(img);
            }
        }
        if(bitmap != null){
            return new BitmapDrawable(bitmap);
        }

        return null;
    }

    /**
     * Every setting this handler reads comes from one shared bundle under a fixed name.
     */
    public String get(String key) {
        return SP.getBundleData("_adio.dcloud.feature.ad.dcloud.ADHandler", key);
    }

    //---------------上报数据
    public void commitData(final int eventid){
        // Runs off the caller's thread and reads "adid" when the task runs; the report carries tid
        // "68", the app key, the slot id and adpid.
        ThreadPool.self().addThreadTask(new Runnable() {
            @Override
            public void run() {
                String adid = get("adid");
                TestUtil.PointTime.commitTid(mContext, mOriginalAppid, "68", adid, eventid,
                        CSJAdInitManager.getInstance().getAppKey(), AD_SPLASH_ID, adpid, null);
            }
        });
    }

    @Override
    public void onCreate(Context context) {
       // Only stores the context; it must be an Activity for loadSplashAd and onCreateSplash.
       mContext = context;

    }
    //拉取广告
    @Override
    public void pullAds(Context context) {
        super.pullAds(context);
        // On an x86 ABI, the request fails with -9999 before the SDK is touched.
        if(Build.CPU_ABI.equalsIgnoreCase("x86")){
            execFail(-9999,"");
            return ;
        }
        // Both a slot id and an app key are required; isAppKeyNull also loads the key if it has
        // not been read yet. The SDK init result may arrive later, posted to the main thread.
        if(!PdrUtil.isEmpty(AD_SPLASH_ID) && !CSJAdInitManager.getInstance().isAppKeyNull()){
            CSJAdInitManager.getInstance().init(context, new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    getNativeSplashAd(context);
                }

                @Override
                public void fail(int code, String msg) {
                    execFail(code, msg);
                }
            });

        }else{
            execFail(-9999,"");
        }
    }

    /**
     * 处理广告上报数据
     *
     */
    @Override
    public JSONObject getResult() {
        // Adds mediaId, slotId and tid "68" to the base result; a JSON error is ignored, so the
        // base keys are still returned.
        JSONObject json = super.getResult();
        try {
            json.put("mediaId", CSJAdInitManager.getInstance().getAppKey());
            json.put("slotId", AD_SPLASH_ID);
            json.put("tid", "68");
        } catch (JSONException e) {
        }
        return json;
    }
    @Override
    public boolean onSplashClose(View splashview) {
        // Returns true only for this handler's own view, after telling it that app init is done;
        // the view then closes only if the ad timed out or is already marked for closing.
        if(splashview instanceof AdCsjSplashView){
            AdCsjSplashView view = (AdCsjSplashView) splashview;
            view.onWillCloseSplash();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateSplash(Context context, String appid, ICallBack callBack) {
        // The context is cast to Activity, so it must be one.
        return getAdSplashView((Activity) context, appid, callBack);
    }

    @Override
    public void setAdData(String adpid, String slotId){
        // The slot id is sent to the SDK, and adpid is used for counting and reporting.
        AD_SPLASH_ID = slotId;
        this.adpid = adpid;
    }

    public void setIsLoadFailed(boolean isFailed){
        // onFinishShow calls this with false when the splash ends.
        this.mIsLoadFailed = isFailed;
    }

    /**
     * Returns the full physical display height, including system bars, minus the navigation bar
     * height when the device has one and it is showing; for example, 2400 - 120 = 2280.
     */
    private int getRealHeight(Activity activity){
        Display display= activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if(PdrUtil.hasNavBar(activity) && PdrUtil.isNavigationBarShowing(activity)){
            realHeight -= PdrUtil.getNavigationBarHeight(activity);
        }
        return realHeight;
    }
}

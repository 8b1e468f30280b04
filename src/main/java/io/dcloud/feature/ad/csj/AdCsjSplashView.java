/*
 * A FrameLayout that places the SDK splash view inside the app's splash layout and decides when
 * the splash ends. initView inflates the splash frame and colors it, fills the bottom bar with
 * either the configured icon or the app icon and name, and adds the main layout whose image
 * container receives the ad view. The ad arrives either through the constructor or later through
 * updateAd; isAdImageShow limits insertion to the first ad. Closing depends on two signals: app
 * init finishing, which sets isSplashClose, and the ad ending or failing, which sets
 * isAdCloseImmediately. onFinishShow fires the callback once and detaches from the handler.
 */
package io.dcloud.feature.ad.csj;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.nostra13.dcloudimageloader.core.DisplayImageOptions;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.gg.AdSplashUtil;
import io.dcloud.feature.internal.splash.ISplash;

public class AdCsjSplashView extends FrameLayout implements ISplash {
    public Activity mActivity;
    /**
     * Set once app init has finished; the handler's click logic reads it to decide whether to
     * close now.
     */
    public boolean isSplashClose = false;
    public boolean isAdImageShow = false;
    /**
     * Set when the ad ends, fails or is clicked; onWillCloseSplash reads it when init finishes.
     */
    public boolean isAdCloseImmediately = false;
    public boolean isVideoCompleted = false;
    private long mShowImgTime = 0;
    public ViewGroup mMainView;
    public AdCsjHandler mAdCsjHandler;
    public ICallBack mCallBack;
    private TTSplashAd mTtSplashAd;
    private DisplayImageOptions mImageOptions;
    /**
     * Bottom bar holding the icon or the name; the handler hides it for a full-screen splash.
     */
    public View bottomIcon;
    public AdCsjSplashView(Activity activity, AdCsjHandler adCsjHandler, ICallBack callBack, TTSplashAd ttSplashAd) {
        super(activity);
        mActivity = activity;
        mCallBack = callBack;
        mAdCsjHandler = adCsjHandler;
        mTtSplashAd = ttSplashAd;
        initView();
    }

    @Override
    public void setNameText(String name) {
    }

    @Override
    public void setImageBitmap(Bitmap map) {
    }

    /**
     * The handler sets this on a click that comes before init finishes, so the splash closes later
     * in onWillCloseSplash.
     */
    public void setAdCloseImmediately(boolean b){
        isAdCloseImmediately = b;
    }

    public boolean isSplashClose() {
        return isSplashClose;
    }

    /**
     * Closes at once; repeated calls fire the callback only once, because onFinishShow clears it.
     */
    public void closeAdImmediately() {
        isAdCloseImmediately = true;
        onFinishShow();
    }

    private void initView() {
        mShowImgTime = 0;
        isAdImageShow = false;
        isAdCloseImmediately = false;
        // Inflated without a parent and then added as this frame's child.
        View mainlayout = LayoutInflater.from(mActivity).inflate(RInformation.getInt(mActivity, "layout", "ad_dcloud_splash"), null);
        mainlayout.setBackgroundColor(mAdCsjHandler.getBgColor());
        addView(mainlayout);
        ViewGroup parent = mainlayout.findViewById(RInformation.getInt(mActivity,"id", "ad_dcloud_splash_container"));
        Drawable icon = mAdCsjHandler.getIcon();
        bottomIcon = mainlayout.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_splash_bottom_bar"));
        // With no configured icon, the bar shows the app icon and name; otherwise it shows only
        // the configured icon.
        if(icon == null){
            ImageView imv = findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon_single"));
            imv.setVisibility(View.GONE);

            imv = findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon"));
            imv.setImageDrawable(AdSplashUtil.getApplicationIcon(mActivity));

            TextView tv = findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_name"));
            tv.setText(AdSplashUtil.getApplicationName(mActivity));

        }else{
            ImageView imv = findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon_single"));
            imv.setVisibility(View.VISIBLE);
            imv.setImageDrawable(icon);

            View tv = findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_name"));
            tv.setVisibility(View.GONE);
            tv = findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon"));
            tv.setVisibility(View.GONE);

        }

        mMainView = (ViewGroup) LayoutInflater.from(mActivity).inflate(RInformation.getInt(mActivity, "layout", "ad_dcloud_main"), null);
        parent.addView(mMainView);
        FrameLayout imgLayout = mMainView.findViewById(RInformation.getInt(mActivity, "id","ad_dcloud_main_img"));
        View mAdTextV = mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_adtext"));
        mAdTextV.setVisibility(View.GONE);
        // A failure while inserting the ad view is only printed, so the frame is still built.
        try {
            initAdMainSource(imgLayout);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updateAd(TTSplashAd ttSplashAd){
        if(mMainView != null){
            // Once an ad has been inserted, isAdImageShow stays true, so a later ad is stored but
            // not added to the screen.
            mTtSplashAd = ttSplashAd;
            FrameLayout imgLayout = mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_img"));
            try {
                initAdMainSource(imgLayout);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void addADView(FrameLayout parentLayout) {
        parentLayout.removeAllViews();

        // The SDK view may still be attached to an earlier parent; Android rejects adding a view
        // that already has a parent, so that parent is emptied first, along with any of its other
        // children.
        ViewGroup group = ((ViewGroup) mTtSplashAd.getSplashView().getParent());
        if(group != null){
            group.removeAllViews();
        }
        parentLayout.addView(mTtSplashAd.getSplashView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void initAdMainSource(FrameLayout parentLayout) {
        Logger.d("initAdMainSource", "initAdMainSource");
        if(mTtSplashAd == null){
            return;
        }
        if (mTtSplashAd != null && !isAdImageShow) {
            // The flag is set before the add, so it stays true even if addADView throws.
            isAdImageShow = true;
            //把平台sdk的广告页面直接添加在我们应用后台主动拉取广告的容器中
            addADView(parentLayout);
        }
    }

    public void setmCallBack(ICallBack callBack) {
        mCallBack = callBack;
    }

    public void onWillCloseSplash() {
        Logger.d("onWillCloseSplash", "APP初始化逻辑完成调用");
        // Without a timeout or the close flag, the splash stays up until the ad ends or is
        // skipped.
        isSplashClose = true;
        // 超时仍未拿到广告或已标记立即关闭时结束开屏
        if(isAdTimeout() || isAdCloseImmediately){
            onFinishShow();
        }
    }

    /**
     * True only when at least 4500 ms have passed since the request began and no ad has arrived;
     * for example, init finishing at 5000 ms with no ad closes the splash, while an ad that has
     * arrived keeps it open.
     */
    private boolean isAdTimeout(){
        return mAdCsjHandler != null && System.currentTimeMillis() - mAdCsjHandler.sPullBeginTime >= 4500
                && mTtSplashAd == null;
    }

    public void onBack() {
    }

    private void onFinishShow() {
        // Reports code 1 with the app id and clears the callback, so it fires once.
        if (mCallBack != null) {
            mCallBack.onCallBack(1, mAdCsjHandler.mOriginalAppid);
            mCallBack = null;
        }
        // Resets the handler's failed flag and releases its view and loader before dropping this
        // view's own reference to it.
        if(mAdCsjHandler != null){
            mAdCsjHandler.setIsLoadFailed(false);
            mAdCsjHandler.onCloseSplash();
            mAdCsjHandler = null;
        }
        if(mMainView != null){
            FrameLayout parentLayout = mMainView.findViewById(RInformation.getInt(mActivity,"id", "ad_dcloud_main_img"));
            // Removes the SDK view from the image container.
            parentLayout.removeAllViews();
        }
    }
}

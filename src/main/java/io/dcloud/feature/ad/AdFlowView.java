/*
 * Hosts a feed ad's view inside a RelativeLayout wrapper placed over the webview area and reports
 * its outcome to script callbacks. renderingBind attaches this view as the ad's listener and
 * starts rendering. onRenderSuccess, which setStyle also calls, fetches the ad view, adds it to
 * the wrapper and positions the wrapper by the inner left, top and width. It then posts a poll
 * that waits for a real height and reports the size in dp. The shared handler is the on/off switch
 * for that poll: it is nulled on detach and rebuilt on attach. Ad events such as fail, click and
 * close are forwarded to the JS listeners registered by the set...Listener methods.
 */
package io.dcloud.feature.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import io.dcloud.ads.core.v2.feed.DCFeedAd;
import io.dcloud.ads.core.v2.feed.DCFeedAdListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;
import io.dcloud.feature.nativeObj.NativeView;

import org.json.JSONException;
import org.json.JSONObject;

public class AdFlowView extends NativeView implements DCFeedAdListener {

    private RelativeLayout wrapper;
    /**
     * The ad currently bound. It is replaced only through renderingBind and destroyed by
     * clearNativeViewData.
     */
    DCFeedAd feedAd;
    /**
     * Bound to the constructing thread's looper, so the size poll runs on that thread; it is set
     * to null on detach, which stops the polling, and made again on attach.
     */
    Handler handler = new Handler(Looper.myLooper());
    /**
     * Fetched lazily from the bound ad in onRenderSuccess and kept for later renders.
     * renderingBind resets it so that a new ad supplies its own view.
     */
    View feedAdView;
    /**
     * Polls every 200 ms until the ad view is at least 20 px tall, then reports the size once with
     * result 0. onRenderSuccess posts it, and the hasCallbacks check there keeps at most one
     * instance queued.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (feedAdView == null || handler == null) return;
            // wait until the ad view has been laid out with a real height
            if (feedAdView.getHeight() < 20) {
                handler.postDelayed(this, 200L);
            } else {
                float density = getContext().getResources().getDisplayMetrics().density;
                // Pixel sizes are divided by screen density and truncated to ints. For example,
                // 1080 px wide at density 2.75 gives 392.7, reported as 392.
                callRenderingListener(0, (int) (feedAdView.getWidth() / density), (int) (feedAdView.getHeight() / density));
            }
        }
    };


    public AdFlowView(Context pContext, IWebview pWebviewImpl, String pId, String pViewStyle, JSONObject pJsonProperties) {
        super(pContext, pWebviewImpl, pId, pViewStyle, pJsonProperties);

        // Every ad view is placed inside this wrapper. Only the wrapper's layout params are
        // changed later to move and size it.
        this.wrapper = new RelativeLayout(pContext);

        // Fixed 1000 px height until onRenderSuccess replaces the wrapper's layout params.
        addView(wrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1000));

    }

    public IWebview getIWebview(){
        return mWebView;
    }

    @Override
    protected void attachCanvasView() {
        // do nothing
    }

    @Override
    protected void init() {
        super.init();


    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    private boolean isClip = false;

    public void setClip() {
        isClip = true;
    }

    public void reDraw() {
        isClip = false;
        invalidate();
    }

    /**
     * Re-passing the bound instance returns early, so render is not triggered twice for one ad.
     */
    public void renderingBind(DCFeedAd torchSemiNativeAd) {
        // 当前已经绑定 不能二次绑定
        if (this.feedAd == torchSemiNativeAd) return;
        // A new ad replaces the one bound before: the old ad is destroyed and its view removed, so
        // that the new ad's view is fetched on render.
        if (this.feedAd != null) this.feedAd.destroy();
        if (feedAdView != null) wrapper.removeView(feedAdView);
        feedAdView = null;
        this.feedAd = torchSemiNativeAd;
        // The listener is set before render so that the render callbacks reach this view.
        this.feedAd.setFeedAdListener(this);
        this.feedAd.render();
    }


    public void bind(DCFeedAd torchSemiNativeAd) {

    }

    @Override
    public void setStyle(JSONObject pJsonProperties, boolean pIsInvalida) {
        super.setStyle(pJsonProperties, pIsInvalida);
        // Raises mAppScreenHeight to at least the bottom edge of the inner area. For example, top
        // 800 plus height 600 gives 1400, which beats a screen height of 1300.
        mAppScreenHeight = Math.max(mInnerHeight + mInnerTop, mAppScreenHeight);

        measureFitViewParent(false);

        // Reusing the render path means each restyle repositions the wrapper and polls the size
        // again. With no ad bound this does nothing.
        onRenderSuccess();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With handler null, a queued poll exits on its next run and onRenderSuccess posts no new
        // one.
        handler = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again gets its handler back, so restyles and renders poll the size again.
        if (handler == null) handler = new Handler(Looper.myLooper());
    }

    @Override
    protected void configurationCange() {
        super.configurationCange();
    }

    @Override
    public void clearNativeViewData() {
        super.clearNativeViewData();
        // Only the ad is destroyed. The feedAd field and the wrapper's child stay as they are.
        if (feedAd != null) feedAd.destroy();
    }


    private interface JsDownloadListener {
        void onDownloadListener(int status);
    }

    private interface JsRenderingListener {
        void onRenderingListener(int result, int width, int height);
    }

    private interface JsDislikeListener {
        void onDislikeListener(String value);
    }

    protected JsDownloadListener mJsDownloadListener;
    protected JsRenderingListener mJsRenderingListener;
    protected JsDislikeListener mJsDislikeListener;
    protected JsDislikeListener mJsClickedListener;

    /**
     * Each listener reads its callback id from index 2 of pJsArgs when it fires, so that array
     * must hold at least three entries.
     */
    public void setDownloadListener(final IWebview pWebViewImpl, final String[] pJsArgs) {
        mJsDownloadListener = new JsDownloadListener() {
            @Override
            public void onDownloadListener(int status) {
                String callbackId = pJsArgs[2];
                JSONObject resultJo = new JSONObject();
                try {
                    resultJo.put("status", status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSUtil.execCallback(pWebViewImpl, callbackId, resultJo.toString(), JSUtil.OK, true, true);
            }
        };
    }

    public void setRenderingListener(final IWebview pWebViewImpl, final String[] pJsArgs) {
        mJsRenderingListener = new JsRenderingListener() {
            @Override
            public void onRenderingListener(int result, int width, int height) {
                String callbackId = pJsArgs[2];
                JSONObject resultJo = new JSONObject();
                try {
                    resultJo.put("result", result);
                    resultJo.put("width", width);
                    resultJo.put("height", height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSUtil.execCallback(pWebViewImpl, callbackId, resultJo.toString(), JSUtil.OK, true, false);
            }
        };
    }

    public void setDislikeListener(final IWebview pWebViewImpl, final String[] pJsArgs) {
        mJsDislikeListener = new JsDislikeListener() {
            @Override
            public void onDislikeListener(String value) {
                String callbackId = pJsArgs[2];
                JSONObject resultJo = new JSONObject();
                try {
                    resultJo.put("value", value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSUtil.execCallback(pWebViewImpl, callbackId, resultJo.toString(), JSUtil.OK, true, false);
            }
        };
    }

    public void setClickedListener(final IWebview pWebViewImpl, final String[] pJsArgs) {
        // Reuses the dislike listener shape. The value passed in is ignored and an empty message
        // is sent.
        mJsClickedListener = new JsDislikeListener() {
            @Override
            public void onDislikeListener(String value) {
                String callbackId = pJsArgs[2];
                JSUtil.execCallback(pWebViewImpl, callbackId, "", JSUtil.OK, false, true);
            }
        };
    }

    /**
     * Does nothing until setRenderingListener has been called. The same holds for the other
     * call... methods with their own listeners.
     */
    public void callRenderingListener(int result, int width, int height) {
        if (mJsRenderingListener != null) {
            mJsRenderingListener.onRenderingListener(result, width, height);
        }
    }

    public void callClickedListener() {
        if (mJsClickedListener != null) {
            mJsClickedListener.onDislikeListener("");
        }
    }

    public void callDislikeListener(String value) {
        if (mJsDislikeListener != null) {
            mJsDislikeListener.onDislikeListener(value);
        }
    }

    //渲染成功的回调,渲染成功了才可以请求view视图
    @Override
    public void onRenderSuccess() {
        if (feedAd != null) {
            // The height is a fixed 1000 px, as in the constructor. The position comes from
            // margins taken from the inner top and left.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mInnerWidth, 1000);
            layoutParams.topMargin = mInnerTop;
            layoutParams.leftMargin = mInnerLeft;

            if (feedAdView == null) {
                feedAdView = feedAd.getFeedAdView(mWebView.getActivity());
            }


            if (feedAdView != null) {
                // Android throws IllegalStateException when a view that already has a parent is
                // added, so a repeat render adds it only once.
                if (feedAdView.getParent() == null) {
                    wrapper.addView(feedAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // The wrapper is moved even on repeat calls, which is how a setStyle change of
                // position or width takes effect.
                wrapper.setLayoutParams(layoutParams);
            }

            // Handler.hasCallbacks needs API level 29.
            if (handler != null && !handler.hasCallbacks(runnable)) {
                handler.postDelayed(runnable, 100L);
            }

        }
    }

    @Override
    public void onRenderFail() {
        // A failure is reported as result -1 with a zero size.
        callRenderingListener(-1, 0, 0);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onShowError() {

    }

    @Override
    public void onClick() {
        callClickedListener();
    }

    @Override
    public void onClosed(String tag) {
        callDislikeListener(tag);
    }

    public void changeDownloadStatus() {
        if (feedAd != null) {
            // Starts, pauses or resumes the download of the app the ad advertises.
            int status = feedAd.changeDownloadStatus();
            if (mJsDownloadListener != null) {
                mJsDownloadListener.onDownloadListener(status);
            }
        }
    }


}

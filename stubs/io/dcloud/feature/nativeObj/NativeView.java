/* Stand-in for the host runtime's native view: a view that a page places over itself by style. */
package io.dcloud.feature.nativeObj;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.PdrUtil;

import org.json.JSONObject;

public class NativeView extends FrameLayout {
    public String mUUID;
    protected IWebview mWebView;
    protected int mInnerLeft;
    protected int mInnerTop;
    protected int mInnerWidth;
    protected int mInnerHeight;
    protected int mAppScreenHeight;
    private JSONObject mStyle;

    public NativeView(Context context, IWebview webview, String id, String style, JSONObject props) {
        super(context);
        mUUID = id;
        mWebView = webview;
        init();
        setStyle(props, false);
    }

    protected void init() {
        attachCanvasView();
    }

    /** Adds the view that the runtime draws the page's drawings into. */
    protected void attachCanvasView() {
        addView(new View(getContext()));
    }

    /** Reads left, top, width and height (px, "N%" of the screen, or dp numbers) of the page's style. */
    public void setStyle(JSONObject props, boolean invalidate) {
        mStyle = props;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mAppScreenHeight = dm.heightPixels;
        mInnerLeft = PdrUtil.convertToScreenInt(props.optString("left"), dm.widthPixels, 0, dm.density);
        mInnerTop = PdrUtil.convertToScreenInt(props.optString("top"), dm.heightPixels, 0, dm.density);
        mInnerWidth = PdrUtil.convertToScreenInt(props.optString("width"), dm.widthPixels, dm.widthPixels, dm.density);
        mInnerHeight = PdrUtil.convertToScreenInt(props.optString("height"), dm.heightPixels, 0, dm.density);
        if (invalidate) requestLayout();
    }

    /** Sizes this view to the app's screen, in which its content is placed. */
    public void measureFitViewParent(boolean invalidate) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mAppScreenHeight));
        if (invalidate) requestLayout();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configurationCange();
    }

    /** The screen changed: the style is measured again. */
    protected void configurationCange() {
        setStyle(mStyle, true);
    }

    public void clearNativeViewData() {
        removeAllViews();
    }
}

/*
 * Routes feature calls to one AdFlowMgr per app id, kept in a static map shared by every instance
 * of this class. execute and doForFeature look up or lazily create the manager for the caller's
 * app id and delegate to it. The static helpers let other code reach a manager's native views and
 * bitmaps by app id. dispose destroys and removes one app's manager, or all of them when given
 * null. init must run first so that new managers receive the feature manager and feature name.
 */
package io.dcloud.feature.ad;

import android.text.TextUtils;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.INativeBitmap;
import io.dcloud.common.DHInterface.IWaiter;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.nativeObj.NativeView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdFlowFeatureImpl implements IFeature, IWaiter {

    /**
     * Static, so managers outlive any one instance of this class and can be reached from the
     * static helpers; keyed by app id.
     */
    private static HashMap<String, AdFlowMgr> mAdFlowMgrMapMs = new HashMap<>();
    AbsMgr mFeatureMgr;
    String pFeatureName;
    private String mCurrentAppId;

    @Override
    public String execute(IWebview pWebViewImpl, String pActionName, String[] pJsArgs) {

        // The calling webview's app decides which manager handles the action.
        mCurrentAppId = pWebViewImpl.obtainApp().obtainAppId();

        // Created on first use with the fields set by init; later calls for the same app id reuse
        // it.
        if (!mAdFlowMgrMapMs.containsKey(mCurrentAppId)) {
            AdFlowMgr adFlowMgr = new AdFlowMgr(mFeatureMgr, pFeatureName);
            mAdFlowMgrMapMs.put(mCurrentAppId, adFlowMgr);
        }

        AdFlowMgr adFlowMgr = mAdFlowMgrMapMs.get(mCurrentAppId);

        return adFlowMgr.execute(pWebViewImpl, pActionName, pJsArgs);
    }

    @Override
    public void init(AbsMgr pFeatureMgr, String pFeatureName) {
        this.mFeatureMgr = pFeatureMgr;
        this.pFeatureName = pFeatureName;

        if (mAdFlowMgrMapMs == null) {
            mAdFlowMgrMapMs = new HashMap<>();
        }
    }

    public static void destroyNativeView(String appid, NativeView obj) {
        if (mAdFlowMgrMapMs.containsKey(appid)) {
            mAdFlowMgrMapMs.get(appid).destroyNativeView(obj);
        }
    }

    public static INativeBitmap getNativeBitmap(String appid, String uuid) {
        if (mAdFlowMgrMapMs.containsKey(appid)) {
            return mAdFlowMgrMapMs.get(appid).getBitmapByUuid(uuid);
        }
        return null;
    }

    @Override
    public void dispose(String pAppid) {
        // A non-empty id disposes just that app; an empty string matches neither branch and does
        // nothing.
        if (!TextUtils.isEmpty(pAppid)) {
            if (mAdFlowMgrMapMs.containsKey(pAppid)) {
                AdFlowMgr adFlowMgr = mAdFlowMgrMapMs.get(pAppid);
                adFlowMgr.destroy();
                mAdFlowMgrMapMs.remove(pAppid);
            }
        } else if (pAppid == null) {
            // Null disposes every manager before the map is cleared.
            Iterator<Map.Entry<String, AdFlowMgr>> it = mAdFlowMgrMapMs.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, AdFlowMgr> item = it.next();
                item.getValue().destroy();
                mAdFlowMgrMapMs.remove(item.getValue());
            }

            mAdFlowMgrMapMs.clear();
        }
    }

    @Override
    public Object doForFeature(String activityEvent, Object pArgs) {
        String appid;
        switch (activityEvent) {
            // These events carry the app id as the first element of an Object array, and a manager
            // is created if none exists for it.
            case "showInters":
            case "showSplash":
            case "recreateSplash":
                appid = (String) ((Object[]) pArgs)[0];
                if (mAdFlowMgrMapMs.containsKey(appid)) {
                    mAdFlowMgrMapMs.get(appid).doForFeature(activityEvent, pArgs);
                } else {
                    AdFlowMgr adFlowMgr = new AdFlowMgr(mFeatureMgr, pFeatureName);
                    mAdFlowMgrMapMs.put(appid, adFlowMgr);
                    adFlowMgr.doForFeature(activityEvent, pArgs);
                }
                break;
            case "getNativeBitmap":
                // Here pArgs is a String array holding the app id, then the bitmap uuid.
                String[] params = (String[]) pArgs;
                return getNativeBitmap(params[0], params[1]);
            default:
                // Other events carry an IFrameView first, and its app supplies the id.
                IFrameView curFrameView = (IFrameView) ((Object[]) pArgs)[0];
                appid = curFrameView.obtainApp().obtainAppId();
                if (!mAdFlowMgrMapMs.containsKey(appid)) {
                    AdFlowMgr adFlowMgr = new AdFlowMgr(mFeatureMgr, pFeatureName);
                    mAdFlowMgrMapMs.put(appid, adFlowMgr);
                }
                if (mAdFlowMgrMapMs.containsKey(appid)) {
                    return mAdFlowMgrMapMs.get(appid).doForFeature(activityEvent, pArgs);
                }
                return mAdFlowMgrMapMs.get(mCurrentAppId).doForFeature(activityEvent, pArgs);
        }
        return null;
    }

    public static HashMap<String, AdFlowMgr> getmAdFlowMgrMapMs() {
        return mAdFlowMgrMapMs;
    }
}

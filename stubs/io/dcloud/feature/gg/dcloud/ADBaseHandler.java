/* Stand-in for the host runtime's splash framework base: one ad network's splash handler. */
package io.dcloud.feature.gg.dcloud;

import android.content.Context;
import android.view.View;

import io.dcloud.common.DHInterface.ICallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ADBaseHandler {
    /** The network's tag. */
    public String AD_TAD;
    protected Context mContext;
    /** 0 loading, 1 success, 2 failed. */
    private int mRequestStatus = 0;
    private int mErrorCode;
    private String mErrorMsg;
    private final List<OnAdsRequestListener> mListeners = new ArrayList<>();

    public interface OnAdsRequestListener {
        void success(ADBaseHandler handler);

        void fail(ADBaseHandler handler);
    }

    public abstract void pullAds(Context context, String adpid, OnAdsRequestListener listener);

    public abstract void onBack();

    public abstract void onCreate(Context context);

    public abstract boolean onSplashClose(View splashView);

    public abstract View onCreateSplash(Context context, String appid, ICallBack callBack);

    public abstract void setAdData(String adpid, String slotId);

    /** Starts a request. */
    public void pullAds(Context context) {
        mRequestStatus = 0;
    }

    public int getAdRequestStatus() {
        return mRequestStatus;
    }

    public void addRequestListener(OnAdsRequestListener listener) {
        mListeners.add(listener);
    }

    /** The runtime times the network's load between these two; the stand-in has nothing to time. */
    public void startLoadAds() {
    }

    public void endLoadAds() {
    }

    public void execSuccess() {
        mRequestStatus = 1;
        answer();
    }

    public void execFail(int code, String msg) {
        mRequestStatus = 2;
        mErrorCode = code;
        mErrorMsg = msg;
        answer();
    }

    /** Answers each queued listener once. */
    private void answer() {
        List<OnAdsRequestListener> queued = new ArrayList<>(mListeners);
        mListeners.clear();
        for (OnAdsRequestListener listener : queued) {
            if (mRequestStatus == 1) {
                listener.success(this);
            } else {
                listener.fail(this);
            }
        }
    }

    /** What the runtime reports of this request. */
    public JSONObject getResult() {
        JSONObject result = new JSONObject();
        try {
            result.put("tag", AD_TAD).put("status", mRequestStatus);
            if (mRequestStatus == 2) {
                result.put("code", mErrorCode).put("msg", mErrorMsg);
            }
        } catch (JSONException e) {
        }
        return result;
    }
}

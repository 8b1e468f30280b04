/*
 * A process-wide singleton that holds the SDK app key and initializes TTAdSdk. When the SDK is not
 * yet initialized, init reads the key from AdSplashUtil and fails with -9999 if it is empty.
 * Otherwise TTAdSdk.init runs on the main thread, posted through a main-looper Handler when the
 * caller is on another thread. If the SDK already reports success, the callback succeeds at once.
 * buildConfig and setPersonalAd both pass the personalized-ad switch as a JSON array built by
 * getData.
 */
package io.dcloud.feature.ad.csj;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.util.LoadAppUtils;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.ad.utils.AdUtils;
import io.dcloud.feature.gg.AdSplashUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CSJAdInitManager {

    private static volatile CSJAdInitManager manager;
    /**
     * Created once in the constructor; a posted init runs later on the main thread, not before
     * init returns.
     */
    private Handler initHandler;
    /**
     * Empty until init or isAppKeyNull loads it; AdCsjHandler reports it as mediaId and in event
     * reports.
     */
    private String AD_APP_KEY = "";

    /**
     * Double-checked lazy creation. The field is volatile, so no thread sees it half made.
     */
    public static CSJAdInitManager getInstance() {
        if (manager == null) {
            synchronized (CSJAdInitManager.class) {
                if (manager == null) {
                    manager = new CSJAdInitManager();
                }
            }
        }
        return manager;
    }
    private CSJAdInitManager() {
        initHandler = new Handler(Looper.getMainLooper());
    }

    public String getAppKey(){
        return AD_APP_KEY;
    }

    public void init(final Context context, final TTAdSdk.InitCallback callback) {
        if(!TTAdSdk.isInitSuccess()){
            // The key is reread on every call made while the SDK is uninitialized.
            AD_APP_KEY = AdSplashUtil.getAppKey("UNIAD_CSJ_APPID", "csj");
            if(PdrUtil.isEmpty(AD_APP_KEY)){
                if (callback != null) {
                    callback.fail(-9999,"");
                }
                return;
            }
            // On the main thread, init runs at once; from any other thread, it is posted.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                CSJAdInit(context,callback);
            } else {
                initHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CSJAdInit(context,callback);
                    }
                });
            }

        }else{
            if (callback != null) {
                callback.success();
            }
        }
    }

    /**
     * Loads the key lazily when it is empty and returns true only if it is still empty; a key that
     * was already loaded is not reread.
     */
    public boolean isAppKeyNull(){
        if(PdrUtil.isEmpty(AD_APP_KEY)){
            AD_APP_KEY = AdSplashUtil.getAppKey("UNIAD_CSJ_APPID", "csj");
            return PdrUtil.isEmpty(AD_APP_KEY);
        }
        return false;
    }

    private void CSJAdInit(Context context, final TTAdSdk.InitCallback callback) {
        // Wraps the caller's callback to log failures; a null callback is allowed.
        TTAdSdk.init(context, buildConfig(context)
                , new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        if (callback != null) {
                            callback.success();
                        }
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Logger.e("CSJAdInit" ,""+code+msg);
                        if (callback != null) {
                            callback.fail(code, msg);
                        }
                    }
                });
    }

    private TTAdConfig buildConfig(Context context) {
        // Any non-empty UNIAD_CSJ_DEBUG meta value turns on debug.
        boolean debug = !TextUtils.isEmpty(AndroidResources.getMetaValue("UNIAD_CSJ_DEBUG"));
        return new TTAdConfig.Builder()
                .appId(AD_APP_KEY)
                .useTextureView(false)
                .appName(LoadAppUtils.getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(false)
                .debug(debug)
                .directDownloadNetworkType()
                .supportMultiProcess(false)
                .data(getData(AdUtils.isPersonalAdEnable(context)?"1":"0"))
                .build();
    }


    //设置是否个性化推荐广告
    public void setPersonalAd(boolean b){
        // Builds a config that sets only the data entry and passes it to updateAdConfig.
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder().data(getData(b?"1":"0")).build());
    }

    /**
     * Returns a one-element array such as [{"name":"personal_ads_type","value":"1"}], or an empty
     * string if building it throws.
     */
    private String getData(String b){
        try {
            /**
             * 添加是否个性化推荐广告，"1":可以  "0":不可以
             */
            JSONObject data = new JSONObject();
            data.put("name", "personal_ads_type");
            data.put("value", b);
            /**
             * 设置整个ad sdk属性 data
             */
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(data);

            return jsonArray.toString();
        } catch (Exception e) {
            return "";
        }
    }

}

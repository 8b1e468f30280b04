package io.dcloud.feature.ad;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.IWebview;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** A page of the tests' own: an app's webview in a shown Activity, calling the feature as the runtime's bridge does. */
class PageHost implements IWebview, IApp, IFrameView {
    /**
     * One executeCallback call. json throws JSONException if the message is not a JSON object.
     */
    record Callback(String id, int status, String message, boolean keep) {
        JSONObject json() throws JSONException {
            return new JSONObject(message);
        }
    }

    /**
     * Each page gets its own Activity, already created, started and resumed.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final AdFlowFeatureImpl feature = new AdFlowFeatureImpl();
    final List<Callback> callbacks = new ArrayList<>();
    /**
     * Tests switch apps by setting this. obtainAppId reads it on every call.
     */
    String appId = "app1";

    PageHost() {
        feature.init(new AbsMgr(), "ad");
        feature.dispose(null); // the managers of earlier tests' apps
    }

    /** An entry of the app's manifest meta-data. */
    void meta(String name, String value) {
        ApplicationInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        if (app.metaData == null) app.metaData = new Bundle();
        app.metaData.putString(name, value);
    }

    /** The log lines of tag that contain text, waiting a while for the first of them (reports come from worker threads). */
    static List<String> logs(String tag, String text) throws InterruptedException {
        // Retries every 100 ms, for about 5 s at most, then returns what it has (possibly empty).
        // It returns at the first match, so a count only sees lines logged by then.
        for (int tries = 0; ; tries++) {
            List<String> found = ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).filter(msg -> msg.contains(text)).toList();
            if (!found.isEmpty() || tries == 50) return found;
            Thread.sleep(100);
        }
    }

    String call(String action, String... args) {
        String result = feature.execute(this, action, args);
        // Runs only main-looper tasks already due. Delayed ones need idle with a wait.
        idle(0);
        return result;
    }

    static void idle(long ms) {
        // Advances Robolectric's clock by ms, running every task due within that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The callbacks made to id so far. */
    List<Callback> to(String id) {
        return callbacks.stream().filter(c -> c.id().equals(id)).toList();
    }

    Callback last(String id) {
        List<Callback> made = to(id);
        // Null when no callback was made, which tests check with assertNull.
        return made.isEmpty() ? null : made.get(made.size() - 1);
    }

    @Override
    public IApp obtainApp() {
        return this;
    }

    @Override
    public String obtainAppId() {
        return appId;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void executeCallback(String callbackId, int status, String message, boolean keepCallback) {
        // Every callback is kept in arrival order, including ones with keepCallback set.
        callbacks.add(new Callback(callbackId, status, message, keepCallback));
    }
}

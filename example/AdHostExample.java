/*
 * Runs a scripted session against the ad feature in a Robolectric Activity, with the test class
 * standing in as the page's webview, its app and its frame. run builds the Activity, starts the
 * feature, then reads the calls file line by line. Each line has its ad references replaced, is
 * echoed, goes to step, and then the main looper is drained. step either acts as the host (init,
 * meta-data, settings, splash, views, dispose, waiting) or hands the call to feature.execute as a
 * page script would. executeCallback prints every answer and records the ad ids that later lines
 * refer to.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IFrameView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.feature.ad.ADInitManager;
import io.dcloud.feature.ad.AdFlowFeatureImpl;
import io.dcloud.feature.ad.csj.AdCsjHandler;
import io.dcloud.feature.gg.dcloud.ADBaseHandler;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The ad feature's start: plays the host runtime's part under Robolectric. It runs the calls file
 * given by -Dcalls (example/calls.txt by default), one call a line, fields separated by tabs: a
 * page script's call to the feature, or a host step starting with '@' (README lists them). It
 * prints each line, each callback the page gets, each returned value and the log. A field's
 * $callbackId.N stands for the __id of the Nth ad that callback gave.
 */
@RunWith(RobolectricTestRunner.class)
public class AdHostExample implements IWebview, IApp, IFrameView {
    /**
     * Matches "$" plus word characters or hyphens, a dot and digits, e.g. "$cb.0"; group 1
     * ("cb.0") is the key into adIds.
     */
    private static final Pattern AD_REF = Pattern.compile("\\$([\\w-]+\\.\\d+)");
    private Activity activity;
    private String appId = "example";
    private final AdFlowFeatureImpl feature = new AdFlowFeatureImpl();
    private AdCsjHandler splash;
    private View splashView;
    /**
     * Maps "callbackId.index" to the __id of that ad, as filled by executeCallback.
     */
    private final Map<String, String> adIds = new HashMap<>();

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to stdout, so log lines print between the calls that
        // caused them.
        ShadowLog.stream = System.out;
        // setup() takes the Activity through create, start and resume, so views added later sit in
        // a resumed Activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The feature is set up before any line runs, because every step except @meta, @sp and
        // @wait reaches it.
        feature.init(new AbsMgr(), "ad");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            // Blank lines and lines starting with '#' are skipped.
            if (line.isBlank() || line.startsWith("#")) continue;
            Matcher ref = AD_REF.matcher(line);
            // An unknown reference stays as written, because getOrDefault falls back to the match
            // itself. quoteReplacement stops "$" or "\" in an id from being read as a group
            // reference. Splitting with limit -1 keeps trailing empty fields, so "a\tb\t" gives
            // three fields. Example: with cb.0 recorded as "x7",
            // "bind\tad1\tview1\t{'__id':'$cb.0'}" becomes "{'__id':'x7'}" in its last field.
            String[] fields = ref.replaceAll(found -> Matcher.quoteReplacement(adIds.getOrDefault(found.group(1), found.group()))).split("\t", -1);
            System.out.println("> " + String.join(" ", fields));
            // The first field names the call and the rest are its arguments; a line with only a
            // name gives an empty array.
            step(fields[0], Arrays.copyOfRange(fields, 1, fields.length));
            // Runs the main-looper work this line posted, so its callbacks print before the next
            // line is echoed.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void step(String name, String[] args) {
        switch (name) {
            case "@init":
                // @init takes the app id and the ad id. The id is stored first, so later calls
                // report the app that was initialised.
                appId = args[0];
                ADInitManager.getInstance().init(activity, args[0], args[1]);
                break;
            case "@meta":
                // @meta puts a name/value string into the package's manifest meta-data through
                // Robolectric's package manager; metaData can be null, so a Bundle is made first.
                ApplicationInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
                if (app.metaData == null) app.metaData = new Bundle();
                app.metaData.putString(args[0], args[1]);
                break;
            case "@sp":
                // @sp writes a key/value pair to the bundle data the splash settings are read from
                // (SplashAdTest sets img, bg and _fs_ there).
                SP.setsBundleData(activity, "_adio.dcloud.feature.ad.dcloud.ADHandler", args[0], args[1]);
                break;
            case "@splash":
                // @splash takes the adpid, the slot id and an optional app id. Each run uses a new
                // handler.
                splash = new AdCsjHandler();
                splash.setAdData(args[0], args[1]);
                // The listener only prints the handler's result. The splash view is created right
                // after, without waiting for either answer.
                splash.pullAds(activity, args[0], new ADBaseHandler.OnAdsRequestListener() {
                    @Override
                    public void success(ADBaseHandler handler) {
                        System.out.println("splash success " + handler.getResult());
                    }

                    @Override
                    public void fail(ADBaseHandler handler) {
                        System.out.println("splash fail " + handler.getResult());
                    }
                });
                // When the third field is missing, the app id passed is null.
                splashView = splash.onCreateSplash(activity, args.length > 2 ? args[2] : null, (code, arg) -> {
                    System.out.println("splash onCallBack " + code + " " + arg);
                    return null;
                });
                show(splashView);
                break;
            case "@closeSplash":
                System.out.println("= " + splash.onSplashClose(splashView));
                break;
            case "@feature":
                String event = args[0];
                String[] rest = Arrays.copyOfRange(args, 1, args.length);
                Object shaped = rest;
                if (!event.equals("getNativeBitmap")) {
                    Object[] objects = new Object[rest.length + 1];
                    objects[0] = this;
                    System.arraycopy(rest, 0, objects, 1, rest.length);
                    // showInters, showSplash and recreateSplash get just the arguments, copied
                    // into an array whose runtime type is Object[]. Every other event except
                    // getNativeBitmap gets {this, args...}, e.g. "getFeedAd x7" becomes {this,
                    // "x7"}. getNativeBitmap keeps the bare String[], such as [appId, bitmapId].
                    shaped = Arrays.asList("showInters", "showSplash", "recreateSplash").contains(event) ? Arrays.copyOf(rest, rest.length, Object[].class) : objects;
                }
                System.out.println("= " + feature.doForFeature(event, shaped));
                break;
            case "@append":
                // @append takes a view id from an earlier createAdView and shows the view the
                // feature finds for it.
                show((View) feature.doForFeature("findNativeView", new Object[]{this, args[0]}));
                break;
            case "@dispose":
                // With no argument, null is passed, which the lifecycle test shows removes the
                // managers of all apps.
                feature.dispose(args.length > 0 ? args[0] : null);
                break;
            case "@wait":
                // @wait advances the main looper's clock by the given milliseconds, running
                // delayed work such as a splash countdown.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(args[0])));
                break;
            default:
                // A null return is not printed; such calls answer only through executeCallback.
                String result = feature.execute(this, name, args);
                if (result != null) System.out.println("= " + result);
        }
    }

    private void show(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The view's own layout params are kept when set (createAdView's style gives them);
        // otherwise it fills the content area (-1 is MATCH_PARENT).
        activity.addContentView(view, params != null ? params : new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public void executeCallback(String callbackId, int status, String message, boolean keepCallback) {
        System.out.println("callback " + callbackId + " status=" + status + " keep=" + keepCallback + " " + message);
        try {
            // When the message is a JSON object with an "ads" array, each ad's __id is kept under
            // "callbackId.i", counting from 0. For example, two ads on "cb" give cb.0 and cb.1,
            // and a later answer on cb overwrites them. Any other message throws and is only
            // printed. A failure part-way keeps the ids recorded before it.
            JSONArray ads = new JSONObject(message).getJSONArray("ads");
            for (int i = 0; i < ads.length(); i++) {
                adIds.put(callbackId + "." + i, ads.getJSONObject(i).getString("__id"));
            }
        } catch (JSONException notAds) {
        }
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
}

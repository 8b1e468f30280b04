/*
 * Stand-in for the ad service's feed ad: a plain view of fixed height whose body reports a
 * click and whose close control reports the close; the app it advertises starts downloading at
 * the first change of its download, then pauses and resumes.
 */
package io.dcloud.ads.core.v2.feed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DCFeedAd {
    public static final String CLOSE_REASON = "closed";
    public static final int DOWNLOAD_ACTIVE = 1;
    public static final int DOWNLOAD_PAUSED = 2;
    private DCFeedAdListener listener;
    private LinearLayout view;
    private boolean destroyed;
    private int downloadStatus;

    public void setFeedAdListener(DCFeedAdListener listener) {
        this.listener = listener;
    }

    /** Renders on the main looper; a destroyed ad fails to. */
    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                listener.onRenderFail();
            } else {
                listener.onRenderSuccess();
            }
        });
    }

    public View getFeedAdView(Activity activity) {
        if (view == null) {
            int height = (int) (100 * activity.getResources().getDisplayMetrics().density);
            view = new LinearLayout(activity);
            TextView body = new TextView(activity);
            body.setText("Ad");
            body.setGravity(Gravity.CENTER);
            body.setHeight(height);
            body.setTextColor(Color.BLACK);
            body.setBackgroundColor(Color.rgb(255, 224, 130));
            body.setOnClickListener(v -> listener.onClick());
            TextView close = new TextView(activity);
            close.setText("Close");
            close.setGravity(Gravity.CENTER);
            close.setHeight(height);
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(Color.DKGRAY);
            close.setOnClickListener(v -> listener.onClosed(CLOSE_REASON));
            view.addView(body, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            view.addView(close);
        }
        return view;
    }

    /** Starts the advertised app's download, then pauses or resumes it; gives back the new status. */
    public int changeDownloadStatus() {
        downloadStatus = downloadStatus == DOWNLOAD_ACTIVE ? DOWNLOAD_PAUSED : DOWNLOAD_ACTIVE;
        return downloadStatus;
    }

    public void destroy() {
        destroyed = true;
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}

/*
 * Stand-in for the splash ad SDK's splash ad: a plain view with a skip control, shown once it is
 * on screen, that counts down a few seconds.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {
    public static final long COUNTDOWN_MS = 3000;
    private final FrameLayout view;
    private AdInteractionListener listener;
    private boolean shown;
    private final Runnable timeOver = () -> {
        if (listener != null) listener.onAdTimeOver();
    };

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    /**
     * This stub builds a local coloured view with fixed text, while the real SDK's splash ad
     * displays an ad fetched from its network.
     */
    TTSplashAd(Context context) {
        view = new FrameLayout(context);
        TextView body = new TextView(context);
        body.setText("Splash ad");
        body.setGravity(Gravity.CENTER);
        body.setTextColor(Color.WHITE);
        body.setBackgroundColor(Color.rgb(21, 101, 192));
        TextView skip = new TextView(context);
        skip.setText("Skip");
        skip.setPadding(24, 12, 24, 12);
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.DKGRAY);
        skip.setOnClickListener(v -> {
            view.removeCallbacks(timeOver);
            if (listener != null) listener.onAdSkip();
        });
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(view, 0);
        });
        view.addView(body);
        view.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // reported once the view has come on screen, after the frame it is attached in
                view.post(() -> {
                    if (shown) return;
                    shown = true;
                    if (listener != null) listener.onAdShow(view, 0);
                    view.postDelayed(timeOver, COUNTDOWN_MS);
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                view.removeCallbacks(timeOver);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}

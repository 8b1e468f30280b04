/*
 * Stand-in for the splash ad SDK's loader: it fills the slot on the main looper, and refuses a
 * code id that is not all digits.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    public static final int CODE_REFUSED = -1;
    private final Context context;

    public interface SplashAdListener {
        void onError(int code, String msg);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    TTAdNative(Context context) {
        this.context = context;
    }

    /** The stand-in answers at once, so well within timeout. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        String codeId = slot.getCodeId();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (codeId == null || !codeId.matches("\\d+")) {
                listener.onError(CODE_REFUSED, "code id refused: " + codeId);
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }
}

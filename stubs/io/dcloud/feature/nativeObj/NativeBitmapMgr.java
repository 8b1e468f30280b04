/* Stand-in for the host runtime's native objects feature: native views and bitmaps by id. */
package io.dcloud.feature.nativeObj;

import android.view.ViewGroup;

import io.dcloud.common.DHInterface.INativeBitmap;
import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;
import java.util.HashMap;

public class NativeBitmapMgr {
    protected HashMap<String, NativeView> mNativeViews = new HashMap<>();
    private final HashMap<String, INativeBitmap> mBitmaps = new HashMap<>();

    /** The runtime's own native object actions; of them the stand-in knows "Bitmap" (args[0] its id). */
    public String execute(IWebview webview, String action, String[] args) {
        if ("Bitmap".equals(action)) {
            mBitmaps.put(args[0], new INativeBitmap() {
            });
        }
        return null;
    }

    /** The native view whose id is args[1], as the webview asks for one to append. */
    public Object doForFeature(String action, Object args) {
        return mNativeViews.get((String) ((Object[]) args)[1]);
    }

    public void destroyNativeView(NativeView view) {
        view.clearNativeViewData();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mNativeViews.remove(view.mUUID);
    }

    public INativeBitmap getBitmapByUuid(String uuid) {
        return mBitmaps.get(uuid);
    }

    public void destroy() {
        for (NativeView view : new ArrayList<>(mNativeViews.values())) {
            destroyNativeView(view);
        }
        mBitmaps.clear();
    }
}

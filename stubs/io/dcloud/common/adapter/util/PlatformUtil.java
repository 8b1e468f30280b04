/* Stand-in for the host runtime's file access: an app asset, else a file. */
package io.dcloud.common.adapter.util;

import android.app.ActivityThread;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PlatformUtil {
    /** The asset or file at path, null when neither can be opened; mode is the runtime's and unused here. */
    public static InputStream getInputStream(String path, int mode) {
        try {
            return ActivityThread.currentApplication().getAssets().open(path);
        } catch (IOException notAsset) {
            try {
                return new FileInputStream(path);
            } catch (IOException notFile) {
                return null;
            }
        }
    }
}

/* Stand-in for the host runtime's splash screen interface. */
package io.dcloud.feature.internal.splash;

import android.graphics.Bitmap;

public interface ISplash {
    void setNameText(String name);

    void setImageBitmap(Bitmap bitmap);
}

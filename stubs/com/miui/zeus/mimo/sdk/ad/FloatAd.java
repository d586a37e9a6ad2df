// Stand-in for the MiMo ad SDK (an ad service, not rebuilt): where float ads are docked.
package com.miui.zeus.mimo.sdk.ad;

import android.view.Gravity;

public class FloatAd {
    static int gravity = Gravity.CENTER;

    public static void setGravity(int gravity) {
        FloatAd.gravity = gravity;
    }
}

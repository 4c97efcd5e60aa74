// Stand-in for the Google Mobile Ads SDK's banner size (no ad server here): an anchored adaptive banner
// as wide as asked and a standard banner's 50 dp high.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is fixed at 50 here; the SDK picks it from the device's screen size.
        return new AdSize(width, 50);
    }
}

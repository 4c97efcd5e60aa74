// Stand-in for the Dorlebex ad SDK's interstitial (no ad server here): a load answers on the main
// looper, loaded once the SDK is initialized, else an error; a shown ad closes at once, as nobody is
// there to watch it.
package net.dorlebex.ads.fullscreen.interstial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.dorlebex.sdk.Dorlebex;
import net.dorlebex.sdk.DorlebexError;

public class DorlebexInterstitialAd {
    private final DorlebexInterstitialAdCallback callback;

    private DorlebexInterstitialAd(DorlebexInterstitialAdCallback callback) {
        this.callback = callback;
    }

    public static void load(Context context, DorlebexInterstitialAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Dorlebex.isInitialized()) {
                callback.onAdLoaded(new DorlebexInterstitialAd(callback));
            } else {
                callback.onAdFailedToLoad(new DorlebexError("SDK not initialized"));
            }
        });
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onAdShown(this);
            callback.onAdImpression(this);
            callback.onAdClosed(this);
        });
    }
}

// Stand-in for Unity LevelPlay's interstitial (no ad server here): a load answers on the main looper,
// an error for a missing ad unit id, else a ready ad; a ready ad shows once, then closes at once, as
// nobody is there to watch it.
package com.unity3d.mediation.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public class LevelPlayInterstitialAd {
    private final String adUnitId;
    private LevelPlayInterstitialAdListener listener;
    private boolean ready;

    public LevelPlayInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(new LevelPlayAdError(adUnitId, LevelPlayAdError.ERROR_CODE_INVALID_AD_UNIT_ID, "Invalid ad unit id"));
            } else {
                ready = true;
                listener.onAdLoaded(new LevelPlayAdInfo(adUnitId));
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        // Shows even when no ad is ready, and onAdDisplayFailed, onAdClicked and onAdInfoChanged
        // are never called here; the real ad can report display failures and clicks.
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            LevelPlayAdInfo adInfo = new LevelPlayAdInfo(adUnitId);
            listener.onAdDisplayed(adInfo);
            listener.onAdClosed(adInfo);
        });
    }
}

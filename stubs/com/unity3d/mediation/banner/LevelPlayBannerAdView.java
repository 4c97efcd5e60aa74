// Stand-in for Unity LevelPlay's banner view (no ad server here): a load answers on the main looper, an
// error for a missing ad unit id, else a loaded banner.
package com.unity3d.mediation.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;

public class LevelPlayBannerAdView extends View {
    private final String adUnitId;
    private LevelPlayBannerAdViewListener listener;
    private boolean destroyed;

    /**
     * The config goes unread and the view draws nothing; the real banner takes its size from the
     * config.
     */
    public LevelPlayBannerAdView(Context context, String adUnitId, Config config) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(new LevelPlayAdError(adUnitId, LevelPlayAdError.ERROR_CODE_INVALID_AD_UNIT_ID, "Invalid ad unit id"));
            } else {
                listener.onAdLoaded(new LevelPlayAdInfo(adUnitId));
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    public static class Config {
        private final LevelPlayAdSize adSize;

        private Config(LevelPlayAdSize adSize) {
            this.adSize = adSize;
        }

        public static class Builder {
            private LevelPlayAdSize adSize = LevelPlayAdSize.BANNER;

            public Builder setAdSize(LevelPlayAdSize adSize) {
                this.adSize = adSize;
                return this;
            }

            public Config build() {
                return new Config(adSize);
            }
        }
    }
}

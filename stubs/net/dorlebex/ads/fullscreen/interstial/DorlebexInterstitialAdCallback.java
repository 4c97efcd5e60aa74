// Stand-in for the Dorlebex ad SDK's interstitial callback (the ad SDK can't be had here).
package net.dorlebex.ads.fullscreen.interstial;

import net.dorlebex.sdk.DorlebexError;

public interface DorlebexInterstitialAdCallback {
    void onAdLoaded(DorlebexInterstitialAd dorlebexInterstitialAd);

    void onAdFailedToLoad(DorlebexError dorlebexError);

    void onAdFailedToShow(DorlebexInterstitialAd dorlebexInterstitialAd, DorlebexError dorlebexError);

    void onAdShown(DorlebexInterstitialAd dorlebexInterstitialAd);

    void onAdImpression(DorlebexInterstitialAd dorlebexInterstitialAd);

    void onAdClosed(DorlebexInterstitialAd dorlebexInterstitialAd);
}

// Stand-in for the Dorlebex ad SDK's banner callback (the ad SDK can't be had here).
package net.dorlebex.ads.banner;

import net.dorlebex.sdk.DorlebexError;

public interface DorlebexBannerAdCallback {
    void onAdLoaded();

    void onAdFailedToLoad(DorlebexError dorlebexError);

    void onAdFailedToShow(DorlebexError dorlebexError);

    void onAdShown();

    void onAdClosed();

    void onAdImpression();
}

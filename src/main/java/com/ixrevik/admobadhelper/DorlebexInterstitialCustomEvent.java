/*
 * Adapts the Dorlebex interstitial SDK to AdMob mediation. AdMob calls initialize to start the
 * Dorlebex SDK, then loadInterstitialAd to fetch an ad using the Activity found in the
 * configuration. On success the Dorlebex ad is kept in dorlebexInterstitial, and this adapter is
 * handed to AdMob as the loaded ad, so AdMob's later showAd call shows that stored ad. Dorlebex
 * load errors are converted to AdMob AdErrors. The two version methods parse dotted
 * "major.minor.micro" strings into VersionInfo.
 */
package com.ixrevik.admobadhelper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.dorlebex.sdk.api.Dorlebex;
import com.dorlebex.sdk.api.SDKInitializationListener;
import com.dorlebex.sdk.api.ads.fullscreen.interstitial.InterstitialAd;
import com.dorlebex.sdk.api.ads.fullscreen.interstitial.InterstitialAdCallback;
import com.dorlebex.sdk.api.general.DorlebexError;

import java.util.List;

public class DorlebexInterstitialCustomEvent extends Adapter implements MediationInterstitialAd {

    public static final String TAG = "DorlebexCustomEvent";
    /**
     * Set by each successful load, replacing any earlier ad, and read by showAd; one adapter
     * therefore holds one ad at a time.
     */
    public InterstitialAd dorlebexInterstitial;
    /**
     * Null until it is assigned; showAd checks for that before reporting a failure.
     */
    public MediationInterstitialAdCallback interstitialAdCallback;

    @Override
    public void initialize(Context context, InitializationCompleteCallback callback, List<MediationConfiguration> mediationConfigurations) {
        Log.i(TAG, "Initializing Dorlebex SDK");
        // Success and failure are forwarded to AdMob's callback, with the Dorlebex error text passed
        // on unchanged.
        Dorlebex.initialize(context, "YOUR_DORLEBEX_PUBLISHER_ID", "YOUR_DORLEBEX_SECURITY_TOKEN", new SDKInitializationListener() {
            @Override
            public void onInitSuccess() {
                Log.i(TAG, "Initialization successful");
                callback.onInitializationSucceeded();
            }

            @Override
            public void onInitError(String s) {
                Log.e(TAG, "Initialization Error: " + s);
                callback.onInitializationFailed(s);
            }
        });
    }

    /**
     * Returns at once; AdMob learns the outcome only later, through a single onSuccess or
     * onFailure call on callback.
     */
    @Override
    public void loadInterstitialAd(MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration, MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
        Log.i(TAG, "Loading Dorlebex Interstitial Ad");
        Context context = mediationInterstitialAdConfiguration.getContext();

        // Dorlebex loading needs an Activity; any other Context fails at once with
        // ERROR_CODE_INVALID_REQUEST and no request is made.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            InterstitialAd.load(activity, new InterstitialAdCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    dorlebexInterstitial = interstitialAd;
                    // The adapter itself is given to AdMob as the loaded ad, so AdMob's later
                    // showAd call lands here and uses dorlebexInterstitial.
                    callback.onSuccess(DorlebexInterstitialCustomEvent.this);
                }

                @Override
                public void onAdFailedToLoad(DorlebexError dorlebexError) {
                    // For example, a Dorlebex error with code 10404 reaches AdMob as
                    // ERROR_CODE_NO_FILL with the Dorlebex message and the domain "Dorlebex".
                    AdError adError = convertDorlebexErrorToAdError(dorlebexError);
                    callback.onFailure(adError);
                }

                @Override
                public void onAdImpression() {
                }

                @Override
                public void onAdFailedToShow(DorlebexError dorlebexError) {
                }

                @Override
                public void onAdClosed(InterstitialAd interstitialAd) {
                }

                @Override
                public void onAdShown(InterstitialAd interstitialAd) {
                }
            });
        } else {
            Log.e(TAG, "Context is not an Activity. Dorlebex Interstitial ad cannot be loaded.");
            // AdError arguments are the code, the message and the domain, in that order.
            callback.onFailure(new AdError(
                    AdRequest.ERROR_CODE_INVALID_REQUEST,
                    "Context must be an Activity",
                    "Dorlebex"));
        }
    }

    /**
     * The context argument is not used, because Dorlebex show() takes no parameters.
     */
    @Override
    public void showAd(Context context) {
        Log.i(TAG, "Showing Dorlebex Interstitial Ad");

        // Shows only after a successful load that Dorlebex still reports as loaded. Otherwise a
        // failure is reported, but only if interstitialAdCallback has been set.
        if (dorlebexInterstitial != null && dorlebexInterstitial.isLoaded()) {
            dorlebexInterstitial.show();
        } else {
            Log.e(TAG, "Dorlebex Interstitial ad is not ready to show.");

            if (interstitialAdCallback != null) {
                AdError adError = new AdError(
                        AdRequest.ERROR_CODE_INTERNAL_ERROR,
                        "Interstitial ad is not ready",
                        "Dorlebex");
                interstitialAdCallback.onAdFailedToShow(adError);
            }
        }
    }

    /**
     * Code 101 becomes ERROR_CODE_NETWORK_ERROR and 10404 becomes ERROR_CODE_NO_FILL; any other
     * code becomes 0, with the Dorlebex message and domain "Dorlebex" kept.
     */
    public AdError convertDorlebexErrorToAdError(DorlebexError adapterError) {
        int errorCode = 0;
        String errorMessage = adapterError.getMessage();

        // Maps Dorlebex error codes onto AdMob error codes
        switch (adapterError.getErrorCode()) {
            case 101:
                errorCode = AdRequest.ERROR_CODE_NETWORK_ERROR;
                break;
            case 10404:
                errorCode = AdRequest.ERROR_CODE_NO_FILL;
                break;
            default:
                break;
        }
        return new AdError(errorCode, errorMessage, "Dorlebex");
    }


    /**
     * Splitting "1.0.0" on a literal dot gives ["1","0","0"], so the result is VersionInfo(1, 0,
     * 0); the escaped regex is needed because a bare "." matches every character and the split
     * would return no parts.
     */
    @Override
    public VersionInfo getVersionInfo() {
        String versionString = "1.0.0";
        String[] splits = versionString.split("\\.");

        if (splits.length >= 3) {
            int major = Integer.parseInt(splits[0]);
            int minor = Integer.parseInt(splits[1]);
            int micro = Integer.parseInt(splits[2]);
            return new VersionInfo(major, minor, micro);
        }
        return new VersionInfo(0, 0, 0);
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        // Uses the same parsing on the version string Dorlebex reports; a part that is not a plain
        // integer, such as "3b", makes parseInt throw a NumberFormatException, and nothing here
        // catches it.
        String versionString = Dorlebex.getSDKVersion();
            String[] splits = versionString.split("\\.");
            if (splits.length >= 3) {
                int major = Integer.parseInt(splits[0]);
                int minor = Integer.parseInt(splits[1]);
                int micro = Integer.parseInt(splits[2]);
                return new VersionInfo(major, minor, micro);
            }
        return new VersionInfo(0, 0, 0);
    }
}

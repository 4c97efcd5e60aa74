/*
 * Robolectric shadows that replace the game callbacks of the ad helpers and the activity. Each
 * replacement appends a tagged string to one static list. Common's callbacks are declared native
 * and would otherwise need a native implementation to run. Tests clear the list before acting and
 * compare it with an expected list, so both which callbacks fired and their order are checked.
 * Only the callbacks declared here are replaced; all other helper methods run as written.
 */
package com.ixrevik.fun.learning.games.kids.abc;

import com.ixrevik.admobadhelper.AdmobAdaptiveBannerAdHelper;
import com.ixrevik.admobadhelper.AdmobExitInterstitialAdHelper;
import com.ixrevik.admobadhelper.AdmobInterstitialAdHelper;
import com.ixrevik.admobadhelper.DorlebexBannerAdHelper;
import com.ixrevik.admobadhelper.DorlebexFullScreenAdHelper;
import com.ixrevik.admobadhelper.UnityBannerAdHelper;
import com.ixrevik.admobadhelper.UnityInterstitialAdHelper;
import com.ixrevik.common.Common;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Shadows that stand where the native game receives its callbacks; each call is recorded. */
public final class NativeCallbacks {
    /**
     * An ArrayList keeps insertion order, which the tests compare. Plain strings let the expected
     * lists be written literally.
     */
    public static final List<String> calls = new ArrayList<>();

    private NativeCallbacks() {
    }

    /** The ad helpers' callbacks, recorded as "Shadow:Callback:adId". */
    @Implements(AdmobAdaptiveBannerAdHelper.class)
    public static class AdmobBanner {
        /**
         * Banner shadows record only Loaded and Error; the interstitial and full-screen shadows
         * also record Complete.
         */
        @Implementation
        protected void AdLoadedCallback(String adId) {
            // adId is the position name the test passed to nativeInit, so the entry shows which
            // placement answered.
            calls.add("AdmobBanner:Loaded:" + adId);
        }

        @Implementation
        protected void AdErrorCallback(String adId) {
            calls.add("AdmobBanner:Error:" + adId);
        }
    }

    /**
     * Robolectric matches shadow methods by name and parameter types, so these must match the
     * helper's callbacks exactly, or the real methods run.
     */
    @Implements(AdmobInterstitialAdHelper.class)
    public static class AdmobInterstitial {
        @Implementation
        protected void AdLoadedCallback(String adId) {
            calls.add("AdmobInterstitial:Loaded:" + adId);
        }

        @Implementation
        protected void AdErrorCallback(String adId) {
            calls.add("AdmobInterstitial:Error:" + adId);
        }

        /**
         * The tests expect exactly one Complete per helper after its Loaded.
         */
        @Implementation
        protected void AdCompleteCallback(String adId) {
            calls.add("AdmobInterstitial:Complete:" + adId);
        }
    }

    @Implements(AdmobExitInterstitialAdHelper.class)
    public static class AdmobExit {
        /**
         * Kept apart from AdmobInterstitial so reports from the exit interstitial carry their own
         * AdmobExit prefix.
         */
        @Implementation
        protected void AdLoadedCallback(String adId) {
            calls.add("AdmobExit:Loaded:" + adId);
        }

        @Implementation
        protected void AdErrorCallback(String adId) {
            calls.add("AdmobExit:Error:" + adId);
        }

        @Implementation
        protected void AdCompleteCallback(String adId) {
            calls.add("AdmobExit:Complete:" + adId);
        }
    }

    @Implements(DorlebexBannerAdHelper.class)
    public static class DorlebexBanner {
        /**
         * A Dorlebex banner that was disposed before its load answered must never reach this
         * shadow.
         */
        @Implementation
        protected void AdLoadedCallback(String adId) {
            calls.add("DorlebexBanner:Loaded:" + adId);
        }

        @Implementation
        protected void AdErrorCallback(String adId) {
            calls.add("DorlebexBanner:Error:" + adId);
        }
    }

    @Implements(DorlebexFullScreenAdHelper.class)
    public static class DorlebexFullScreen {
        /**
         * Shares the Loaded, Error, Complete pattern of the other full-screen shadows, each under
         * its own prefix.
         */
        @Implementation
        protected void AdLoadedCallback(String adId) {
            calls.add("DorlebexFullScreen:Loaded:" + adId);
        }

        @Implementation
        protected void AdErrorCallback(String adId) {
            calls.add("DorlebexFullScreen:Error:" + adId);
        }

        @Implementation
        protected void AdCompleteCallback(String adId) {
            calls.add("DorlebexFullScreen:Complete:" + adId);
        }
    }

    @Implements(UnityBannerAdHelper.class)
    public static class UnityBanner {
        /**
         * The Unity banner reports from nativeInit itself, so these entries appear without any
         * nativeLoadAd.
         */
        @Implementation
        protected void AdLoadedCallback(String adId) {
            calls.add("UnityBanner:Loaded:" + adId);
        }

        @Implementation
        protected void AdErrorCallback(String adId) {
            calls.add("UnityBanner:Error:" + adId);
        }
    }

    @Implements(UnityInterstitialAdHelper.class)
    public static class UnityInterstitial {
        /**
         * The Unity interstitial also reports Error straight from an init with an empty ad unit.
         */
        @Implementation
        protected void AdLoadedCallback(String adId) {
            calls.add("UnityInterstitial:Loaded:" + adId);
        }

        @Implementation
        protected void AdErrorCallback(String adId) {
            calls.add("UnityInterstitial:Error:" + adId);
        }

        @Implementation
        protected void AdCompleteCallback(String adId) {
            calls.add("UnityInterstitial:Complete:" + adId);
        }
    }

    /** The purchase and rating callbacks of the game's activity. */
    @Implements(Common.class)
    public static class Game extends ShadowActivity {
        /**
         * Game extends ShadowActivity because Common is an activity; that keeps shadowOf(activity)
         * working for calls such as getNextStartedActivity.
         */
        @Implementation
        protected void OnInAppPurchaseComplete(String sku) {
            // Recorded with the product id, such as OnInAppPurchaseComplete:premium_user.
            calls.add("OnInAppPurchaseComplete:" + sku);
        }

        @Implementation
        protected void OnInAppPurchaseError(String sku) {
            calls.add("OnInAppPurchaseError:" + sku);
        }

        /**
         * Static, matching the static native declaration, so it is recorded whichever activity
         * instance is current.
         */
        @Implementation
        protected static void rateUsCompleted() {
            calls.add("rateUsCompleted");
        }
    }
}

/*
 * Quiz activity built on Common that adds setup steps a concrete game calls itself: drawing into
 * the display cutout, and creating each ad network's singleton helpers through their getInstance
 * calls. Only the AdMob adaptive banner is tied to the lifecycle. Its static adHelper receives
 * onPause, onResume and onDestroy after the superclass handlers have run. Each forward is skipped
 * while that helper has not yet been created.
 */
package com.ixrevik.quizcommon;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.ixrevik.admobadhelper.AdmobAdaptiveBannerAdHelper;
import com.ixrevik.admobadhelper.AdmobExitInterstitialAdHelper;
import com.ixrevik.admobadhelper.AdmobInterstitialAdHelper;
import com.ixrevik.admobadhelper.DorlebexBannerAdHelper;
import com.ixrevik.admobadhelper.DorlebexFullScreenAdHelper;
import com.ixrevik.admobadhelper.UnityBannerAdHelper;
import com.ixrevik.admobadhelper.UnityInterstitialAdHelper;
import com.ixrevik.android.common.AudioRecordingManager;
import com.ixrevik.common.Common;

/**
 * Quiz game activity: creates the ad helpers that the native game drives, once each ad SDK is
 * ready, and hands the activity's pause, resume and destroy on to the AdMob banner.
 */
public class CommonQuizApp extends Common {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AudioRecordingManager's static methods need the activity and recorder that this sets.
        new AudioRecordingManager(this);
    }

    /**
     * Lets the game draw under a display cutout on the short edges.
     */
    protected void setSafeAreaInsets() {
        // layoutInDisplayCutoutMode exists only from API 28 (P); on older versions the window
        // attributes are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }
    }

    protected void initializeAdMobAdHelper() {
        // Each getInstance is called only to create its helper, and the return values are dropped;
        // the tests afterwards check each helper's static adHelper.
        AdmobAdaptiveBannerAdHelper.getInstance(this);
        AdmobInterstitialAdHelper.getInstance(this);
        AdmobExitInterstitialAdHelper.getInstance(this);
    }

    protected void initializeDorlebexAdHelper() {
        DorlebexBannerAdHelper.getInstance(this);
        DorlebexFullScreenAdHelper.getInstance(this);
    }

    protected void initializeUnityAdHelper() {
        UnityBannerAdHelper.getInstance(this);
        UnityInterstitialAdHelper.getInstance(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // adHelper stays null until initializeAdMobAdHelper runs, which can come after the
        // activity has already resumed, so lifecycle calls before then do nothing.
        if (AdmobAdaptiveBannerAdHelper.adHelper != null) {
            AdmobAdaptiveBannerAdHelper.adHelper.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AdmobAdaptiveBannerAdHelper.adHelper != null) {
            AdmobAdaptiveBannerAdHelper.adHelper.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is destroyed only after the superclass has torn down the activity.
        if (AdmobAdaptiveBannerAdHelper.adHelper != null) {
            AdmobAdaptiveBannerAdHelper.adHelper.onDestroy();
        }
    }
}

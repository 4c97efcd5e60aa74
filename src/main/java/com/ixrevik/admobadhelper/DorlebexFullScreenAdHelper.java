/*
 * Loads and shows one interstitial ad at a time for native game code. Static native* methods queue
 * message codes on mHandler, which calls init, loadAd or disposeAd on the thread that built the
 * helper. The required order is INIT, then AdLoadedCallback, then LOAD_AD to show. Because
 * onAdShown drops the ad, each further showing needs another init. SDK callbacks report load
 * success, load or show failure, and closing back to native code with the stored adId.
 */
package com.ixrevik.admobadhelper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import net.dorlebex.ads.fullscreen.interstial.DorlebexInterstitialAd;
import net.dorlebex.ads.fullscreen.interstial.DorlebexInterstitialAdCallback;
import net.dorlebex.sdk.DorlebexError;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Bridges native game code to a Dorlebex interstitial. init requests the ad, and the LOAD_AD message
 * shows the ad delivered to onAdLoaded.
 */
public class DorlebexFullScreenAdHelper implements DorlebexInterstitialAdCallback {
    private Cocos2dxActivity mActivity;

    private static final String LOG_TAG = "GsAdsLog : ";
    /**
     * Id from the latest init, echoed in every native callback.
     */
    private String adId;

    /**
     * Codes sent by the native* methods and matched in mHandler's switch; HIDE reaches an empty
     * method.
     */
    private static final int DORLEBEX_HELPER_INIT = 1;
    private static final int DORLEBEX_HELPER_LOAD_AD = 2;
    private static final int DORLEBEX_HELPER_DISPOSE = 3;
    private static final int DORLEBEX_HELPER_HIDE = 4;

    protected static final int USE_LOCATION_NONE = 0;
    protected static final int USE_LOCATION_COARSE = 1;
    protected static final int USE_LOCATION_FINE = 2;
    protected int mParent;

    /**
     * Static so native* can post to it; building another helper rebinds it to the new instance.
     */
    private static Handler mHandler;
    private native void initJNI(Object mInstance);

    private native void AdLoadedCallback(String adId);

    private native void AdErrorCallback(String adId);

    private native void AdCancelledCallback(String adId);

    private native void AdCompleteCallback(String adId);

    /**
     * The loaded ad waiting to be shown. onAdLoaded sets it, and onAdShown, init and disposeAd
     * clear it.
     */
    private DorlebexInterstitialAd mAdView;


    public static DorlebexFullScreenAdHelper adHelper;
    /**
     * Synchronized lazy creation. The first call needs a thread with a Looper, since the
     * constructor builds a Handler for that thread.
     */
    public static synchronized DorlebexFullScreenAdHelper getInstance(Cocos2dxActivity activity) {

        if (adHelper == null) {
            adHelper = new DorlebexFullScreenAdHelper(activity);
        }

        return adHelper;
    }

    public DorlebexFullScreenAdHelper(final Cocos2dxActivity mActivity) {
        this.mActivity = mActivity;

        try {
            this.initJNI(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same dispatch as the banner helpers; unknown codes reach only the base handler.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DORLEBEX_HELPER_INIT:
                        InitMessage params = (InitMessage) msg.obj;
                        init(params.adUnitId, params.adId );
                        break;
                    case DORLEBEX_HELPER_LOAD_AD:
                        loadAd();
                        break;
                    case DORLEBEX_HELPER_DISPOSE:
                        disposeAd();
                        break;
                    case DORLEBEX_HELPER_HIDE:
                        hideAd();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Payload for INIT. Its package-private adId and constructor are enough for nativeInit in this
     * class.
     */
    public static class InitMessage {
        public String adUnitId;
        String adId;

        InitMessage(String adUnitId, String adId) {
            this.adUnitId = adUnitId;
            this.adId = adId;
        }
    }

    /**
     * The SDK's static load returns nothing, so a failure can only arrive through
     * onAdFailedToLoad.
     */
    private void initAdView(String adUnitId) {
        Log.d(LOG_TAG, "DorlebexFullScreenAdHelper::initAdView");
        // The loaded ad is delivered through onAdLoaded
        DorlebexInterstitialAd.load(
                this.mActivity,
                this
        );
    }

    /**
     * Drops any unshown ad before requesting a new one, so a show after a re-init waits for the
     * new load.
     */
    private void init(final String adUnitId, final String adId) {
        Log.d(LOG_TAG, "DorlebexFullScreenAdHelper::init");

        if (mAdView != null) {
            mAdView = null;
        }

        initAdView(adUnitId);

        this.adId = adId;
    }

    /**
     * Shows the ad instead of loading it. Does nothing before onAdLoaded has stored an ad, once
     * that ad has been shown, or after disposeAd.
     */
    private void loadAd() {
        Log.d(LOG_TAG, "DorlebexFullScreenAdHelper::loadAd");

        if (mAdView != null) {
            mAdView.show();
        }
    }

    /**
     * Empty, so HIDE messages and disposeAd's call to it have no effect.
     */
    private void hideAd() {

    }

    /**
     * Forgets the loaded ad without closing anything on screen, so a later LOAD_AD does nothing
     * until init loads again.
     */
    private void disposeAd() {
        Log.d(LOG_TAG, "DorlebexFullScreenAdHelper::disposeAd");
        hideAd();
        if (mAdView != null) {
            mAdView = null;
        }
    }

    /**
     * Queues init from the native thread. If no helper exists yet, mHandler is null and the
     * exception is only printed.
     */
    private static void nativeInit(String adUnitId, String adId) {
        Log.d(LOG_TAG, "DorlebexFullScreenAdHelper::nativeInit");

        try {
            final Message msg = new Message();
            msg.what = DORLEBEX_HELPER_INIT;
            msg.obj = new InitMessage(adUnitId, adId);
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void nativeDispose() {
        Log.d(LOG_TAG, "DorlebexFullScreenAdHelper::nativeDispose");

        try {
            final Message msg = new Message();
            msg.what = DORLEBEX_HELPER_DISPOSE;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void nativeHide() {
        Log.d(LOG_TAG, "DorlebexFullScreenAdHelper::nativeHide");

        try {
            final Message msg = new Message();
            msg.what = DORLEBEX_HELPER_HIDE;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A show request sent before onAdLoaded is ignored and is not retried.
     */
    private static void nativeLoadAd() {
        Log.d(LOG_TAG, "DorlebexFullScreenAdHelper::nativeLoadAd");

        try {
            final Message msg = new Message();
            msg.what = DORLEBEX_HELPER_LOAD_AD;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(DorlebexInterstitialAd dorlebexInterstitialAd) {
        Log.d(LOG_TAG, "DorlebexFullScreenAdHelper::onAdLoaded");
        this.mAdView = dorlebexInterstitialAd;
        AdLoadedCallback(adId);
    }

    @Override
    public void onAdFailedToLoad(DorlebexError dorlebexError) {
        Log.d(LOG_TAG, "DorlebexFullScreenAdHelper::onAdFailedToLoad("+dorlebexError.getMessage()+")");
        AdErrorCallback(adId);
    }

    @Override
    public void onAdFailedToShow(DorlebexInterstitialAd dorlebexInterstitialAd, DorlebexError dorlebexError) {
        AdErrorCallback(adId);
    }

    @Override
    public void onAdShown(DorlebexInterstitialAd dorlebexInterstitialAd) {
        this.mAdView = null;
    }

    @Override
    public void onAdImpression(DorlebexInterstitialAd dorlebexInterstitialAd) {

    }

    @Override
    public void onAdClosed(DorlebexInterstitialAd dorlebexInterstitialAd) {
        Log.d(LOG_TAG, "DorlebexFullScreenAdHelper::onAdClosed");
        AdCompleteCallback(adId);
    }
}

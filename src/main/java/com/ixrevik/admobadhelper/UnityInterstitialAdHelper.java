/*
 * Bridges native game code to a LevelPlay interstitial ad. The static native* entry points wrap
 * each request in a Message and post it to the shared static Handler. Its handleMessage dispatches
 * on the message code to init, loadAd, disposeAd or hideAd, on the thread that built the helper.
 * init builds the ad object, attaches a listener and starts a load. The listener reports load,
 * error and close events back through the native callbacks, tagged with the stored adId. A helper
 * must be constructed before any native* call, because the constructor is what creates the
 * handler.
 */
package com.ixrevik.admobadhelper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class UnityInterstitialAdHelper {
    private static final String LOG_TAG = "GsAdsLog : ";

    //native callbacks
    private native void initJNI(Object ref);
    private native void AdLoadedCallback(String adId);
    private native void AdErrorCallback(String adId);
    private native void AdCancelledCallback(String adId);
    private native void AdCompleteCallback(String adId);

    private Cocos2dxActivity mActivity;
    private LevelPlayInterstitialAd mAdView;
    /**
     * Callback id from the latest init; the listener reads this field each time an event fires
     * rather than keeping a copy.
     */
    private String adId;
    protected int mParent;
    protected static final int USE_LOCATION_NONE = 0;
    protected static final int USE_LOCATION_COARSE = 1;
    protected static final int USE_LOCATION_FINE = 2;

    /**
     * Message codes for the handler switch; each native* method sends exactly one of them, and
     * only nativeInit attaches an object.
     */
    private static final int UNITY_HELPER_INIT = 1;
    private static final int UNITY_HELPER_LOAD_AD = 2;
    private static final int UNITY_HELPER_DISPOSE = 3;
    private static final int UNITY_HELPER_HIDE = 4;
    public static UnityInterstitialAdHelper adHelper;


    /**
     * Lazily creates one shared instance under the class lock; later calls return it and ignore
     * their activity argument.
     */
    public static synchronized UnityInterstitialAdHelper getInstance(Cocos2dxActivity activity) {
        if (adHelper == null) {
            adHelper = new UnityInterstitialAdHelper(activity);
        }
        return adHelper;
    }


    /**
     * The constructor is public, so each new instance also replaces the static handler; the
     * native* methods then reach whichever instance was built last.
     */
    public UnityInterstitialAdHelper(Cocos2dxActivity activity) {
        mActivity = activity;

        try {
            // Hands this instance to native code; a failure is only printed, and construction
            // carries on.
            initJNI(this);  // hook up to native
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        //handler
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case UNITY_HELPER_INIT:
                        // The cast holds because only nativeInit sends this code, and it always
                        // sets obj to an InitMessage.
                        InitMessage message = (InitMessage) msg.obj;
                        UnityInterstitialAdHelper.this.init(message.adUnitId, message.adId);
                        break;

                    case UNITY_HELPER_LOAD_AD:
                        UnityInterstitialAdHelper.this.loadAd();
                        break;

                    case UNITY_HELPER_DISPOSE:
                        UnityInterstitialAdHelper.this.disposeAd();
                        break;

                    case UNITY_HELPER_HIDE:
                        UnityInterstitialAdHelper.this.hideAd();
                        break;
                }

                super.handleMessage(msg);
            }
        };
    }

    /**
     * Replaces mAdView with a new ad for the unit and starts loading it at once; nothing is shown
     * until loadAd finds it ready.
     */
    private void initAdView(String adUnitId) {
        Log.d(LOG_TAG, "UnityInterstitialAdHelper::initAdView");
        mAdView = new LevelPlayInterstitialAd(adUnitId);

        mAdView.setListener(new LevelPlayInterstitialAdListener() {
            @Override
            public void onAdLoaded(LevelPlayAdInfo adInfo) {
                Log.d(LOG_TAG, "UnityInterstitialAdHelper::onAdLoaded");
                AdLoadedCallback(adId);
            }

            @Override
            public void onAdLoadFailed(LevelPlayAdError error) {
                Log.d(LOG_TAG, "UnityInterstitialAdHelper::onAdLoadFailed " + error.getErrorMessage());
                AdErrorCallback(adId);
            }

            @Override
            public void onAdDisplayed(LevelPlayAdInfo adInfo) {

            }

            // Load failures and display failures map to the same error callback, so native code
            // cannot tell them apart.
            @Override
            public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
                AdErrorCallback(adId);
            }

            @Override
            public void onAdClicked(LevelPlayAdInfo adInfo) {

            }

            @Override
            public void onAdClosed(LevelPlayAdInfo adInfo) {
                // Closing the shown ad is reported as completion; displayed, clicked and
                // info-changed events send nothing.
                AdCompleteCallback(adId);
            }

            @Override
            public void onAdInfoChanged(LevelPlayAdInfo adInfo) {

            }
        });

        // Load an ad.
        mAdView.loadAd();
    }

    /**
     * Carries both strings through Message.obj, which holds a single object.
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
     * Drops the reference to any earlier ad object, then builds and loads a new one for adUnitId.
     */
    private void init(String adUnitId, String adCBId) {
        Log.d(LOG_TAG, "UnityInterstitialAdHelper::init");

        if (mAdView != null) {
            mAdView = null;
        }

        initAdView(adUnitId);
        adId = adCBId;
    }

    private void loadAd() {
        Log.d(LOG_TAG, "UnityInterstitialAdHelper::loadAd");

        // Despite its name this shows the ad, and only if one has finished loading; otherwise it
        // does nothing and sends no callback.
        if (mAdView != null && mAdView.isAdReady()) {
            mAdView.showAd(mActivity);
        }
    }

    /**
     * Only logs; nothing is hidden here.
     */
    private void hideAd() {
        Log.d(LOG_TAG, "UnityInterstitialAdHelper::hideAd");
    }

    /**
     * After this, loadAd does nothing until init builds a new ad object.
     */
    private void disposeAd() {
        Log.d(LOG_TAG, "UnityInterstitialAdHelper::disposeAd");
        hideAd();
        if (mAdView != null) {
            mAdView = null;
        }
    }

    //handler
    private static Handler mHandler;

    //jni
    private static void nativeInit(String adUnitId, String adCBId) {
        // Runs on the caller's thread and returns at once; the ad is created later, when the
        // handler's thread processes the message.
        Log.d(LOG_TAG, "UnityInterstitialAdHelper::nativeInit");
        try {
            Message msg = new Message();
            msg.what = UNITY_HELPER_INIT;
            msg.obj = new InitMessage(adUnitId, adCBId);
            // With no helper constructed, mHandler is null, so sendMessage throws and the catch
            // only prints it, losing the request.
            mHandler.sendMessage(msg);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void nativeDispose() {
        Log.d(LOG_TAG, "UnityInterstitialAdHelper::nativeDispose");
        try {
            Message msg = new Message();
            msg.what = UNITY_HELPER_DISPOSE;
            mHandler.sendMessage(msg);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void nativeHide() {
        Log.d(LOG_TAG, "UnityInterstitialAdHelper::nativeHide");
        try {
            Message msg = new Message();
            msg.what = UNITY_HELPER_HIDE;
            mHandler.sendMessage(msg);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a show attempt; see loadAd for when it does nothing.
     */
    private static void nativeLoadAd() {
        Log.d(LOG_TAG, "UnityInterstitialAdHelper::nativeLoadAd");
        try {
            Message msg = new Message();
            msg.what = UNITY_HELPER_LOAD_AD;
            mHandler.sendMessage(msg);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}

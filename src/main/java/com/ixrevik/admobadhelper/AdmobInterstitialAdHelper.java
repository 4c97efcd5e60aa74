/*
 * Preloads and shows an AdMob full-screen interstitial for a Cocos2d-x activity, and is driven
 * from native code. getInstance builds the single helper, which registers itself with native code
 * and creates a static Handler; the static native* entry points post messages that the Handler
 * runs on its own thread. nativeInit starts an asynchronous load whose callback stores the ad in
 * mAdView and reports to native code. nativeLoadAd then shows the stored ad, and the full-screen
 * callbacks report dismissal or a show failure. mAdView is the shared state: a completed load sets
 * it, and init, a failed load, the ad being shown or dispose clears it.
 */
package com.ixrevik.admobadhelper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdmobInterstitialAdHelper extends AdListener {
    public static final String LOG_TAG = "GsAdsLog : ";
    public static final int ADMOB_HELPER_INIT = 1;
    public static final int ADMOB_HELPER_LOAD_AD = 2;
    public static final int ADMOB_HELPER_DISPOSE = 3;
    public static final int ADMOB_HELPER_HIDE = 4;

    /**
     * The single instance from getInstance; the constructor also sets the static mActivity and
     * mHandler.
     */
    public static AdmobInterstitialAdHelper adHelper;
    public static Cocos2dxActivity mActivity;
    public int mParent;
    public String adId;
    public static Handler mHandler;
    /**
     * The loaded ad waiting to be shown; it is null while loading, after a failed load, once shown
     * and after dispose.
     */
    public InterstitialAd mAdView;
    /**
     * The callback of the newest load; onAdLoaded compares against it to drop results from loads
     * that a later init has replaced.
     */
    private InterstitialAdLoadCallback mLoadCallback;

    public native void initJNI(Object helper);

    public native void AdLoadedCallback(String adId);

    public native void AdErrorCallback(String adId);

    public native void AdCompleteCallback(String adId);

    public native void AdCancelledCallback(String adId);

    /**
     * Creates the helper on the first call and returns it afterwards, ignoring later activity
     * arguments. It must run before the native* methods, which post to the mHandler it creates.
     */
    public static synchronized AdmobInterstitialAdHelper getInstance(Cocos2dxActivity activity) {
        if (adHelper == null) {
            adHelper = new AdmobInterstitialAdHelper(activity);
        }

        return adHelper;
    }

    public AdmobInterstitialAdHelper(Cocos2dxActivity mActivity) {
        AdmobInterstitialAdHelper.mActivity = mActivity;

        try {
            initJNI(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Bound to the looper of the thread running the constructor: each message code maps to one
        // method, unknown codes are ignored, and exceptions are printed and logged.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case ADMOB_HELPER_INIT:
                            InitMessage initMsg = (InitMessage) msg.obj;
                            init(initMsg.adUnitId, initMsg.adId);
                            break;
                        case ADMOB_HELPER_LOAD_AD:
                            loadAd();
                            break;
                        case ADMOB_HELPER_DISPOSE:
                            disposeAd();
                            break;
                        case ADMOB_HELPER_HIDE:
                            hideAd();
                            break;
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e(LOG_TAG, "Error handling message: " + ex.getMessage());
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Starts an asynchronous load and returns before any result arrives. The callback is assigned
     * to mLoadCallback while the argument is evaluated, so the field already names it before load
     * is called and before any result can come back.
     */
    public void initAdView(String adUnitId, String adId) {
        Log.d(LOG_TAG, "AdmobInterstitialAdHelper::initAdView");
        try {
            AdRequest adRequest = getAdRequestInstance();
            InterstitialAd.load(mActivity, adUnitId, adRequest, mLoadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // A later init has started another load, so this ad is stale.
                    if (mLoadCallback != this) {
                        return;
                    }
                    // The ad is kept until loadAd shows it, and native code hears of success only
                    // when a non-null ad arrives.
                    mAdView = interstitialAd;
                    if (mAdView != null) {
                        AdLoadedCallback(adId);
                    }

                    // The full-screen callbacks use the adId captured for this load: dismissal
                    // reports completion, and a failure to show reports an error.
                    mAdView.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d(LOG_TAG, "AdmobInterstitialAdHelper::onAdDismissedFullScreenContent");
                            AdCompleteCallback(adId);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d(LOG_TAG, "AdmobInterstitialAdHelper::onAdFailedToShowFullScreenContent" + adError);
                            AdErrorCallback(adId);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Clearing the reference once the ad is on screen stops a second
                            // loadAd from showing it again, so the next ad needs another
                            // nativeInit.
                            mAdView = null;
                            Log.d(LOG_TAG, "AdmobInterstitialAdHelper::onAdShowedFullScreenContent");
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i(LOG_TAG, loadAdError.getMessage());
                    // A failed load leaves nothing to show and reports an error for this adId.
                    mAdView = null;
                    AdErrorCallback(adId);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clearing mAdView first means a loadAd that runs before the new load finishes shows nothing
     * rather than the previous ad.
     */
    public void init(String adUnitId, String adId) {
        Log.d(LOG_TAG, "AdmobInterstitialAdHelper::init");

        try {
            mAdView = null;
            this.adId = adId;
            initAdView(adUnitId, adId);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(LOG_TAG, "Error initializing: " + ex.getMessage());
        }
    }

    /**
     * Builds a request with no extra settings, and returns null if building throws.
     */
    public AdRequest getAdRequestInstance() {
        try {
            return new AdRequest.Builder().build();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(LOG_TAG, "Error creating ad request: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Despite its name, this shows the stored interstitial; with no ad loaded it does nothing and
     * sends no callback. An exception from show is reported to native code as an error.
     */
    public void loadAd() {
        Log.d(LOG_TAG, "AdmobInterstitialAdHelper::loadAd");
        try {
            if (mAdView != null)
                mAdView.show(mActivity);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            AdErrorCallback(this.adId);
        }
    }

    /**
     * Only logs, because a shown interstitial is closed by the user, not by this helper.
     */
    public void hideAd() {
        Log.d(LOG_TAG, "AdmobInterstitialAdHelper::hideAd");
    }

    /**
     * Drops the stored ad, so later loadAd calls show nothing until the next init.
     */
    public void disposeAd() {
        Log.d(LOG_TAG, "AdmobInterstitialAdHelper::disposeAd");
        try {
            if (mAdView != null) {
                mAdView = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdClosed() {
        Log.d(LOG_TAG, "AdmobInterstitialAdHelper::onAdClosed");
        try {
            if (mAdView != null) {
                AdCompleteCallback(this.adId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts init to the Handler, so the load begins when the message is handled, not during this
     * call. If getInstance has not yet run, the send throws inside the try and the error is
     * printed.
     */
    static public void nativeInit(String adUnitId, String adId) {
        Log.d(LOG_TAG, "AdmobInterstitialAdHelper::nativeInit");
        try {
            Message msg = new Message();
            msg.what = AdmobInterstitialAdHelper.ADMOB_HELPER_INIT;
            msg.obj = new AdmobInterstitialAdHelper.InitMessage(adUnitId, adId);
            mHandler.sendMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static public void nativeDispose() {
        Log.d(LOG_TAG, "AdmobInterstitialAdHelper::nativeDispose");
        try {
            Message msg = new Message();
            msg.what = AdmobInterstitialAdHelper.ADMOB_HELPER_DISPOSE;
            mHandler.sendMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static public void nativeHide() {
        Log.d(LOG_TAG, "AdmobInterstitialAdHelper::nativeHide");
        try {
            Message msg = new Message();
            msg.what = AdmobInterstitialAdHelper.ADMOB_HELPER_HIDE;
            mHandler.sendMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts a show request, which runs after any init posted earlier, though that ad's load may
     * not have finished by then.
     */
    static public void nativeLoadAd() {
        Log.d(LOG_TAG, "AdmobInterstitialAdHelper::nativeLoadAd");
        try {
            Message msg = new Message();
            msg.what = AdmobInterstitialAdHelper.ADMOB_HELPER_LOAD_AD;
            mHandler.sendMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Carries nativeInit's arguments to handleMessage.
     */
    public static class InitMessage {
        public String adUnitId;
        public String adId;


        public InitMessage(String adUnitId, String adId) {
            this.adUnitId = adUnitId;
            this.adId = adId;
        }
    }
}

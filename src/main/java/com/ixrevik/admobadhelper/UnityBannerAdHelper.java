/*
 * Places one LevelPlay banner over a Cocos2d-x activity for native game code. As in the other
 * helpers, static native* methods queue message codes on mHandler, which runs init, loadAd, hideAd
 * or disposeAd on the constructing thread. Hide and dispose both destroy the banner, so showing it
 * again needs a fresh init. Listener callbacks report load success or failure to native code with
 * the adId from the last init.
 */
package com.ixrevik.admobadhelper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Bridges native game code to a LevelPlay banner. Unlike the Dorlebex banner, init both attaches and
 * loads the banner, and loadAd only logs.
 */
public class UnityBannerAdHelper implements LevelPlayBannerAdViewListener {
    private Cocos2dxActivity mActivity;

    private static final String LOG_TAG = "GsAdsLog : ";
    /**
     * Id from the last init, returned in the load callbacks and used to choose top or bottom
     * placement.
     */
    private String adId;

    /**
     * Message codes shared by the native* senders and the handler switch.
     */
    private static final int UNITY_HELPER_INIT = 1;
    private static final int UNITY_HELPER_LOAD_AD = 2;
    private static final int UNITY_HELPER_DISPOSE = 3;
    private static final int UNITY_HELPER_HIDE = 4;

    protected static final int USE_LOCATION_NONE = 0;
    protected static final int USE_LOCATION_COARSE = 1;
    protected static final int USE_LOCATION_FINE = 2;
    protected int mParent;

    /**
     * Overlay that holds the banner. init makes it visible, and no method here makes it invisible.
     */
    private RelativeLayout mLayout;


    /**
     * Static so native* methods can reach it; each constructor call replaces it.
     */
    private static Handler mHandler;
    private native void initJNI(Object mInstance);

    private native void AdLoadedCallback(String adId);

    private native void AdErrorCallback(String adId);

    private native void AdCancelledCallback(String adId);

    private native void AdCompleteCallback(String adId);

    /**
     * Current banner, null before init and after hideAd or disposeAd.
     */
    private LevelPlayBannerAdView bannerView;

    @Override
    public void onAdLoaded(LevelPlayAdInfo adInfo) {
        Log.d(LOG_TAG, "UnityBannerAdHelper::onAdLoaded");
        AdLoadedCallback(adId);
    }

    @Override
    public void onAdLoadFailed(LevelPlayAdError error) {
        Log.d(LOG_TAG, "UnityBannerAdHelper::onAdLoadFailed " + error);
        AdErrorCallback(adId);
    }


    public static UnityBannerAdHelper adHelper;
    /**
     * Synchronized lazy creation. The first call must run on a Looper thread because the
     * constructor creates a Handler.
     */
    public static synchronized UnityBannerAdHelper getInstance(Cocos2dxActivity activity) {

        if (adHelper == null) {
            adHelper = new UnityBannerAdHelper(activity);
        }

        return adHelper;
    }

    /**
     * The overlay is added before the handler exists, so any INIT message finds mLayout ready.
     */
    public UnityBannerAdHelper(final Cocos2dxActivity mActivity) {
        this.mActivity = mActivity;

        this.mLayout = new RelativeLayout(this.mActivity);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.mActivity.addContentView(mLayout, layoutParam);

        try {
            this.initJNI(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Dispatch runs on the constructing thread, which also created mLayout, as Android
        // requires for view changes.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UNITY_HELPER_INIT:
                        InitMessage params = (InitMessage) msg.obj;
                        init(params.adUnitId, params.adId );
                        break;
                    case UNITY_HELPER_LOAD_AD:
                        loadAd();
                        break;
                    case UNITY_HELPER_DISPOSE:
                        disposeAd();
                        break;
                    case UNITY_HELPER_HIDE:
                        hideAd();
                        break;
                }
                super.handleMessage(msg);
            }

        };
    }


    /**
     * Carries both init arguments in Message.obj.
     */
    public static class InitMessage {
        public String adUnitId;
        public String adId;

        public InitMessage(String adUnitId, String adId) {
            this.adUnitId = adUnitId;
            this.adId = adId;
        }
    }

    /**
     * Builds a standard BANNER-size view for adUnitId with this helper as its listener; the view
     * is neither attached nor loaded here.
     */
    private void initAdView(String adUnitId) {
        Log.d(LOG_TAG, "UnityBannerAdHelper::initAdView");

        LevelPlayBannerAdView.Config config = new LevelPlayBannerAdView.Config.Builder()
                .setAdSize(LevelPlayAdSize.BANNER)
                .build();

        bannerView = new LevelPlayBannerAdView(mActivity, adUnitId, config);
        bannerView.setBannerListener(this);


    }

    /**
     * Destroys and detaches the banner held in bannerView before building the next, so repeated
     * init calls leave only one live banner in that field.
     */
    public void init(final String adUnitId, final String adId) {

        if (bannerView != null) {
            bannerView.destroy();
            mLayout.removeView(bannerView);
            bannerView = null;
        }

        if (mLayout.getVisibility() == View.INVISIBLE) {
            mLayout.setVisibility(View.VISIBLE);
        }

        this.adId = adId;

        initAdView(adUnitId);

        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // "Menu_Top" places the banner at the top, while any id lacking the case-sensitive "_Top",
        // such as "Menu_Bottom", goes to the bottom. A null adId throws here.
        if (adId.contains("_Top")) {
            adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        bannerView.setLayoutParams(adParams);
        mLayout.addView(bannerView);

        // Loads only after attaching; the result arrives in onAdLoaded or onAdLoadFailed.
        bannerView.loadAd();


    }

    public void loadAd() {
        Log.d(LOG_TAG, "UnityBannerAdHelper::loadAd");
    }

    /**
     * Destroys the banner and clears the field, so a second hide, or a dispose afterwards, does
     * nothing.
     */
    public void hideAd() {
        Log.d(LOG_TAG, "UnityBannerAdHelper::hideAd");

        if (bannerView != null) {
            bannerView.destroy();
        }
        bannerView = null;
    }

    /**
     * Same as hideAd, with no further cleanup.
     */
    public void disposeAd() {
        Log.d(LOG_TAG, "UnityBannerAdHelper::disposeAd");
        hideAd();
    }



    /**
     * Called from native code and only queues. If no helper has been built, mHandler is null and
     * the exception is printed.
     */
    private static void nativeInit(String adUnitId, String adId) {
        Log.d(LOG_TAG, "UnityBannerAdHelper::nativeInit");

        try {
            final Message msg = new Message();
            msg.what = UnityBannerAdHelper.UNITY_HELPER_INIT;
            msg.obj = new InitMessage(adUnitId, adId);
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void nativeDispose() {
        Log.d(LOG_TAG, "UnityBannerAdHelper::nativeDispose");

        try {
            final Message msg = new Message();
            msg.what = UnityBannerAdHelper.UNITY_HELPER_DISPOSE;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void nativeHide() {
        Log.d(LOG_TAG, "UnityBannerAdHelper::nativeHide");

        try {
            final Message msg = new Message();
            msg.what = UnityBannerAdHelper.UNITY_HELPER_HIDE;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a message whose handler only logs.
     */
    private static void nativeLoadAd() {
        Log.d(LOG_TAG, "UnityBannerAdHelper::nativeLoadAd");

        try {
            final Message msg = new Message();
            msg.what = UnityBannerAdHelper.UNITY_HELPER_LOAD_AD;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}

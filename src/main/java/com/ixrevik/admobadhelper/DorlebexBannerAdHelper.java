/*
 * Shows one banner ad over a Cocos2d-x activity when native game code asks for it. The helper adds
 * a full-screen RelativeLayout to the activity, and each static native* entry point posts a
 * message code that mHandler turns into init, loadAd, hideAd or disposeAd. Native code must send
 * INIT before LOAD_AD, because loadAd ignores a missing view. The SDK callbacks then show the
 * banner and report success or failure back through the native methods, using the stored adId.
 */
package com.ixrevik.admobadhelper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import net.dorlebex.ads.banner.DorlebexBannerAdCallback;
import net.dorlebex.ads.banner.DorlebexBannerView;
import net.dorlebex.sdk.DorlebexError;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Bridges native game code to a Dorlebex banner. The static native* methods only post messages, and
 * the view work runs in mHandler on the thread that built the helper.
 */
public class DorlebexBannerAdHelper implements DorlebexBannerAdCallback {
    /**
     * Activity that receives the overlay layout and is passed to each new banner view.
     */
    private Cocos2dxActivity mActivity;

    private static final String LOG_TAG = "GsAdsLog : ";
    /**
     * Id from the latest init, passed to every native callback and used to choose top or bottom
     * placement.
     */
    private String adId;

    //Dorlebex Banner
    private static final int DORLEBEX_HELPER_INIT = 1;
    /**
     * Message codes matched in mHandler's switch; only INIT carries a payload.
     */
    private static final int DORLEBEX_HELPER_LOAD_AD = 2;
    private static final int DORLEBEX_HELPER_DISPOSE = 3;
    private static final int DORLEBEX_HELPER_HIDE = 4;

    protected static final int USE_LOCATION_NONE = 0;
    protected static final int USE_LOCATION_COARSE = 1;
    protected static final int USE_LOCATION_FINE = 2;
    protected int mParent;

    /**
     * Full-screen container holding the banner. hideAd toggles its visibility rather than the
     * banner's, so hiding keeps the banner attached.
     */
    private RelativeLayout mLayout;


    /**
     * Static so the static native* methods can reach it. Each new helper replaces it, so messages
     * go to the most recently built helper.
     */
    private static Handler mHandler;
    private native void initJNI(Object mInstance);

    /**
     * Native hooks for SDK outcomes; each receives the adId stored by the most recent init.
     */
    private native void AdLoadedCallback(String adId);

    private native void AdErrorCallback(String adId);

    private native void AdCancelledCallback(String adId);

    private native void AdCompleteCallback(String adId);


    /**
     * Current SDK banner, null before init and after disposeAd. loadAd, disposeAd and onAdLoaded
     * check it for null before use.
     */
    private DorlebexBannerView mDorlebexBannerView;


    public static DorlebexBannerAdHelper adHelper;
    /**
     * Synchronized, so concurrent first calls cannot build two helpers and two overlays. The first
     * call must run on a thread with a Looper, because the constructor creates a Handler bound to
     * the current thread.
     */
    public static synchronized DorlebexBannerAdHelper getInstance(Cocos2dxActivity activity) {

        if (adHelper == null) {
            adHelper = new DorlebexBannerAdHelper(activity);
        }

        return adHelper;
    }

    /**
     * Adds the overlay before the handler exists, so any INIT message finds mLayout ready.
     */
    public DorlebexBannerAdHelper(final Cocos2dxActivity mActivity) {
        this.mActivity = mActivity;

        this.mLayout = new RelativeLayout(this.mActivity);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.mActivity.addContentView(mLayout, layoutParam);

        // The catch covers only Exception, so an UnsatisfiedLinkError from a missing native
        // binding is not caught here.
        try {
            this.initJNI(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Binds to the constructing thread's Looper, the same thread that created mLayout, as
        // Android requires for view changes.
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
                // Unknown codes skip the switch and reach only the base handler.
                super.handleMessage(msg);
            }
        };
    }

    public static class InitMessage {
        public String adUnitId;
        public String adId;

        public InitMessage(String adUnitId, String adId) {
            this.adUnitId = adUnitId;
            this.adId = adId;
        }
    }

    private void initAdView(String adUnitId) {
        Log.d(LOG_TAG, "DorlebexBannerAdHelper::initAdView");

        mDorlebexBannerView = new DorlebexBannerView(mActivity);

        mDorlebexBannerView.setBannerPosition(DorlebexBannerView.Position.TOP_CENTER);
        mDorlebexBannerView.setBannerCallback(this);
    }

    /**
     * Replaces any earlier banner. The old view is detached, the layout is made visible again
     * after a hide, and the new view is added but not loaded, so a separate LOAD_AD is still
     * needed.
     */
    public void init(final String adUnitId, final String adId) {
        Log.d(LOG_TAG, "DorlebexBannerAdHelper::init");

        if (mDorlebexBannerView != null) {
            mLayout.removeView(mDorlebexBannerView);
            mDorlebexBannerView = null;
        }

        if (mLayout.getVisibility() == View.INVISIBLE) {
            mLayout.setVisibility(View.VISIBLE);
        }

        // Set before the new view exists, so that view's callbacks report this id.
        this.adId = adId;

        initAdView(adUnitId);

        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placement comes from the id text. "Banner_Top" aligns to the top, while "Banner_Bottom"
        // or any id without the case-sensitive "_Top" aligns to the bottom. A null adId throws
        // here.
        if(adId.contains("_Top")) {
            adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        else {
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mDorlebexBannerView.setLayoutParams(adParams);

        mLayout.addView(mDorlebexBannerView);
    }

    public void loadAd() {
        Log.d(LOG_TAG, "DorlebexBannerAdHelper::loadAd");

        if (mDorlebexBannerView != null) {
            mDorlebexBannerView.load();
        }
    }

    /**
     * Leaves the banner attached and loaded; the next init makes the layout visible again.
     */
    public void hideAd() {
        Log.d(LOG_TAG, "DorlebexBannerAdHelper::hideAd");

        if (mLayout.getVisibility() == View.VISIBLE) {
            mLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Detaching and dropping the view makes later loadAd messages and a late onAdLoaded do nothing
     * until the next init.
     */
    public void disposeAd() {
        Log.d(LOG_TAG, "DorlebexBannerAdHelper::disposeAd");
        hideAd();
        if (mDorlebexBannerView != null) {
            mLayout.removeView(mDorlebexBannerView);
            mDorlebexBannerView = null;
        }

    }

    /**
     * Showing waits for this callback, so the banner appears only once content has arrived; native
     * code is told after show is called.
     */
    @Override
    public void onAdLoaded() {
        Log.d(LOG_TAG, "DorlebexBannerAdHelper::onAdLoaded");
        // A banner disposed while loading has nothing to show or report.
        if (mDorlebexBannerView == null) {
            return;
        }
        mDorlebexBannerView.show();
        AdLoadedCallback(adId);
        
    }

    /**
     * The failure is reported with the same adId; no retry is made and the view stays attached.
     */
    @Override
    public void onAdFailedToLoad(DorlebexError dorlebexError) {
        Log.d(LOG_TAG, "DorlebexBannerAdHelper::onAdFailedToLoad("+dorlebexError+")");
        AdErrorCallback(adId);
    }

    @Override
    public void onAdFailedToShow(DorlebexError dorlebexError) {

    }

    @Override
    public void onAdShown() {
        Log.d(LOG_TAG, "DorlebexBannerAdHelper::onAdShown");
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdImpression() {

    }

    /**
     * Runs on the native caller's thread and only queues work. If no helper exists yet, mHandler
     * is null and the exception is caught and logged.
     */
    private static void nativeInit(String adUnitId, String adId) {
        Log.d(LOG_TAG, "DorlebexBannerAdHelper::nativeInit");
        try {
            final Message msg = new Message();
            msg.what = DORLEBEX_HELPER_INIT;
            msg.obj = new InitMessage(adUnitId, adId);
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "DorlebexBannerAdHelper::nativeInit : " + e.getMessage());
        }
    }

    /**
     * sendMessage keeps send order, so a dispose sent after an init removes that init's banner.
     */
    private static void nativeDispose() {
        Log.d(LOG_TAG, "DorlebexBannerAdHelper::nativeDispose");

        try {
            final Message msg = new Message();
            msg.what = DORLEBEX_HELPER_DISPOSE;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "DorlebexBannerAdHelper::nativeDispose : " + e.getMessage());
        }
    }

    private static void nativeHide() {
        Log.d(LOG_TAG, "DorlebexBannerAdHelper::nativeHide");

        try {
            final Message msg = new Message();
            msg.what = DORLEBEX_HELPER_HIDE;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "DorlebexBannerAdHelper::nativeHide : " + e.getMessage());
        }
    }

    /**
     * Sending this right after nativeInit works because INIT is handled first.
     */
    private static void nativeLoadAd() {
        Log.d(LOG_TAG, "DorlebexBannerAdHelper::nativeLoadAd");

        try {
            final Message msg = new Message();
            msg.what = DORLEBEX_HELPER_LOAD_AD;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "DorlebexBannerAdHelper::nativeLoadAd : " + e.getMessage());
        }
    }
}

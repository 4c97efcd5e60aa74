/*
 * Shows an anchored adaptive AdMob banner inside a full-screen RelativeLayout overlay laid over a
 * Cocos2d-x activity, and is driven from native code. getInstance builds the single helper. The
 * helper adds the overlay, registers itself with native code through initJNI and creates a static
 * Handler. The static native* entry points only post messages to that Handler, so the view work in
 * init, loadAd, hideAd and disposeAd runs on the Handler's thread, whichever thread calls them.
 * The expected order is getInstance, then nativeInit to build and place the banner, then
 * nativeLoadAd to request an ad; load results go back to the native callbacks tagged with the adId
 * given at init.
 */
package com.ixrevik.admobadhelper;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdmobAdaptiveBannerAdHelper extends AdListener {
    public static final String LOG_TAG = "GsAdsLog : ";
    /**
     * Message codes for mHandler: the native* methods send them, and handleMessage maps each one
     * to init, loadAd, disposeAd or hideAd, ignoring any other code.
     */
    public static final int ADMOB_HELPER_INIT = 1;
    public static final int ADMOB_HELPER_LOAD_AD = 2;
    public static final int ADMOB_HELPER_DISPOSE = 3;
    public static final int ADMOB_HELPER_HIDE = 4;

    /**
     * Created lazily by getInstance. Like mActivity and mHandler it is static, so running the
     * constructor again would replace the shared activity and handler.
     */
    public static AdmobAdaptiveBannerAdHelper adHelper;
    public static Cocos2dxActivity mActivity;
    public RelativeLayout mLayout;
    public int mParent;
    public String adId;
    /**
     * Parsed from the init string and null until init runs; getAdRequestInstance treats null as
     * not child-directed.
     */
    public Boolean isChildDirected;
    public static Handler mHandler;
    /**
     * The current banner, or null before init and after hideAd or disposeAd.
     */
    public AdView mAdView;

    /**
     * Called once from the constructor with this helper; if it throws, the exception is printed
     * and construction continues.
     */
    public native void initJNI(Object helper);

    public native void AdLoadedCallback(String adId);

    public native void AdErrorCallback(String adId);

    public native void AdCompleteCallback(String adId);

    public native void AdCancelledCallback(String adId);

    /**
     * Builds the helper on the first call, and later calls return the same instance and ignore
     * their activity argument. It must run before any native* method, since those post to the
     * mHandler that the constructor creates.
     */
    public static synchronized AdmobAdaptiveBannerAdHelper getInstance(Cocos2dxActivity activity) {
        if (adHelper == null) {
            adHelper = new AdmobAdaptiveBannerAdHelper(activity);
        }

        return adHelper;
    }

    public AdmobAdaptiveBannerAdHelper(Cocos2dxActivity mActivity) {
        AdmobAdaptiveBannerAdHelper.mActivity = mActivity;

        // The overlay fills the whole content area and sits on top of the existing content, so the
        // banner can be aligned to its top or bottom edge.
        mLayout = new RelativeLayout(AdmobAdaptiveBannerAdHelper.mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mActivity.addContentView(mLayout, params);

        try {
            initJNI(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A Handler built without a Looper binds to the looper of the constructing thread, so
        // every message posted by the static native* methods is handled there; exceptions from any
        // branch are printed and swallowed.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case ADMOB_HELPER_INIT:
                            InitMessage initMsg = (InitMessage) msg.obj;
                            init(initMsg.adUnitId, initMsg.adId, initMsg.isChildDirected, initMsg.width, initMsg.height);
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
                }

                super.handleMessage(msg);
            }
        };
    }

    /**
     * Sizes the banner to the full screen width in density-independent pixels: for 1080 px at
     * density 2.75, 1080 / 2.75 = 392.7, truncated to 392 dp, and the SDK picks an anchored
     * adaptive height for the current orientation. Registering this helper as the listener sends
     * load results to onAdLoaded and onAdFailedToLoad.
     */
    public void initAdView(String adUnitId) {
        Log.d(LOG_TAG, "AdmobAdaptiveBannerAdHelper::initAdView");
        try {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            int adWidth = (int) (widthPixels / density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mActivity, adWidth);
            mAdView = new AdView(mActivity);
            mAdView.setAdUnitId(adUnitId);
            mAdView.setAdSize(adSize);
            mAdView.setAdListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * isChildDirected arrives as a string: Boolean.valueOf gives true only for "true" in any
     * letter case, and false for null or anything else.
     */
    public void init(String adUnitId, String adId, String isChildDirected, String width, String height) {
        Log.d(LOG_TAG, "AdmobAdaptiveBannerAdHelper::init");

        try {
            // Only INVISIBLE is reset, so an overlay set to GONE stays hidden.
            if (mLayout.getVisibility() == View.INVISIBLE)
                mLayout.setVisibility(View.VISIBLE);

            // Removes and destroys the banner of an earlier init, so banners never stack.
            hideAd();
            this.adId = adId;
            this.isChildDirected = Boolean.valueOf(isChildDirected);
            initAdView(adUnitId);

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Placement comes from the adId text: an id such as "Banner_Top" pins the banner to
            // the top edge, any id without "_Top" pins it to the bottom, and both are centered
            // horizontally.
            if (adId.contains("_Top"))
                adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            else
                adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            mAdView.setLayoutParams(adParams);
            // The banner is attached here but has no ad until loadAd runs.
            mLayout.addView(mAdView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies the child-directed flag from init to every request. Returns null if building the
     * request throws.
     */
    public AdRequest getAdRequestInstance() {
        try {
            // The Mobile Ads request configuration applies to the whole process, so the flag set
            // here stays in effect for later requests built elsewhere in the app until it is
            // changed.
            MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                    .setTagForChildDirectedTreatment(Boolean.TRUE.equals(isChildDirected)
                            ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                            : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                    .build());
            return new AdRequest.Builder().build();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Requests an ad for the banner built by init, and the result arrives later through onAdLoaded
     * or onAdFailedToLoad. init must run first, since this dereferences mAdView.
     */
    public void loadAd() {
        Log.d(LOG_TAG, "AdmobAdaptiveBannerAdHelper::loadAd");
        AdRequest adRequest = getAdRequestInstance();
        mAdView.loadAd(adRequest);
    }

    /**
     * Detaches the banner from whatever ViewGroup holds it, destroys it and clears the reference,
     * so the next init builds a new one; with no banner it does nothing.
     */
    public void hideAd() {
        Log.d(LOG_TAG, "AdmobAdaptiveBannerAdHelper::hideAd");
        if (mAdView != null) {
            ViewParent viewParent = mAdView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(mAdView);
            }
            mAdView.destroy();
            mAdView = null;
        }
    }

    /**
     * Has the same effect as hideAd, but prints exceptions here instead of passing them to the
     * Handler's catch.
     */
    public void disposeAd() {
        Log.d(LOG_TAG, "AdmobAdaptiveBannerAdHelper::disposeAd");
        try {
            hideAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This and the two lifecycle forwards below do nothing before init or after hideAd, when
     * mAdView is null.
     */
    public void onPause() {
        try {
            if (mAdView != null)
                mAdView.pause();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onResume() {
        try {
            if (mAdView != null)
                mAdView.resume();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onDestroy() {
        try {
            if (mAdView != null)
                mAdView.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded() {
        Log.d(LOG_TAG, "AdmobAdaptiveBannerAdHelper::onAdLoaded");
        try {
            AdLoadedCallback(this.adId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // The numeric error code is added to the log text, while native code receives only the
        // adId.
        Log.d(LOG_TAG, "AdmobAdaptiveBannerAdHelper::onAdFailedToLoad" + loadAdError.getCode());
        try {
            AdErrorCallback(this.adId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Entry point for native code: it packs the arguments into an InitMessage and posts it, so
     * init runs later on the Handler's thread, not during this call. If getInstance has not yet
     * created mHandler, the send throws inside the try and the error is printed and logged.
     */
    static public void nativeInit(String adUnitId, String adId, String isChildDirected, String width, String height) {
        Log.d(LOG_TAG, "AdmobAdaptiveBannerAdHelper::nativeInit");
        try {
            Message msg = new Message();
            msg.what = AdmobAdaptiveBannerAdHelper.ADMOB_HELPER_INIT;
            msg.obj = new AdmobAdaptiveBannerAdHelper.InitMessage(adUnitId, adId, isChildDirected, width, height);
            mHandler.sendMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(LOG_TAG, "Error in native init: " + ex.getMessage());
        }
    }

    /**
     * Posts a dispose request, and the banner is removed only when the Handler processes it.
     */
    static public void nativeDispose() {
        Log.d(LOG_TAG, "AdmobAdaptiveBannerAdHelper::nativeDispose");
        try {
            Message msg = new Message();
            msg.what = AdmobAdaptiveBannerAdHelper.ADMOB_HELPER_DISPOSE;
            mHandler.sendMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static public void nativeHide() {
        Log.d(LOG_TAG, "AdmobAdaptiveBannerAdHelper::nativeHide");
        try {
            Message msg = new Message();
            msg.what = AdmobAdaptiveBannerAdHelper.ADMOB_HELPER_HIDE;
            mHandler.sendMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts a load request; the Handler runs messages in the order they were sent, so a load
     * posted after nativeInit runs after that init.
     */
    static public void nativeLoadAd() {
        Log.d(LOG_TAG, "AdmobAdaptiveBannerAdHelper::nativeLoadAd");
        try {
            Message msg = new Message();
            msg.what = AdmobAdaptiveBannerAdHelper.ADMOB_HELPER_LOAD_AD;
            mHandler.sendMessage(msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Carries nativeInit's string arguments across the thread hop to handleMessage.
     */
    public static class InitMessage {
        String adUnitId;
        String adId;
        String isChildDirected;
        String width;
        String height;

        InitMessage(String adUnitId, String adId, String isChildDirected, String width, String height) {
            this.adUnitId = adUnitId;
            this.adId = adId;
            this.isChildDirected = isChildDirected;
            this.width = width;
            this.height = height;
        }
    }
}

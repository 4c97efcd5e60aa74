/*
 * Connects native game code to a single AdMob interstitial ad. The static native* methods post
 * coded messages to mHandler, and the handler runs init, loadAd, hideAd or disposeAd on the thread
 * that built the helper. init records the game object name and starts a load. The load callback
 * keeps the ad in mAdView and reports load, show failure and dismissal through the native
 * callbacks, passing that name. loadAd shows the held ad, and showing clears mAdView, so each ad
 * is shown at most once and another init is needed before the next show.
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

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdmobExitInterstitialAdHelper extends AdListener{
	/**
	 * Static, so each construction overwrites it; it is the context for InterstitialAd.load and
	 * the activity passed to show.
	 */
	public static Cocos2dxActivity mActivity;
	/**
	 * Holds an ad only from a successful load until it is shown; a failed load, init, disposeAd or
	 * the show itself sets it back to null.
	 */
	public InterstitialAd mAdView;
	/**
	 * Marks the most recent load request; callbacks from older requests compare themselves against
	 * it and ignore their result.
	 */
	private InterstitialAdLoadCallback mLoadCallback;

	public static final String LOG_TAG = "AdmobExitInterstitial";


	public static final int ADMOB_HELPER_INIT=1;


	public int mParent;

	/**
	 * Game object name from the last init, passed to the native callbacks by onAdClosed and
	 * onAdFailedToLoad(int).
	 */
	public String adId;



	public static AdmobExitInterstitialAdHelper adHelper;

	/**
	 * The first call creates the helper; later calls return it and ignore act. Synchronized so two
	 * concurrent first calls cannot build two helpers.
	 */
	public synchronized static AdmobExitInterstitialAdHelper getInstance(Cocos2dxActivity act)
	{
		if(adHelper==null)
		{
			adHelper = new AdmobExitInterstitialAdHelper(act);
		}
		return adHelper;
	}

	public AdmobExitInterstitialAdHelper(Cocos2dxActivity act)
	{
		mActivity = act;

		try {
			// Registers this helper with the native side; if that throws, the trace is printed and
			// construction still continues.
			initJNI(new WeakReference(this));
		}
		catch(Exception e){
			e.printStackTrace();
		}

		// A Handler built with no Looper uses the constructing thread's looper, so every queued
		// request runs on that thread in the order it was sent.
		mHandler= new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
					case ADMOB_HELPER_INIT:
						InitMessage ad_message = (InitMessage)msg.obj;
						init(ad_message.adUnitId,ad_message.adId);
						break;

					case ADMOB_HELPER_LOAD_AD:
						loadAd();
						break;

					case ADMOB_HELPER_HIDE:
						hideAd();
						break;

					case ADMOB_HELPER_DISPOSE:
						disposeAd();
						break;
				}
				super.handleMessage(msg);
			}
		};
	}

	public void initAdView(String adUnitId, String gameObjectName)
	{

		AdRequest adRequest = getAdRequestInstance();

		InterstitialAd.load(mActivity, adUnitId, adRequest,
				mLoadCallback = new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						// A later init has started another load, so this ad is stale.
						if (mLoadCallback != this) {
							return;
						}
						// The mAdView reference will be null until
						// an ad is loaded.
						mAdView = interstitialAd;
						Log.i(LOG_TAG, "onAdLoaded");

						if(mAdView!=null){
							AdLoadedCallback(gameObjectName);
						}

						mAdView.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// Called when fullscreen content is dismissed.
								Log.d("TAG", "The ad was dismissed.");
								AdCompleteCallback(gameObjectName);
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// Called when fullscreen content failed to show.
								Log.d("TAG", "The ad failed to show.");
								AdErrorCallback(gameObjectName);
							}

							@Override
							public void onAdShowedFullScreenContent() {
								// Called when fullscreen content is shown.
								// Make sure to set your reference to null so you don't
								// show it a second time.
								mAdView = null;
								Log.d("TAG", "The ad was shown.");
							}
						});
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Handle the error
						Log.i(LOG_TAG, loadAdError.getMessage());
						mAdView = null;
						super.onAdFailedToLoad(loadAdError);
						// The game object name reaches native code here, so it can react to a load
						// that will never show.
						AdErrorCallback(gameObjectName);
					}
				});

	}

	public void init(String adUnitId, String gameObjectName)
	{
		if(mAdView!=null)
		{
			// Dropping the old ad first means a loadAd that arrives before the new load finishes
			// only logs "not ready".
			mAdView = null;
		}
		this.adId = gameObjectName;
		initAdView(adUnitId, gameObjectName);
	}

	/**
	 * Despite its name, this shows the ad rather than loading one; if nothing is held, it only
	 * logs.
	 */
	public void loadAd()
	{
		if (mAdView != null) {
			mAdView.show(mActivity);
		} else {
			Log.d(LOG_TAG, "The interstitial ad wasn't ready yet.");
		}
	}

	public void hideAd()
	{


	}

	public void disposeAd()
	{
        if(mAdView!=null) {
        	mAdView=null;
        }
	}


    @Override
    public void onAdClosed() {
        if (mAdView != null) {
    		AdCompleteCallback(this.adId);
        }
    }

	public  AdRequest getAdRequestInstance(){
		// A fresh request with default settings is built for each load.
		return new AdRequest.Builder().build();
	}

	public void onAdFailedToLoad(int errorCode) {
		Log.d(LOG_TAG, "admob ad loading failed with erroeCode--> "+errorCode);
		if(mAdView != null) {
			AdErrorCallback(this.adId);
		}
	}



	public native void AdLoadedCallback(String gameObjectName);
	public native void AdErrorCallback(String gameObjectName);
	public native void AdCompleteCallback(String gameObjectName);
	public native void AdCancelledCallback(String gameObjectName);
	public native void initJNI(Object objAdapter);


	public static Handler mHandler;

	/**
	 * Message codes: 1 init, 2 show, 3 dispose, 4 hide; the handler's switch must match these
	 * values.
	 */
	public static final int ADMOB_HELPER_LOAD_AD=2;
	public static final int ADMOB_HELPER_HIDE=4;
	public static final int ADMOB_HELPER_DISPOSE=3;

	public static void nativeInit(String adUnit, String gameObjectName)
	{
		// Before getInstance has built the helper, the request is dropped, not queued.
		if(adHelper==null)
		{
			return;
		}

		Message msg = new Message();
		msg.what=ADMOB_HELPER_INIT;

		msg.obj = new InitMessage(adUnit,gameObjectName);
		// Only queues the request, so this returns before the load begins; loading and callbacks
		// come later on the handler's thread.
		mHandler.sendMessage(msg);
	}

	public static void nativeLoadAd()
	{
		if(adHelper==null)
		{
			return;
		}

		Message msg = new Message();
		msg.what=ADMOB_HELPER_LOAD_AD;
		mHandler.sendMessage(msg);
	}

	public static void nativeHide()
	{
		if(adHelper==null)
		{
			return;
		}

		Message msg = new Message();
		msg.what=ADMOB_HELPER_HIDE;
		mHandler.sendMessage(msg);
	}

	public static void nativeDispose()
	{
		if(adHelper==null)
		{
			return;
		}

		Message msg = new Message();
		msg.what=ADMOB_HELPER_DISPOSE;
		mHandler.sendMessage(msg);
	}

	/**
	 * Carries the two init strings from nativeInit to the handler; adId here holds the game object
	 * name.
	 */
	public static class InitMessage
	{
		public String adUnitId;
		public String adId;
		public InitMessage(String adUnitId, String adId) {
			this.adUnitId = adUnitId;
			this.adId = adId;
		}
	}


}

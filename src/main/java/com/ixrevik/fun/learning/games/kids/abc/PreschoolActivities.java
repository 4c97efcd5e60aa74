/*
 * Main activity on top of CommonQuizApp. When it is the task root, onCreate sets up Firebase
 * Remote Config, Analytics and Messaging, then posts two delayed jobs on a main-thread Handler: at
 * 1500 ms it starts UMP consent and the Dorlebex and LevelPlay ad SDKs, and at 2000 ms it connects
 * Play Billing and re-processes owned in-app products. Every consent outcome ends in
 * initializeMobileAdsSdkSafely. That method and an AtomicBoolean let MobileAds start at most once
 * per instance, and only when consent allows ad requests. onDestroy removes any jobs still pending
 * on the Handler.
 */
package com.ixrevik.fun.learning.games.kids.abc;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ixrevik.android.common.DeviceInfo;
import com.ixrevik.android.common.Utilities;
import com.ixrevik.common.Common;
import com.ixrevik.quizcommon.CommonQuizApp;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.dorlebex.sdk.Dorlebex;
import net.dorlebex.sdk.DorlebexError;
import net.dorlebex.sdk.DorlebexInitializationListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Members used here without a qualifier, such as me, purchasebillingClient, acknowledgePurchase,
 * saveKeyToPref and the ad helper initializers, are not declared in this class. It only wires them
 * together.
 */
public class PreschoolActivities extends CommonQuizApp {
    public static final String appId = "com.ixrevik.fun.learning.games.kids.abc";
    public static final String TAG = "PreschoolActivities";
    static final int RC_REQUEST = 100003;
    /**
     * Used as the product id reported to OnInAppPurchaseComplete or OnInAppPurchaseError, and as
     * the preference key set to true once an acknowledgement returns OK.
     */
    static String SKU_PREMIUM = "premium_user";
    /**
     * Static so the static rateMeInApp can reach it. It stays null until the last step of a root
     * onCreate, so a rateMeInApp call before then throws and ends in that method's catch.
     */
    public static ReviewManager reviewManager;
    boolean mIsPremium = false;
    /**
     * Flipped by getAndSet in initializeMobileAdsSdk, so even when several consent callbacks
     * arrive, MobileAds.initialize is reached at most once for this activity instance.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    static {
        try {
            System.loadLibrary("MyGame");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtK17qundPIYs9Yd4tJTSGUDzPWEkjKffjnXwH7wdrDjSxgwRXD2s/1CwM05CUA5rGjz1VuX3UkRAShZnTGisDwL+9Nly5QB8Sl688amaIefFPwK59FVPCsmglvPtMRRM5SadUAsmN3WVymvH7SYlgHXIfUOYGk79VmNVvcrkqvtrd9f9EdRmujqX7JoFS6tSKdPOFgenLXqTP/mlS3DN2tGmY4jNdbYCVNvH8ZGVUbt1BtWDFyW8cyhxD+KTg4Osg7yx4AFLYBvJN0zbzSNk8pIqG/8Rwy9ghi2LF90x6feIv5jG8PrTzeKYRCfFvLAzx1zYhV4trW7dzM9drxdV0QIDAQAB";

    // Firebase
    private FirebaseAnalytics mFirebaseAnalytics;

    // Ad and consent management members
    private ConsentForm consentForm;

    /**
     * Null until the 1500 ms job runs initializeConsentManagement. canShowPersonalizedAds checks
     * for null. initializeMobileAdsSdkSafely does not, but it is only reached from consent
     * callbacks, which run after the assignment.
     */
    private ConsentInformation consentInformation;
    /**
     * Cleared again on every path that ends an attempt, including a refused canRequestAds, so a
     * later consent callback can try again.
     */
    private boolean isInitializingAds = false; // Prevent multiple initialization attempts

    // Handler for delayed operations on the main thread
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.setEnableVirtualButton(false);
            super.onCreate(savedInstanceState);
            // Only the task root continues initialization
            if (!isTaskRoot()) {
                // A non-root instance keeps the base-class setup but sets no me and starts no ads,
                // Firebase, billing or review manager of its own.
                return;
            }

            setSafeAreaInsets();

            // rateMe and rateMeInApp open the store and review flow from this static reference, so
            // it must be set before either is called.
            me = this;
            // Only posts the job. The consent and ad work runs 1500 ms later, after the rest of
            // onCreate has finished.
            scheduleAdSdkInitialization();

            FirebaseApp.initializeApp(/*context=*/this);
            // Guards the case where initializeApp found no Firebase configuration. Remote Config
            // is then skipped, while Analytics, Messaging and billing below still run.
            if (!FirebaseApp.getApps(this).isEmpty()) {
                FirebaseRemoteConfig mRemoteConfig = FirebaseRemoteConfig.getInstance();
                // With a 3600 s minimum interval, fetchAndActivate contacts the server at most
                // once an hour and otherwise activates cached values.
                mRemoteConfig.setConfigSettingsAsync(
                        new FirebaseRemoteConfigSettings.Builder()
                                .setMinimumFetchIntervalInSeconds(3600)
                                .build()
                );

                // Fetch remote Config values
                mRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        // The Boolean result is true only when newly fetched values were
                        // activated, and false when the active set was already current.
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            Log.d(TAG, "Config params updated: " + updated);
                        } else {
                            Log.d(TAG, "Config Fetch failed: " );
                        }
                    }
                });
                // Read right after the asynchronous fetch starts, so this gets the values already
                // active from an earlier run, or the default when none have been activated yet.
                String value = mRemoteConfig.getString("subVersion");
                Log.d(TAG, "subVersion: " + value);
            }

            mFirebaseAnalytics = FirebaseAnalytics.getInstance(/*context=*/this);
            Utilities.initAppTracker(mFirebaseAnalytics);
            Utilities.initAppActivity(/*context=*/this);
            DeviceInfo.DeviceInfoInit(/*context=*/this);
            // The FCM registration token is only written to the log through the msg_token_fmt
            // format string. A failed fetch logs a warning and stops.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                        return;
                    }
                    // Get new FCM registration token
                    String token = task.getResult();

                    // Log the token
                    Log.d(TAG, getString(R.string.msg_token_fmt, token));
                }
            });

            // This listener is only stored at this point. It runs when a purchase acknowledgement
            // started elsewhere completes. On OK it reports the premium product, saves the flag
            // and restarts the activity. Any other response only reports an error.
            acknowledgePurchase = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        OnInAppPurchaseComplete(SKU_PREMIUM);
                        saveKeyToPref(SKU_PREMIUM, true);
                        Toast.makeText(getApplicationContext(), "Item Purchased", Toast.LENGTH_SHORT).show();
                        // recreate destroys this instance, so its onDestroy clears pending delayed
                        // jobs, and the new root instance schedules its own ad and billing set-up.
                        recreate();
                    }else {
                        OnInAppPurchaseError(SKU_PREMIUM);
                    }
                }
            };
            // The activity itself is passed as the purchases-updated listener. Pending purchases
            // are enabled so they can be delivered to it.
            purchasebillingClient = BillingClient.newBuilder(this)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
            scheduleBillingClientConnection();

            reviewManager = ReviewManagerFactory.create(this);
        } catch (Exception e) {
            // Any exception skips every later step. For example, a Firebase failure here leaves
            // the billing client unbuilt and reviewManager unset.
            Log.e(TAG, "Error during onCreate", e);
        }
    }

    /**
     * Runs 500 ms after the ad job is due. onDestroy cancels it if the activity ends before then.
     */
    private void scheduleBillingClientConnection() {
        // Connect the billing client after a short delay on the main thread
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startBillingClientConnection();
            }
        }, 2000);
    }

    /**
     * Connects the billing client. Only after setup returns OK does it query owned one-time
     * products and pass a non-empty result to handlePurchases.
     */
    private void startBillingClientConnection() {
        try {
            // Check that the billing client exists
            if (purchasebillingClient == null) {
                // Null when onCreate threw before the client was built, so the delayed job ends
                // without connecting.
                return;
            }
            
            purchasebillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // A non-OK setup result is dropped without logging, and the disconnect
                    // callback below is empty. A new connection attempt happens only on a later
                    // root onCreate.
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is setup and ready to use.

                            // Query for already owned one time products so that they can be processed (e.g. consumed or acknowledged)
                            PurchasesResponseListener listener = new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                                    // An empty list, for example when nothing has been bought, is
                                    // not passed to handlePurchases.
                                    if (purchases != null) {
                                        if (purchases.size() > 0) {
                                            handlePurchases(purchases);
                                        }
                                    }
                                }
                            };

                        Common.purchasebillingClient.queryPurchasesAsync(
                                QueryPurchasesParams.newBuilder()
                                        .setProductType(BillingClient.ProductType.INAPP)
                                        .build(),
                                listener
                        );
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Error starting BillingClient connection", e);
        }
    }

    private void updateInMobiGDPRConsent(ConsentInformation consentInfo) {
        try {
            JSONObject consent = new JSONObject();
            // gdpr is 1 where consent is asked for, REQUIRED or OBTAINED; NOT_REQUIRED and UNKNOWN
            // send 0. gdpr_consent_available is the string "true" only for OBTAINED. Example:
            // OBTAINED gives gdpr 1 with "true", and REQUIRED gives gdpr 1 with "false".
            consent.put("gdpr", consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED
                    || consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED ? 1 : 0);
            consent.put("gdpr_consent_available", consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED ? "true" : "false");
            // If put throws a JSONException, the trace is printed and updateGDPRConsent is
            // skipped, so InMobi receives no consent signal from this call.
            InMobiConsent.updateGDPRConsent(consent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This job is the only place the three SDK starters are called. A new root instance, for
     * example after recreate, runs them again.
     */
    private void scheduleAdSdkInitialization() {
        // Start consent and ad SDK setup after a short delay on the main thread
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Consent runs first so that consentInformation is assigned before initUnityAdSDK
                // reads it. The consent update itself is asynchronous. Dorlebex and LevelPlay are
                // started without waiting for it.
                initializeConsentManagement();
                initDorlebexAdSDK();
                initUnityAdSDK();
            }
        }, 1500);
    }

    /**
     * Assigns consentInformation at once, then asks UMP for the current status asynchronously.
     * Success with a form goes to loadConsentForm. Success without a form and a failed update both
     * go straight to initializeMobileAdsSdkSafely.
     */
    private void initializeConsentManagement() {
        // Set consent debug parameters
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("CC8D6506244958B69512EFDAB1CFCB56")
                .build();

        // Set consent request parameters
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();

        // Get consent information instance
        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        // Request consent info update
        consentInformation.requestConsentInfoUpdate(this, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // Load the consent form if one is available
                        if (consentInformation.isConsentFormAvailable()) {
                            loadConsentForm();
                        }
                        // No consent form available - initialize ads directly
                        else {
                            initializeMobileAdsSdkSafely();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Consent update failed - fall back to initializing ads anyway
                        Log.w(TAG, "Consent info update failed: " + formError.getMessage());
                        initializeMobileAdsSdkSafely();
                    }
                });
    }

    /**
     * Keeps the loaded form in consentForm but shows it only when the status is REQUIRED. A
     * dismissal, a status other than REQUIRED and a load failure all continue to
     * initializeMobileAdsSdkSafely.
     */
    private void loadConsentForm() {
        // Loads a consent form.
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        PreschoolActivities.this.consentForm = consentForm;
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(
                                    PreschoolActivities.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(@Nullable FormError formError) {
                                            // An error on dismissal still continues, and
                                            // canRequestAds then decides whether MobileAds
                                            // actually starts.
                                            if (formError != null) {
                                                Log.w(TAG, "Consent form error: " + formError.getMessage());
                                            }
                                            // Consent form dismissed - initialize ads after user choice
                                            initializeMobileAdsSdkSafely();
                                        }
                                    }
                            );
                        } else {
                            // Consent status is not REQUIRED - initialize ads
                            initializeMobileAdsSdkSafely();
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        Log.w(TAG, "Consent form load failed: " + formError.getMessage());
                        // Consent form failed to load - initialize ads anyway
                        initializeMobileAdsSdkSafely();
                    }
                }
        );
    }

    /**
     * Returns at once while a start is in flight or already done. Otherwise it asks canRequestAds.
     * For example, a status still REQUIRED after the form is dismissed gives false, which leaves
     * both flags clear for a later callback.
     */
    private void initializeMobileAdsSdkSafely() {
        // Prevent multiple initialization attempts
        if (isInitializingAds || isMobileAdsInitializeCalled.get()) {
            return;
        }
        
        isInitializingAds = true;
        
        // Check if we can request ads before initializing
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        } else {
            Log.w(TAG, "Cannot request ads - consent not given or required");
            isInitializingAds = false;
        }
    }

    /**
     * Public, so it can be called without the consent gate, but the getAndSet below still limits
     * it to one start. Initialization runs on a new thread. Its completion posts back to
     * mainHandler after 500 ms to set up the AdMob helper, send the InMobi GDPR signal, save
     * isAdSdkInitialized and clear the busy flag.
     */
    public void initializeMobileAdsSdk() {
        try {
            // A second caller finds the flag already true and only clears the busy flag, so it
            // never waits on or repeats the first start.
            if (isMobileAdsInitializeCalled.getAndSet(true)) {
                isInitializingAds = false;
                return;
            }
            
            // Initialize the ads SDK on a separate thread
            new Thread(() -> {
                try {
                    MobileAds.initialize(getApplicationContext(), initializationStatus -> {
                        Log.d(TAG, "Admob initializing Mobile Ads SDK done");
                        // Continue on the main thread after a short delay
                        mainHandler.postDelayed(() -> {
                            // Initialize AdMob ad helper AFTER consent is handled
                            this.initializeAdMobAdHelper();
                            // Sends the consent status as read at this point, after MobileAds
                            // finished, not the status from when the ads start was requested.
                            this.updateInMobiGDPRConsent(consentInformation);
                            saveKeyToPref("isAdSdkInitialized", true);
                            isInitializingAds = false;
                        }, 500);
                    });
                } catch (Exception e) {
                    Log.e(TAG, "Error initializing Mobile Ads SDK", e);
                    isInitializingAds = false;
                }
            }, "ads-init-thread").start();
        } catch (Exception e) {
            Log.e(TAG, "Error initializing Mobile Ads SDK", e);
            isInitializingAds = false;
        }
    }

    protected void initDorlebexAdSDK() {
        // The Dorlebex helper is created only on success. An init error is just logged.
        Dorlebex.initialize(this, getString(R.string.dorlebex_pub_id), getString(R.string.dorlebex_api_token), new DorlebexInitializationListener(){
            @Override
            public void onInitError(DorlebexError dorlebexError) {
                Log.d(TAG, "DorlebexSDK Error initializing Mobile Ads SDK faild");
            }

            @Override
            public void onInitSuccess() {
                Log.d(TAG, "DorlebexSDK initializing Mobile Ads SDK done");
                // Initialize Dorlebex ad helper AFTER initialization
                initializeDorlebexAdHelper();
            }
        } );
    }

    /**
     * canShowPersonalizedAds reads whatever status UMP holds right now. The update started just
     * before is asynchronous, so this is the status stored from an earlier session, or UNKNOWN
     * (false) if there is none.
     */
    protected void initUnityAdSDK() {

        LevelPlay.setConsent(canShowPersonalizedAds());
        // Both flags are sent as the string "true" for every user, whatever the consent result.
        LevelPlay.setMetaData("is_child_directed", "true");
        LevelPlay.setMetaData("do_not_sell", "true");

        LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(getString(R.string.unity_game_id)).build();

        LevelPlay.init(this, initRequest, new LevelPlayInitListener() {
            @Override
            public void onInitFailed(@NonNull LevelPlayInitError levelPlayInitError) {
                Log.d(TAG, "Unity Init Failed: " + levelPlayInitError.getErrorCode() + " | "
                        + levelPlayInitError.getErrorMessage());
            }

            @Override
            public void onInitSuccess(@NonNull LevelPlayConfiguration levelPlayConfiguration) {
                Log.d(TAG, "Unity Init Success");
                // The Unity helper is created only on success. A failure just logs the error code
                // and message.
                initializeUnityAdHelper();
            }
        });
    }

    /**
     * True for OBTAINED or NOT_REQUIRED. False for REQUIRED, UNKNOWN, or before consentInformation
     * exists. Example: a user who accepted the form gives OBTAINED, so this returns true.
     */
    public boolean canShowPersonalizedAds() {
        return consentInformation != null && 
               (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED || 
                consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED);
    }
    
    /**
     * Clears the stored UMP consent state and does nothing before initializeConsentManagement has
     * run. It does not start the consent flow again.
     */
    public void resetConsentForTesting() {
        if (consentInformation != null) {
            consentInformation.reset();
        }
    }

    /**
     * This and the following lifecycle overrides only wrap the base call. An exception from the
     * base class is logged instead of propagating out of the callback.
     */
    @Override
    protected void onPause() {
        try {
            super.onPause();
        } catch (Exception e) {
            Log.e(TAG, "Error during onPause", e);
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            Log.e(TAG, "Error during onResume", e);
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
            Log.e(TAG, "Error during onStart", e);
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
        } catch (Exception e) {
            Log.e(TAG, "Error during onStop", e);
        }
    }

    /**
     * Builds the Play Store details address for appId, ending in "&", and appends the stored
     * install referrer when one exists. For example, referrer "utm_source=x" ends the address with
     * "&utm_source=x". An exception returns an empty string instead of an address.
     */
    public static String getCampaignUri() {
        try {
            String referrerString = Utilities.getInstallData(getContext());
            if (referrerString == null || referrerString.isEmpty())
                return "https://play.google.com/store/apps/details?id=" + appId + "&";
            return "https://play.google.com/store/apps/details?id=" + appId + "&" + referrerString;
        } catch (Exception e) {
            Log.e(TAG, "Error during getCampaignUri", e);
            return "";
        }
    }

    /**
     * Opens the store listing through the market scheme from the static me. rateUsCompleted runs
     * only if startActivity did not throw, so with no app to handle the intent nothing is marked
     * complete.
     */
    static public void rateMe() {
        try {
            me.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
            rateUsCompleted();
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Activity not found during rateMe", e);
        } catch (Exception e) {
            Log.e(TAG, "Error during rateMe", e);
        }
    }

    /**
     * rateUsCompleted runs once the launched review flow completes, whatever the user did. It does
     * not run when requestReviewFlow fails, because that branch has no else.
     */
    static public void rateMeInApp() {
        try {
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                       Task<Void> flow = reviewManager.launchReviewFlow(me, reviewInfo);
                       flow.addOnCompleteListener(task1 -> {
                            // The flow has finished. The API does not indicate whether the user
                            // reviewed or not, or even whether the review dialog was shown. Thus, no
                            // matter the result, we continue our app flow.
                           rateUsCompleted();
                       });
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Error during rateMeInApp", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Log.e(TAG, "Error during onActivityResult", e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The delayed consent, ad and billing set-up must not run against a destroyed activity.
            mainHandler.removeCallbacksAndMessages(null);
            // The three catches differ only in their log message. Nothing is rethrown, so a
            // failing super.onDestroy is logged and the method returns normally.
            super.onDestroy();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException during onDestroy", e);
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException during onDestroy", e);
        } catch (Exception e) {
            Log.e(TAG, "Error during onDestroy", e);
        }
    }
}

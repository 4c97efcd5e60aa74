/*
 * Launches the app through App, then plays the native game by calling the ad helpers' static
 * native methods reflectively. Each test reads back what the helpers reported from the list that
 * the NativeCallbacks shadows fill. Each test clears that list first, while the helper statics are
 * cleared by App's launch methods. The checks cover the consent form, the order in which the ad
 * SDKs start, each network's banner placement, hiding and disposal, and the interstitials' load,
 * show and error reports.
 */
package com.ixrevik.fun.learning.games.kids.abc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.ixrevik.admobadhelper.AdmobAdaptiveBannerAdHelper;
import com.ixrevik.admobadhelper.AdmobExitInterstitialAdHelper;
import com.ixrevik.admobadhelper.AdmobInterstitialAdHelper;
import com.ixrevik.admobadhelper.DorlebexBannerAdHelper;
import com.ixrevik.admobadhelper.DorlebexFullScreenAdHelper;
import com.ixrevik.admobadhelper.UnityBannerAdHelper;
import com.ixrevik.admobadhelper.UnityInterstitialAdHelper;
import com.ixrevik.android.common.Utilities;

import net.dorlebex.sdk.Dorlebex;
import net.dorlebex.sdk.DorlebexConstantDef;
import net.dorlebex.sdk.DorlebexError;
import net.dorlebex.sdk.DorlebexInitializationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/** Consent, the ad SDKs' start and the ad helpers as the native game drives them. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * calls is one static list shared by every test and shadow, so without this it would still
     * hold entries from earlier tests.
     */
    @Before
    public void clearCalls() {
        NativeCallbacks.calls.clear();
    }

    /**
     * startsWith lets a check match a log line whose message carries trailing text after the part
     * the test cares about.
     */
    private static long countLogs(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(message)).count();
    }

    /**
     * getDeclaredField sees only fields declared on the object's own class, not inherited ones,
     * and throws NoSuchFieldException otherwise.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void consentFormThenMobileAdsThenAdmobHelpers() throws Exception {
        // launch waits until the AdMob banner helper exists, so by this point the consent flow,
        // the MobileAds start and the AdMob helpers have all run.
        PreschoolActivities first = App.launch().get();

        assertEquals(1, countLogs("UserMessagingPlatform", "Consent form shown"));
        assertTrue(first.canShowPersonalizedAds());
        assertNotNull(AdmobAdaptiveBannerAdHelper.adHelper);
        assertNotNull(AdmobInterstitialAdHelper.adHelper);
        assertNotNull(AdmobExitInterstitialAdHelper.adHelper);
        // The user accepted the form: GDPR applies, and consent is given.
        assertEquals(1, InMobiConsent.getConsentObj().getInt("gdpr"));
        assertEquals("true", InMobiConsent.getConsentObj().getString("gdpr_consent_available"));
        // The flag is kept in the shared preference file, which relaunch keeps.
        assertTrue(first.getSharedPreferences(Utilities.PREF_FILE, Context.MODE_PRIVATE).getBoolean("isAdSdkInitialized", false));

        // A later launch finds consent OBTAINED: ads start again without the form.
        AdmobAdaptiveBannerAdHelper.adHelper = null;
        // relaunch does not reset statics and waits for a non-null banner helper, so clearing it
        // first makes that wait see a helper built by the second launch and not the first one.
        PreschoolActivities second = App.relaunch().get();
        // Still one form log in total, so the second launch showed no form.
        assertEquals(1, countLogs("UserMessagingPlatform", "Consent form shown"));
        assertNotNull(AdmobAdaptiveBannerAdHelper.adHelper);

        second.resetConsentForTesting();
        assertFalse(second.canShowPersonalizedAds());
    }

    @Test
    public void personalizedAdsNeedTheConsentSetUp() {
        // Without idling, the delayed start-up that gathers consent never runs, so personalized
        // ads stay off.
        assertFalse(App.launchWithoutIdling().canShowPersonalizedAds());
    }

    @Test
    public void dorlebexAndLevelPlayStartTheirHelpers() {
        // launch idles past the delayed ad start-up, so the other networks' helpers are created by
        // the time it returns.
        App.launch();

        assertNotNull(DorlebexBannerAdHelper.adHelper);
        assertNotNull(DorlebexFullScreenAdHelper.adHelper);
        assertNotNull(UnityBannerAdHelper.adHelper);
        assertNotNull(UnityInterstitialAdHelper.adHelper);
        // The first launch knows no consent yet; the flags are set before init.
        assertEquals(1, countLogs("LevelPlay",
                "init appKey=YOUR_UNITY_GAME_ID consent=false metaData={do_not_sell=true, is_child_directed=true}"));
    }

    /**
     * getRules holds 0 for an unset rule and non-zero for a set one; the cast throws
     * ClassCastException if the view does not have RelativeLayout params.
     */
    private static boolean dockedTop(View view) {
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP] != 0;
    }

    @Test
    public void bannersLoadDockHideAndDispose() throws Exception {
        App.launch();

        // The second argument is the position name, which every callback echoes as its adId.
        // Menu_Top docks the banner at the top, while Menu does not.
        App.callNative(AdmobAdaptiveBannerAdHelper.class, "nativeInit", "admob-unit", "Menu_Top", "true", "0", "0");
        App.callNative(AdmobAdaptiveBannerAdHelper.class, "nativeLoadAd");
        View admobBanner = AdmobAdaptiveBannerAdHelper.adHelper.mAdView;
        // Loading a banner leaves MobileAds tagged for child-directed treatment.
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE,
                MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
        assertTrue(dockedTop(admobBanner));
        // For AdMob, hiding detaches the banner view and drops the reference, where the Dorlebex
        // helper below only makes its layout invisible.
        App.callNative(AdmobAdaptiveBannerAdHelper.class, "nativeHide");
        assertNull(AdmobAdaptiveBannerAdHelper.adHelper.mAdView);
        assertNull(admobBanner.getParent());
        // An empty ad unit makes the next load report an error instead of Loaded, which the
        // expected list records as AdmobBanner:Error:Menu.
        App.callNative(AdmobAdaptiveBannerAdHelper.class, "nativeInit", "", "Menu", "true", "0", "0");
        assertFalse(dockedTop(AdmobAdaptiveBannerAdHelper.adHelper.mAdView));
        App.callNative(AdmobAdaptiveBannerAdHelper.class, "nativeLoadAd");
        App.callNative(AdmobAdaptiveBannerAdHelper.class, "nativeDispose");
        assertNull(AdmobAdaptiveBannerAdHelper.adHelper.mAdView);

        App.callNative(DorlebexBannerAdHelper.class, "nativeInit", "dorlebex-unit", "Menu_Top");
        App.callNative(DorlebexBannerAdHelper.class, "nativeLoadAd");
        // The Dorlebex helper keeps its banner and wrapping layout in private fields, read here by
        // reflection.
        View dorlebexBanner = (View) field(DorlebexBannerAdHelper.adHelper, "mDorlebexBannerView");
        View dorlebexLayout = (View) field(DorlebexBannerAdHelper.adHelper, "mLayout");
        assertTrue(dockedTop(dorlebexBanner));
        assertEquals(View.VISIBLE, dorlebexBanner.getVisibility());
        // Hiding only makes the wrapping layout invisible; the banner stays attached until
        // nativeDispose detaches it.
        App.callNative(DorlebexBannerAdHelper.class, "nativeHide");
        assertEquals(View.INVISIBLE, dorlebexLayout.getVisibility());
        App.callNative(DorlebexBannerAdHelper.class, "nativeDispose");
        assertNull(dorlebexBanner.getParent());

        // The Unity banner reports straight from nativeInit, with no nativeLoadAd call; its hide
        // sets bannerView to null.
        App.callNative(UnityBannerAdHelper.class, "nativeInit", "unity-unit", "Menu");
        assertFalse(dockedTop((View) field(UnityBannerAdHelper.adHelper, "bannerView")));
        App.callNative(UnityBannerAdHelper.class, "nativeHide");
        assertNull(field(UnityBannerAdHelper.adHelper, "bannerView"));
        App.callNative(UnityBannerAdHelper.class, "nativeInit", "", "Menu_Top");

        // One ordered list covers all three networks. Each report carries the adId from the
        // helper's latest nativeInit, and the hidden, disposed Dorlebex banner reports nothing
        // more.
        assertEquals(Arrays.asList("AdmobBanner:Loaded:Menu_Top", "AdmobBanner:Error:Menu",
                "DorlebexBanner:Loaded:Menu_Top", "UnityBanner:Loaded:Menu", "UnityBanner:Error:Menu_Top"),
                NativeCallbacks.calls);
    }

    @Test
    public void aSecondInitReplacesTheBannerAndADisposedBannerIgnoresItsLoad() throws Exception {
        App.launch();

        // A second nativeInit on each helper must detach the previous banner view, so repeated
        // inits never stack banners in the layout.
        App.callNative(AdmobAdaptiveBannerAdHelper.class, "nativeInit", "admob-unit", "Menu", "true", "0", "0");
        View admobBanner = AdmobAdaptiveBannerAdHelper.adHelper.mAdView;
        App.callNative(AdmobAdaptiveBannerAdHelper.class, "nativeInit", "admob-unit", "Menu_Top", "true", "0", "0");
        assertNull(admobBanner.getParent());

        App.callNative(DorlebexBannerAdHelper.class, "nativeInit", "dorlebex-unit", "Menu");
        View dorlebexBanner = (View) field(DorlebexBannerAdHelper.adHelper, "mDorlebexBannerView");
        App.callNative(DorlebexBannerAdHelper.class, "nativeInit", "dorlebex-unit", "Menu_Top");
        assertNull(dorlebexBanner.getParent());

        App.callNative(UnityBannerAdHelper.class, "nativeInit", "unity-unit", "Menu");
        View unityBanner = (View) field(UnityBannerAdHelper.adHelper, "bannerView");
        App.callNative(UnityBannerAdHelper.class, "nativeInit", "unity-unit", "Menu_Top");
        assertNull(unityBanner.getParent());

        // The game disposes the banner before its load has answered.
        NativeCallbacks.calls.clear();
        // The methods are invoked directly and not through callNative, which idles after each
        // call. That way the looper does not run between load and dispose, and the load's answer
        // can only arrive after the dispose.
        for (String method : Arrays.asList("nativeLoadAd", "nativeDispose")) {
            Method call = DorlebexBannerAdHelper.class.getDeclaredMethod(method);
            call.setAccessible(true);
            call.invoke(null);
        }
        App.idle(100);
        // The disposed Dorlebex banner must drop the late load result rather than report it to the
        // game.
        assertEquals(Arrays.asList(), NativeCallbacks.calls);
    }

    @Test
    public void interstitialsLoadShowAndReport() throws Exception {
        App.launch();

        // For this sequence the expected list holds exactly one Loaded and one Complete per
        // helper, so the nativeLoadAd after nativeDispose reports nothing.
        for (Class<?> helper : Arrays.asList(AdmobInterstitialAdHelper.class, AdmobExitInterstitialAdHelper.class,
                DorlebexFullScreenAdHelper.class, UnityInterstitialAdHelper.class)) {
            App.callNative(helper, "nativeInit", "unit", "Level");
            App.callNative(helper, "nativeLoadAd");
            App.callNative(helper, "nativeHide");
            App.callNative(helper, "nativeDispose");
            App.callNative(helper, "nativeLoadAd");
        }
        // With an empty ad unit these three report an error straight from nativeInit; the Dorlebex
        // full-screen helper is left out of this step.
        for (Class<?> helper : Arrays.asList(AdmobInterstitialAdHelper.class, AdmobExitInterstitialAdHelper.class,
                UnityInterstitialAdHelper.class)) {
            App.callNative(helper, "nativeInit", "", "Empty");
        }

        List<String> expected = Arrays.asList(
                "AdmobInterstitial:Loaded:Level", "AdmobInterstitial:Complete:Level",
                "AdmobExit:Loaded:Level", "AdmobExit:Complete:Level",
                "DorlebexFullScreen:Loaded:Level", "DorlebexFullScreen:Complete:Level",
                "UnityInterstitial:Loaded:Level", "UnityInterstitial:Complete:Level",
                "AdmobInterstitial:Error:Empty", "AdmobExit:Error:Empty", "UnityInterstitial:Error:Empty");
        assertEquals(expected, NativeCallbacks.calls);
    }

    @Test
    public void dorlebexSdkInitializesAndNamesItsExtension() {
        // No activity is launched; the SDK is exercised alone with the application context.
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous listener store a result the test can read, since
        // captured locals must be effectively final.
        String[] result = new String[1];
        DorlebexInitializationListener listener = new DorlebexInitializationListener() {
            @Override
            public void onInitSuccess() {
                result[0] = "success";
            }

            @Override
            public void onInitError(DorlebexError dorlebexError) {
                result[0] = "error";
            }
        };

        // An empty publisher id fails initialization and leaves the SDK uninitialized.
        Dorlebex.initialize(context, "", "token", listener);
        App.idle(10);
        assertEquals("error", result[0]);
        assertFalse(Dorlebex.isInitialized());

        // A non-empty publisher id succeeds, and the SDK keeps the publisher id and token exactly
        // as given.
        Dorlebex.initialize(context, "publisher", "token", listener);
        App.idle(10);
        assertEquals("success", result[0]);
        assertTrue(Dorlebex.isInitialized());
        assertEquals("publisher", Dorlebex.Companion.getPublisherId());
        assertEquals("token", Dorlebex.Companion.getToken());

        assertEquals(DorlebexConstantDef.SDK_VERSION, Dorlebex.getSDKVersion());
        // The type unity is stored unchanged, while Unity is stored as android_Unity; the version
        // is stored as given.
        Dorlebex.setExtension("unity", "1.0");
        assertEquals("unity", DorlebexConstantDef.INSTANCE.getEXTENSION_TYPE());
        Dorlebex.setExtension("Unity", "2.0");
        assertEquals("android_Unity", DorlebexConstantDef.INSTANCE.getEXTENSION_TYPE());
        assertEquals("2.0", DorlebexConstantDef.INSTANCE.getEXTENSION_VERSION());
    }
}

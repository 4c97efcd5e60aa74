/*
 * Drives the app the way a launcher and the native game would. launch clears the statics and then
 * relaunches. relaunch builds, sets up and idles a new activity without clearing anything.
 * callNative invokes a helper's static JNI entry point reflectively. All waiting happens on
 * Robolectric's paused main looper, so delayed posts run only when idle advances its clock.
 */
package com.ixrevik.fun.learning.games.kids.abc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.ixrevik.admobadhelper.AdmobAdaptiveBannerAdHelper;
import com.ixrevik.admobadhelper.AdmobExitInterstitialAdHelper;
import com.ixrevik.admobadhelper.AdmobInterstitialAdHelper;
import com.ixrevik.admobadhelper.DorlebexBannerAdHelper;
import com.ixrevik.admobadhelper.DorlebexFullScreenAdHelper;
import com.ixrevik.admobadhelper.UnityBannerAdHelper;
import com.ixrevik.admobadhelper.UnityInterstitialAdHelper;
import com.ixrevik.common.Common;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the app as the launcher does and plays the native game's side in tests. */
final class App {
    private App() {
    }

    /** A fresh process: the statics that the app and its ad helpers keep start empty again. */
    static void resetStatics() {
        Common.me = null;
        Common.purchasebillingClient = null;
        PreschoolActivities.reviewManager = null;
        AdmobAdaptiveBannerAdHelper.adHelper = null;
        AdmobInterstitialAdHelper.adHelper = null;
        AdmobExitInterstitialAdHelper.adHelper = null;
        DorlebexBannerAdHelper.adHelper = null;
        DorlebexFullScreenAdHelper.adHelper = null;
        UnityBannerAdHelper.adHelper = null;
        UnityInterstitialAdHelper.adHelper = null;
        // Drops purchases owned through ownPurchaseForTesting, so one test's owned purchase never
        // reaches the next.
        BillingClient.clearPurchasesForTesting();
    }

    /** Launches the task root and runs its delayed start-up: ads after 1.5 s, billing after 2 s. */
    static ActivityController<PreschoolActivities> launch() {
        resetStatics();
        return relaunch();
    }

    /** Creates the task root without running its delayed start-up. */
    static PreschoolActivities launchWithoutIdling() {
        resetStatics();
        return Robolectric.buildActivity(PreschoolActivities.class).setup().get();
    }

    /** Another launch in the same process, keeping what earlier launches stored. */
    static ActivityController<PreschoolActivities> relaunch() {
        ActivityController<PreschoolActivities> controller = Robolectric.buildActivity(PreschoolActivities.class).setup();
        // 2100 ms moves the looper clock past both delayed start-up steps, at 1500 and 2000 ms.
        idle(2100);
        // MobileAds is initialized on the ads-init-thread, which answers on the main looper.
        idleUntil(() -> AdmobAdaptiveBannerAdHelper.adHelper != null);
        return controller;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void idleUntil(BooleanSupplier done) {
        // Polls at most 200 times: up to 10 s of looper time and about 1 s of real sleep, which
        // lets other threads post back. It returns without failing at the limit and leaves the
        // caller's assertion to catch it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle(50);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Calls a static method as the native game does through JNI, private or not, then runs the looper. */
    static void callNative(Class<?> helper, String method, String... args) throws Exception {
        // Every parameter is taken to be String; a method with other parameter types is not found,
        // and getDeclaredMethod throws NoSuchMethodException.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = helper.getDeclaredMethod(method, types);
        m.setAccessible(true);
        // The receiver is null because the methods are static; the cast passes args as the
        // parameter array rather than as one argument.
        m.invoke(null, (Object[]) args);
        // Gives the callbacks the call posted 100 ms of looper time before the caller checks them.
        idle(100);
    }
}

/*
 * Exercises PreschoolActivities' store code against the test BillingClient. A purchase owned
 * through ownPurchaseForTesting is picked up during the delayed launch. It is then either
 * acknowledged, reported and saved, or saved directly, while pending or unowned purchases store
 * nothing. The tests also check that both rating paths report rateUsCompleted, and that the
 * campaign link is the store URL plus the stored install referrer. Each test starts with cleared
 * statics and callbacks.
 */
package com.ixrevik.fun.learning.games.kids.abc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ixrevik.admobadhelper.AdmobAdaptiveBannerAdHelper;
import com.ixrevik.android.common.Utilities;
import com.ixrevik.common.Common;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

/** The premium purchase restored at launch, rating and the campaign link. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Built from appId, so the campaign assertions compare only what follows the store URL.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=" + PreschoolActivities.appId;

    @Before
    public void clearCalls() {
        NativeCallbacks.calls.clear();
        App.resetStatics();
    }

    /**
     * Builds a Purchase from its JSON form, with the state number written straight into
     * purchaseState, so the PurchaseState constants choose pending or purchased. Every purchase is
     * the one product premium_user with token token-1.
     */
    private static Purchase premium(int state, boolean acknowledged) throws JSONException {
        return new Purchase("{\"productIds\":[\"premium_user\"],\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token-1\",\"acknowledged\":" + acknowledged + "}", "signature");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Utilities.PREF_FILE, Context.MODE_PRIVATE);
    }

    @Test
    public void unacknowledgedPremiumIsAcknowledgedSavedAndRecreates() throws Exception {
        // Owned before launch, so the billing step of the delayed start-up finds it.
        BillingClient.ownPurchaseForTesting(premium(Purchase.PurchaseState.PURCHASED, false));
        // Built directly instead of with App.launch, which would clear the owned purchase through
        // resetStatics.
        ActivityController<PreschoolActivities> controller = Robolectric.buildActivity(PreschoolActivities.class).setup();
        PreschoolActivities launched = controller.get();
        App.idle(2100);
        App.idleUntil(() -> AdmobAdaptiveBannerAdHelper.adHelper != null);

        // The acknowledge reports OnInAppPurchaseComplete exactly once and saves the product flag.
        assertEquals(Collections.singletonList("OnInAppPurchaseComplete:premium_user"), NativeCallbacks.calls);
        assertTrue(prefs(launched).getBoolean("premium_user", false));
        // After saving, the controller holds a new instance, and Common.me points to that new one.
        assertNotSame(launched, controller.get());
        assertSame(controller.get(), Common.me);
    }

    @Test
    public void acknowledgedPremiumIsSavedWithoutAnotherAcknowledge() throws Exception {
        BillingClient.ownPurchaseForTesting(premium(Purchase.PurchaseState.PURCHASED, true));
        // relaunch skips resetStatics, so the purchase owned above survives into the launch.
        PreschoolActivities launched = App.relaunch().get();

        // Already acknowledged, so no acknowledge is sent and no purchase callback reaches the
        // game; only the preference is written.
        assertTrue(NativeCallbacks.calls.isEmpty());
        assertTrue(prefs(launched).getBoolean("premium_user", false));
    }

    @Test
    public void unpaidPendingAndUnknownPurchasesSaveNothing() throws Exception {
        PreschoolActivities launched = App.launch().get();
        // PENDING is skipped before any acknowledge, so nothing is reported.
        launched.handlePurchases(Collections.singletonList(premium(Purchase.PurchaseState.PENDING, false)));
        App.idle(10);
        assertTrue(NativeCallbacks.calls.isEmpty());

        // The store owns no such purchase, so its acknowledge answers ITEM_NOT_OWNED.
        launched.handlePurchases(Collections.singletonList(premium(Purchase.PurchaseState.PURCHASED, false)));
        App.idle(10);
        // The failed acknowledge reports OnInAppPurchaseError, and the key is never written, not
        // even as false.
        assertEquals(Collections.singletonList("OnInAppPurchaseError:premium_user"), NativeCallbacks.calls);
        assertFalse(prefs(launched).contains("premium_user"));
    }

    @Test
    public void rateMeOpensTheStoreAndRateMeInAppRunsTheReviewFlow() {
        PreschoolActivities launched = App.launch().get();

        // rateMe starts the market intent and reports rateUsCompleted at once, without running the
        // looper.
        PreschoolActivities.rateMe();
        Intent intent = shadowOf(launched).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + PreschoolActivities.appId, intent.getDataString());
        assertEquals(Collections.singletonList("rateUsCompleted"), NativeCallbacks.calls);

        PreschoolActivities.rateMeInApp();
        // The in-app review reports only once the looper runs: one entry before idling, two after.
        assertEquals(1, NativeCallbacks.calls.size());
        App.idle(10);
        assertEquals(Arrays.asList("rateUsCompleted", "rateUsCompleted"), NativeCallbacks.calls);
    }

    @Test
    public void campaignUriAppendsTheInstallReferrer() throws Exception {
        PreschoolActivities launched = App.launch().get();
        // With no install data stored, the link ends in a bare &.
        assertEquals(STORE_URL + "&", PreschoolActivities.getCampaignUri());

        // The referrer is read from the gsInstallData file in app storage. The newline written
        // here is gone from the result, so utm_source=kids, a newline and &utm_medium=banner
        // become utm_source=kids&utm_medium=banner.
        try (FileOutputStream out = launched.openFileOutput("gsInstallData", Context.MODE_PRIVATE)) {
            out.write("utm_source=kids\n&utm_medium=banner".getBytes());
        }
        assertEquals(STORE_URL + "&utm_source=kids&utm_medium=banner", PreschoolActivities.getCampaignUri());
    }
}

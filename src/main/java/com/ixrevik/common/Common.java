/*
 * Turns Play Billing purchase updates into stored ownership flags. onPurchasesUpdated passes a
 * successful, non-null list to handlePurchases. handlePurchases sends unacknowledged purchases to
 * the shared static purchasebillingClient and writes acknowledged ones to the app's preference
 * file through saveKeyToPref. Both purchasebillingClient and acknowledgePurchase must be set
 * before an unacknowledged purchase arrives, because handlePurchases uses them directly.
 */
package com.ixrevik.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ixrevik.android.common.Utilities;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.List;

/**
 * Game activity base with the billing state shared by the app. Purchase results go to the native
 * game through the native callbacks.
 */
public class Common extends Cocos2dxActivity implements PurchasesUpdatedListener {
    /**
     * Static, so it is shared by every instance and outlives any one activity; the tests reset it
     * to null between launches.
     */
    public static BillingClient purchasebillingClient;
    public static Activity me;
    /**
     * Set by the app's activity; it is told the result of each acknowledge sent by handlePurchases.
     */
    protected AcknowledgePurchaseResponseListener acknowledgePurchase;

    public native void OnInAppPurchaseComplete(String sku);

    public native void OnInAppPurchaseError(String sku);

    public static native void rateUsCompleted();

    /**
     * commit writes synchronously, so the flag is stored when the method returns; the key is the
     * product id exactly as the purchase gives it.
     */
    public void saveKeyToPref(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences(Utilities.PREF_FILE, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A purchased item is acknowledged first; once acknowledged, each of its products is saved as
     * owned. Pending and other states save nothing.
     */
    public void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // Nothing is saved on this branch; the result of the acknowledge goes only to the
                // listener that the activity set.
                purchasebillingClient.acknowledgePurchase(params, acknowledgePurchase);
            } else {
                for (String product : purchase.getProducts()) {
                    saveKeyToPref(product, true);
                }
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A failed or canceled update, or an OK one with a null list, is dropped without any
        // callback to the game.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        }
    }
}

// Stand-in for Google Play Billing (no store here). It answers unpaid: the store owns no purchase for
// this install unless a test's own call to ownPurchaseForTesting adds one. Answers arrive on the main
// looper.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final List<Purchase> ownedInAppPurchases = new ArrayList<>();

    private boolean connected;

    public @interface BillingResponseCode {
        int OK = 0;
        int SERVICE_DISCONNECTED = -1;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here, while Play Billing keeps it to bind to the store's service.
        return new Builder();
    }

    /** Only a test's own call gives this install a purchase; nothing else in the program calls it. */
    public static void ownPurchaseForTesting(Purchase purchase) {
        synchronized (ownedInAppPurchases) {
            ownedInAppPurchases.add(purchase);
        }
    }

    /** Forgets every owned purchase again, as a fresh install. */
    public static void clearPurchasesForTesting() {
        synchronized (ownedInAppPurchases) {
            ownedInAppPurchases.clear();
        }
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    public void startConnection(BillingClientStateListener listener) {
        // Setup always succeeds here and onBillingServiceDisconnected is never called, while Play
        // Billing can report setup errors and dropped connections.
        post(() -> {
            connected = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        post(() -> {
            List<Purchase> purchases = new ArrayList<>();
            if (!connected) {
                listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), purchases);
                return;
            }
            // Only in-app purchases come back here; a subscription query always gets an empty
            // list, whatever a real store would hold.
            if (ProductType.INAPP.equals(params.getProductType())) {
                synchronized (ownedInAppPurchases) {
                    purchases.addAll(ownedInAppPurchases);
                }
            }
            listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases);
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        post(() -> {
            boolean owned = false;
            synchronized (ownedInAppPurchases) {
                for (int i = 0; i < ownedInAppPurchases.size(); i++) {
                    Purchase purchase = ownedInAppPurchases.get(i);
                    if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                        ownedInAppPurchases.set(i, purchase.acknowledged());
                        owned = true;
                    }
                }
            }
            listener.onAcknowledgePurchaseResponse(result(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
        });
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient();
        }
    }
}

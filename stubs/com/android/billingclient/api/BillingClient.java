// Stand-in for Play Billing's client. One store serves the whole process: it connects, knows
// every non-empty product id it is asked for, and answers each listener later on the main thread.
// A billing flow is unpaid (USER_CANCELED) unless a test first calls allowNextPurchase(); a paid
// flow gives a purchase with a fresh token that stays owned until it is consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static boolean nextFlowPaid;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** The one call a test makes: the next billing flow is paid instead of cancelled. */
    public static void allowNextPurchase() {
        nextFlowPaid = true;
    }

    /**
     * The context is ignored here, while Play Billing's client binds to the billing service
     * through it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This builds without Play Billing's checks, whose build throws when no purchases listener
         * is set or pending purchases are not enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        later(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            if (!sku.isEmpty()) {
                details.add(new SkuDetails(sku));
            }
        }
        later(() -> detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean paid = nextFlowPaid;
        nextFlowPaid = false;
        later(() -> {
            for (Purchase owned : ownedPurchases) {
                if (owned.sku.equals(params.skuDetails.getSku())) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null);
                    return;
                }
            }
            if (!paid) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            Purchase purchase = new Purchase(params.skuDetails.getSku(), UUID.randomUUID().toString(),
                    new AccountIdentifiers(params.accountId, params.profileId));
            ownedPurchases.add(purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
        List<Purchase> owned = new ArrayList<>(ownedPurchases);
        later(() -> purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        later(() -> {
            boolean consumed = ownedPurchases.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
            int code = consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
            consumeListener.onConsumeResponse(new BillingResult(code), params.purchaseToken);
        });
    }
}

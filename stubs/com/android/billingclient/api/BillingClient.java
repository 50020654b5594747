// Stand-in for Play Billing (no store): answers are posted to the main looper; queried products
// exist; consume logs "consume <token>" under "Billing"; a flow pays only what a test set.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ERROR = 6;
    }

    public static class ProductType {
        public static final String INAPP = "inapp";
    }

    private static final BillingResult OK = result(BillingResponseCode.OK, "");
    private static Purchase nextPurchase;
    private static List<Purchase> leftovers = new ArrayList<>();

    /** Test hook: the next flow delivers this purchase, once. */
    public static void setNextPurchaseForTest(Purchase purchase) { nextPurchase = purchase; }

    /** Test hook: purchases queryPurchasesAsync reports as unconsumed. */
    public static void setLeftoverPurchasesForTest(List<Purchase> purchases) {
        leftovers = purchases == null ? new ArrayList<>() : new ArrayList<>(purchases);
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener l) { listener = l; return this; }

        public Builder enablePendingPurchases() { return this; }

        public BillingClient build() { return new BillingClient(listener); }
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    /**
     * Unlike Play Billing, which connects to the Play Store service, this always reports a working
     * connection, posted to the main looper.
     */
    public void startConnection(BillingClientStateListener l) {
        post(() -> l.onBillingSetupFinished(OK));
    }

    /**
     * Every queried product is found here, while Play Billing asks the store.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            found.add(new ProductDetails(p.productId, p.productType));
        }
        post(() -> l.onProductDetailsResponse(OK, found));
    }

    /**
     * Unlike Play Billing, no purchase screen opens: the flow answers OK with the purchase the
     * test set, else BILLING_UNAVAILABLE, through the listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase bought = nextPurchase;
        nextPurchase = null;
        BillingResult res = bought != null ? OK : result(BillingResponseCode.BILLING_UNAVAILABLE,
                "no payment is made here: " + params.productIds());
        List<Purchase> delivered = bought != null ? Collections.singletonList(bought) : null;
        if (listener != null) {
            post(() -> listener.onPurchasesUpdated(res, delivered));
        }
        return res;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        String token = params.purchaseToken;
        Log.i("Billing", "consume " + token);
        leftovers.removeIf(p -> p.getPurchaseToken().equals(token));
        post(() -> l.onConsumeResponse(OK, token));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> left = new ArrayList<>(leftovers);
        post(() -> l.onQueryPurchasesResponse(OK, left));
    }
}

// Stand-in for Play Billing: the products a purchase flow is for (its own builder).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class BillingFlowParams {
    private List<ProductDetailsParams> products = new ArrayList<>();

    public static BillingFlowParams newBuilder() { return new BillingFlowParams(); }

    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> list) {
        products = list;
        return this;
    }

    /**
     * The account id is dropped here, while Play Billing attaches it to the purchase.
     */
    public BillingFlowParams setObfuscatedAccountId(String id) { return this; }

    public BillingFlowParams build() { return this; }

    String productIds() {
        List<String> ids = new ArrayList<>();
        for (ProductDetailsParams p : products) {
            ids.add(p.details.productId);
        }
        return ids.toString();
    }

    public static class ProductDetailsParams {
        private ProductDetails details;

        public static ProductDetailsParams newBuilder() { return new ProductDetailsParams(); }

        public ProductDetailsParams setProductDetails(ProductDetails d) { details = d; return this; }

        public ProductDetailsParams build() { return this; }
    }
}

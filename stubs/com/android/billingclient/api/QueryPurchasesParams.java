// Stand-in for Play Billing: asks for unconsumed purchases (own builder; one product type here).
package com.android.billingclient.api;

public class QueryPurchasesParams {
    public static QueryPurchasesParams newBuilder() { return new QueryPurchasesParams(); }

    public QueryPurchasesParams setProductType(String productType) { return this; }

    public QueryPurchasesParams build() { return this; }
}

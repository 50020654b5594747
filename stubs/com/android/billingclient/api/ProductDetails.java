// Stand-in for Play Billing: a product found by a query (id and type asked for).
package com.android.billingclient.api;

public class ProductDetails {
    final String productId;
    final String productType;

    ProductDetails(String id, String type) { productId = id; productType = type; }
}

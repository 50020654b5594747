// Stand-in for Play Billing: the products a product query asks for (its own builder).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class QueryProductDetailsParams {
    List<Product> products = new ArrayList<>();

    public static QueryProductDetailsParams newBuilder() { return new QueryProductDetailsParams(); }

    public QueryProductDetailsParams setProductList(List<Product> list) { products = list; return this; }

    /**
     * No checks here; Play Billing's build() rejects an empty or mixed-type product list.
     */
    public QueryProductDetailsParams build() { return this; }

    public static class Product {
        String productId;
        String productType;

        public static Product newBuilder() { return new Product(); }

        public Product setProductId(String id) { productId = id; return this; }

        public Product setProductType(String type) { productType = type; return this; }

        public Product build() { return this; }
    }
}

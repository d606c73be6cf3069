package com.android.billingclient.api;

/** Test-only access to the billing stand-in's store: the one way to give it a purchase. */
public class Store {

    public static Purchase give(String product, boolean acknowledged) {
        Purchase purchase = new Purchase(product, "token-" + product);
        purchase.acknowledged = acknowledged;
        BillingClient.purchases.add(purchase);
        return purchase;
    }

    public static void clear() {
        BillingClient.purchases.clear();
    }
}

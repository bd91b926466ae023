// Stand-in for Play Billing (a billing service, not rebuilt here), under the name BillingService uses:
// a SKU's details: sku e(), type f(), and a() the JSON that describes it.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    public SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String a() {
        return "{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\"}";
    }

    public String e() {
        return sku;
    }

    public String f() {
        return type;
    }
}

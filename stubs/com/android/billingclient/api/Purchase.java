// Stand-in for Play Billing (a billing service, not rebuilt here), under the name BillingService uses:
// a purchase: product ids b() (f() on the SKU path), state c() (1 purchased), token d(), and
// whether it is acknowledged g().
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final List<String> productIds;
    private final int state;
    private final String purchaseToken;
    private final boolean acknowledged;

    public Purchase(List<String> productIds, int state, String purchaseToken, boolean acknowledged) {
        this.productIds = productIds;
        this.state = state;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    public List<String> b() {
        return productIds;
    }

    public int c() {
        return state;
    }

    public String d() {
        return purchaseToken;
    }

    public List<String> f() {
        return productIds;
    }

    public boolean g() {
        return acknowledged;
    }

    @Override
    public String toString() {
        return "Purchase{products=" + productIds + ", state=" + state + ", token=" + purchaseToken + "}";
    }
}

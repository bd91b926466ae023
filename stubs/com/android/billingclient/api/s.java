// Stand-in for Play Billing (a billing service, not rebuilt here), under the name BillingService uses:
// the parameters of a purchases query.
package com.android.billingclient.api;

public class s {
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        public Builder b(String productType) {
            return this;
        }

        public s a() {
            return new s();
        }
    }
}

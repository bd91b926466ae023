// Stand-in for Play Billing (a billing service, not rebuilt here), under the name BillingService uses:
// the parameters of an acknowledge.
package com.android.billingclient.api;

public class a {
    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        public Builder b(String purchaseToken) {
            return this;
        }

        public a a() {
            return new a();
        }
    }
}

// Stand-in for Play Billing (a billing service, not rebuilt here), under the name BillingService uses:
// the parameters of a SKU details query.
package com.android.billingclient.api;

import java.util.List;

public class t {
    final List<String> skus;
    final String skuType;

    private t(List<String> skus, String skuType) {
        this.skus = skus;
        this.skuType = skuType;
    }

    public static a c() {
        return new a();
    }

    public static class a {
        private List<String> skus;
        private String skuType;

        public a b(List<String> skus) {
            this.skus = skus;
            return this;
        }

        public a c(String skuType) {
            this.skuType = skuType;
            return this;
        }

        public t a() {
            return new t(skus, skuType);
        }
    }
}

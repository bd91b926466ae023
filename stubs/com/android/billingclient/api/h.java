// Stand-in for Play Billing (a billing service, not rebuilt here), under the name BillingService uses:
// the parameters of a purchase flow, for a SKU or for a list of products.
package com.android.billingclient.api;

import java.util.List;

public class h {
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        public Builder c(SkuDetails skuDetails) {
            return this;
        }

        public Builder b(List<b_2> products) {
            return this;
        }

        public h a() {
            return new h();
        }
    }

    /** One product of the flow, with the offer token of a subscription. */
    public static class b_2 {
        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            public Builder c(m productDetails) {
                return this;
            }

            public Builder b(String offerToken) {
                return this;
            }

            public b_2 a() {
                return new b_2();
            }
        }
    }
}

// Stand-in for Play Billing (a billing service, not rebuilt here), under the name BillingService uses:
// a product's details: id b(), type c() and, for a subscription, its offers d().
package com.android.billingclient.api;

import java.util.List;

public class m {
    private final String productId;
    private final String productType;
    private final List<SubscriptionOfferDetails> offers;

    public m(String productId, String productType, List<SubscriptionOfferDetails> offers) {
        this.productId = productId;
        this.productType = productType;
        this.offers = offers;
    }

    public String b() {
        return productId;
    }

    public String c() {
        return productType;
    }

    public List<SubscriptionOfferDetails> d() {
        return offers;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", type=" + productType + "}";
    }

    /** A subscription offer: its token a(). */
    public static class SubscriptionOfferDetails {
        private final String offerToken;

        public SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String a() {
            return offerToken;
        }
    }
}

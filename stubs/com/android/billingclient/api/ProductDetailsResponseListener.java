// Stand-in for Play Billing (a billing service, not rebuilt here), under the name BillingService uses:
// the listener of a product details query.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(i billingResult, List<m> productDetailsList);
}

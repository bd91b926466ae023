// Stand-in for Play Billing (a billing service, not rebuilt here), under the name BillingService uses:
// the listener of a SKU details query.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(i billingResult, List<SkuDetails> skuDetailsList);
}

// Stand-in for Play Billing (a billing service, not rebuilt here), under the name BillingService uses:
// the listener of a purchases query.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(i billingResult, List<Purchase> purchases);
}

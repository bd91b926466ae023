// Stand-in for Play Billing (a billing service, not rebuilt here), under the name BillingService uses:
// the listener of purchase updates.
package com.android.billingclient.api;

import java.util.List;

public interface q {
    void onPurchasesUpdated(i billingResult, List<Purchase> purchases);
}

// Stand-in for Play Billing (a billing service, not rebuilt here), under the name BillingService uses:
// the listener of a consume.
package com.android.billingclient.api;

public interface k {
    void onConsumeResponse(i billingResult, String purchaseToken);
}

// Stand-in for Play Billing (a billing service, not rebuilt here), under the name BillingService uses:
// the listener of an acknowledge.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(i billingResult);
}

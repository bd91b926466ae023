// Stand-in for Play Billing (a billing service, not rebuilt here), under the name BillingService uses:
// the connection's state listener.
package com.android.billingclient.api;

public interface g {
    void onBillingSetupFinished(i billingResult);

    void onBillingServiceDisconnected();
}

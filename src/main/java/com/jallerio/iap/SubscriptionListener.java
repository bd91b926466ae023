package com.jallerio.iap;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.m;

import java.util.List;

/**
 * Subscription events of BillingService; the detail lists are set as in PurchaseListener.
 */
public interface SubscriptionListener {
    void onSubscriptionRequestSuccess(List<SkuDetails> skuDetails, List<m> productDetails);

    void onSubscriptionPurchased(Purchase purchase, long expiryTimeMillis, boolean paid, int purchaseType);

    void onSubscriptionRestored(Purchase purchase, long expiryTimeMillis);
}

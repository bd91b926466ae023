package com.jallerio.iap;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.m;

import java.util.List;

/**
 * In-app product events of BillingService. Exactly one of the two detail lists is set: skuDetails
 * on the SKU path, productDetails on the product-details path.
 */
public interface PurchaseListener {
    void onProductRequestSuccess(List<SkuDetails> skuDetails, List<m> productDetails);

    void onProductPurchased(Purchase purchase, int purchaseType);

    void onProductRestored(Purchase purchase);
}

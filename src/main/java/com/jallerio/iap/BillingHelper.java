/*
 * Connects JS to BillingService. JS calls the static purchase, subscribe and queryPurchases entry
 * points, and this single instance is registered as both listener kinds. It turns every billing
 * event into a BillingCallback event through JsBridge. init must run before any static call
 * because it creates the shared billingService, and a later init replaces that service with one
 * bound to the new activity.
 */
package com.jallerio.iap;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.m;
import com.jallerio.JsBridge;
import com.jallerio.fg2.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gives JS the billing calls and answers it with BillingCallback events. The type names the
 * listener callback; the message is the product ids, or the purchase's product id followed by the
 * values the callback gets, joined with ','.
 */
public class BillingHelper implements PurchaseListener, SubscriptionListener {
    private static final String TAG = "BillingHelper";
    private static final BillingHelper instance = new BillingHelper();
    /**
     * Static so the static JS entry points can reach it; it stays null until init, so a JS call
     * before init throws NullPointerException.
     */
    private static BillingService billingService;

    public static BillingHelper getInstance() {
        return instance;
    }

    /**
     * The activity is the one the purchase flows start from.
     */
    public void init(Activity activity) {
        billingService = new BillingService(activity);
        // The listeners are registered before BillingService.init so the detail results that
        // follow setup reach JS; AppActivityTest checks for them.
        billingService.addPurchaseListener(this);
        billingService.addSubscriptionListener(this);
        Resources res = activity.getResources();
        // Consumables, non-consumables and subscriptions each come from their own resource array,
        // in array order; AppActivityTest expects coins_small,coins_large from the first.
        billingService.init(Arrays.asList(res.getStringArray(R.array.consumable_ids)),
                Arrays.asList(res.getStringArray(R.array.non_consumable_ids)),
                Arrays.asList(res.getStringArray(R.array.subscription_ids)));
    }

    public static void purchase(String productId) {
        Log.i(TAG, "purchase: " + productId);
        billingService.purchase(productId);
    }

    public static void subscribe(String productId) {
        Log.i(TAG, "subscribe: " + productId);
        billingService.subscribe(productId);
    }

    public static void queryPurchases() {
        billingService.queryPurchases();
    }

    @Override
    public void onProductRequestSuccess(List<SkuDetails> skuDetails, List<m> productDetails) {
        callback("PRODUCT_REQUEST_SUCCESS", ids(skuDetails, productDetails));
    }

    @Override
    public void onProductPurchased(Purchase purchase, int purchaseType) {
        // The message is the first entry of purchase.b() followed by the purchase type, for
        // example coins,2.
        callback("PRODUCT_PURCHASED", purchase.b().get(0) + "," + purchaseType);
    }

    @Override
    public void onProductRestored(Purchase purchase) {
        callback("PRODUCT_RESTORED", purchase.b().get(0));
    }

    @Override
    public void onSubscriptionRequestSuccess(List<SkuDetails> skuDetails, List<m> productDetails) {
        callback("SUBSCRIPTION_REQUEST_SUCCESS", ids(skuDetails, productDetails));
    }

    @Override
    public void onSubscriptionPurchased(Purchase purchase, long expiryTimeMillis, boolean paid, int purchaseType) {
        // Four comma-joined values, for example vip,1893456000000,true,0 for the subscription
        // BillingServiceTest verifies.
        callback("SUBSCRIPTION_PURCHASED",
                purchase.b().get(0) + "," + expiryTimeMillis + "," + paid + "," + purchaseType);
    }

    @Override
    public void onSubscriptionRestored(Purchase purchase, long expiryTimeMillis) {
        callback("SUBSCRIPTION_RESTORED", purchase.b().get(0) + "," + expiryTimeMillis);
    }

    /**
     * Takes ids from whichever list is non-null, SKU ids first; when both lists are null it
     * returns the empty string, so JS gets ''.
     */
    private static String ids(List<SkuDetails> skuDetails, List<m> productDetails) {
        List<String> ids = new ArrayList<>();
        if (skuDetails != null) {
            skuDetails.forEach(it -> ids.add(it.e()));
        }
        if (productDetails != null) {
            productDetails.forEach(it -> ids.add(it.b()));
        }
        return String.join(",", ids);
    }

    /**
     * Every billing event shares the BillingCallback event name, and JS tells the events apart by
     * type.
     */
    private static void callback(String type, String msg) {
        JsBridge.systemEvent("BillingCallback", type, msg);
    }
}

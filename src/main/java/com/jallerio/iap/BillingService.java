/*
 * Runs in-app purchases and subscriptions through the billing client. init builds mBillingClient
 * and connects it. When setup succeeds, details for the consumable, non-consumable and
 * subscription ids are loaded one list after another, and then existing purchases are queried.
 * Purchases from onPurchasesUpdated or queryPurchases that are in state 1 and have cached details
 * are checked by an HTTP backend. Listeners are told of verified results, and consumable ids are
 * consumed. Every step uses either the product-details path (m, productDetailsMap) or the
 * SkuDetails path (skuDetailsMap), picked by getCanUseProductDetails, and processPurchases only
 * handles ids already stored in the matching map.
 */
package com.jallerio.iap;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import c.b.c.n;
import c.b.c.p;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.m;
import com.android.billingclient.api.q;
import com.android.billingclient.api.r;
import com.android.billingclient.api.s;
import com.android.billingclient.api.t;
import com.jallerio.channel.ChannelManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * init passes this to the client builder and to mBillingClient.k, so the overridden callbacks
 * below are called by the billing client.
 */
public class BillingService implements g, q {
    private static final String TAG = "BillingService";
    /**
     * launchBillingFlow casts this to Activity, so the context given to the constructor must be an
     * Activity or starting a purchase throws ClassCastException.
     */
    private final Context mCtx;
    public e_2 mBillingClient;
    /**
     * Both maps are keyed by product id and filled only by successful detail queries.
     * processPurchases skips any purchase whose first id is missing from the map for the active
     * path.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    private final Map<String, m> productDetailsMap = new HashMap<>();

    /**
     * Listeners are only appended and are notified in the order they were added. Adding the same
     * listener twice makes it receive each event twice.
     */
    private final List<PurchaseListener> purchaseListeners = new ArrayList<>();
    private final List<SubscriptionListener> subscriptionListeners = new ArrayList<>();

    /**
     * These lists are null until init stores them. onBillingSetupFinished and processPurchases
     * read them without a null check.
     */
    private List<String> consumableIds;
    private List<String> nonConsumableIds;
    private List<String> subscriptionIds;

    BillingService(Context context) {
        mCtx = context;
    }


    /**
     * Called by processPurchases right after verification starts, not after it finishes. The
     * acknowledge call therefore does not depend on the server's answer, and its result is only
     * logged.
     */
    private void acknowledgePurchase(Purchase purchase) {
        // The params are built and sent only when purchase.g() returns false. Otherwise nothing is
        // sent.
        if (!purchase.g()) {
            final a acknowledgePurchaseParams =
                    a.b()
                            .b(purchase.d())
                            .a();

            mBillingClient.a(acknowledgePurchaseParams,
                    billingResult -> Log.d(TAG, "onAcknowledgePurchaseResponse: ResponseCode = " + billingResult.b()));
        }
    }

    /**
     * Caches only a true result. A false one is asked again on every call, so the two paths can
     * switch once the client starts returning 0.
     */
    private boolean _canUseProductDetails = false;

    private boolean getCanUseProductDetails() {
        if (!_canUseProductDetails) {
            // Needs mBillingClient to be set, so init must have run first. The response code is
            // the only thing used from the result.
            i billingResult = mBillingClient.c("fff");
            _canUseProductDetails = (billingResult.b() == 0);
        }
        return _canUseProductDetails;
    }


    /**
     * Used for live purchase updates, which are reported to listeners as purchases, not restores.
     */
    private void processPurchases(List<Purchase> purchases) {
        processPurchases(purchases, false);
    }

    /**
     * Builds one request entry per id, all sharing productType. On success it stores the results
     * in productDetailsMap, notifies the listener group for that type, and then runs
     * resultCallback.
     */
    private void queryProductDetails(List<String> productIds, String productType, Consumer<List<m>> resultCallback) {
        if (mBillingClient == null || !mBillingClient.d()) {
            Log.d(TAG, "queryProductDetails. Google billing service is not ready yet.");
        }

        // An empty id list completes at once with an empty list, so the nested chain in
        // onBillingSetupFinished still moves on to the next step.
        if (productIds.isEmpty()) {
            if (resultCallback != null) {
                resultCallback.accept(Collections.emptyList());
            }
            return;
        }

        List<r.b_2> productList = new ArrayList<>();
        for (int i = 0; i < productIds.size(); i++) {
            productList.add(r.b_2.a().b(productIds.get(i)).c(productType).a());
        }

        r params = r.a().b(productList).a();

        mBillingClient.g(params, (billingResult, productDetailsList) -> {
            final int responseCode = billingResult.b();
            // On a nonzero code or a null list, neither the listeners nor resultCallback run. Any
            // chain waiting on this callback stops here, so queryPurchases would not be reached
            // from setup.
            if (responseCode != 0) {
                return;
            }
            if (productDetailsList == null) {
                return;
            }

            // The map is filled before the listeners run, so a listener can already look up these
            // ids through getProductDetails.
            productDetailsList.forEach(productDetails -> productDetailsMap.put(productDetails.b(), productDetails));

            // Only the exact string "inapp" goes to purchase listeners and any other type goes to
            // subscription listeners. The first argument is null on this path, so listeners must
            // accept either argument being null.
            if ("inapp".equals(productType)) {
                purchaseListeners.forEach(listener -> listener.onProductRequestSuccess(null, productDetailsList));
            } else {
                subscriptionListeners.forEach(listener -> listener.onSubscriptionRequestSuccess(null, productDetailsList));
            }
            if (resultCallback != null) {
                resultCallback.accept(productDetailsList);
            }
        });
    }


    /**
     * Same flow as queryProductDetails, but on the SkuDetails path. It caches by SkuDetails.e()
     * and passes the list as the first listener argument, with null as the second.
     */
    private void querySkuDetails(List<String> productIds, String productType, Consumer<List<SkuDetails>> resultCallback) {
        if (mBillingClient == null || !mBillingClient.d()) {
            Log.d(TAG, "querySkuDetails. Google billing service is not ready yet.");
        }

        if (productIds.isEmpty()) {
            if (resultCallback != null) {
                resultCallback.accept(Collections.emptyList());
            }
            return;
        }

        t.a params = t.c();
        params.b(productIds).c(productType);

        mBillingClient.j(params.a(), (billingResult, skuDetailsList) -> {
            final int responseCode = billingResult.b();
            if (responseCode != 0) {
                return;
            }
            if (skuDetailsList == null) {
                return;
            }

            // Keyed by e(), the same value purchase() and subscribe() compare against productId.
            skuDetailsList.forEach(it -> skuDetailsMap.put(it.e(), it));

            if ("inapp".equals(productType)) {
                purchaseListeners.forEach(listener -> listener.onProductRequestSuccess(skuDetailsList, null));
            } else {
                subscriptionListeners.forEach(listener -> listener.onSubscriptionRequestSuccess(skuDetailsList, null));
            }
            if (resultCallback != null) {
                resultCallback.accept(skuDetailsList);
            }
        });
    }

    /**
     * Exactly one argument is expected to be non-null. If skuDetails is set it is used; otherwise
     * productDetails must not be null. The response code from mBillingClient.e is only logged.
     */
    private void launchBillingFlow(SkuDetails skuDetails, m productDetails) {
        if (skuDetails != null) {
            final h billingParams = h.a().c(skuDetails).a();
            final Activity activity = (Activity) mCtx;
            //5. 启动购买UI。
            Log.d(TAG, "launchBillingFlow skuDetails=" + skuDetails.a());
            Log.d(TAG, "launchBillingFlow responseCode=" + mBillingClient.e(activity, billingParams).b());
        } else {
            List<h.b_2> products = new ArrayList<>();
            // Any type other than "inapp" is treated as a subscription and needs a token for the
            // flow params.
            if (productDetails.c().equals("inapp")) {
                products.add(h.b_2.a().c(productDetails).a());
            } else {
                // Uses only the first element of productDetails.d() and assumes that list has at
                // least one entry.
                String offerToken = productDetails.d().get(0).a();
                products.add(h.b_2.a().c(productDetails).b(offerToken).a());
            }
            final h billingParams = h.a().b(products).a();
            final Activity activity = (Activity) mCtx;
            //5. 启动购买UI。
            Log.d(TAG, "launchBillingFlow productDetails=" + productDetails.toString());
            Log.d(TAG, "launchBillingFlow responseCode=" + mBillingClient.e(activity, billingParams).b());
        }
    }

    /**
     * isRestored picks the callback: restores get only the purchase, and new purchases also get
     * the server's purchaseType.
     */
    private void onProductOwned(Purchase purchase, boolean isRestored, int purchaseType) {
        if (isRestored) {
            purchaseListeners.forEach(listener -> listener.onProductRestored(purchase));
        } else {
            purchaseListeners.forEach(listener -> listener.onProductPurchased(purchase, purchaseType));
        }
    }

    /**
     * Restores pass only the expiry time. New subscriptions also pass the paid flag and
     * purchaseType decoded from the server reply.
     */
    private void onSubscriptionOwned(Purchase purchase,
                                     boolean isRestored,
                                     long expiryTimeMillis,
                                     boolean paid,
                                     int purchaseType) {
        if (isRestored) {
            subscriptionListeners.forEach(listener -> listener.onSubscriptionRestored(purchase, expiryTimeMillis));
        } else {
            subscriptionListeners.forEach(listener -> listener.onSubscriptionPurchased(purchase, expiryTimeMillis, paid, purchaseType));
        }
    }


    /**
     * The server address is the system property "billing.server", by default
     * https://billing.example/backstage/. Parameters are appended as key=value pairs in HashMap
     * order, and the trailing '&' is dropped, e.g. {productId=x, purchaseToken=y} gives
     * ".../googlePurchaseVerify.action?productId=x&purchaseToken=y". Values go in as toString()
     * with no encoding, so callers must pass query-safe text. OkHttp runs the callback on a
     * background thread.
     */
    private void requestFromServerAsync(String path, Map<String, Object> params, Callback callback) {
        StringBuilder sb = new StringBuilder();
        sb.append(System.getProperty("billing.server", "https://billing.example/backstage/")).append(path).append(".action");
        if (params.size() > 0) {
            sb.append("?");
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            sb.setLength(sb.length() - 1);
        }
        String url = sb.toString();
        Log.d(TAG, "requestFromServerAsync url=" + url);
        OkHttpClient okhttpClient = new OkHttpClient();
        okhttpClient.newCall(new Request.Builder().url(url).get().build()).enqueue(callback);
    }

    /**
     * Sends the package name, product id, token and game version to googlePurchaseVerify.
     * onFinished runs on OkHttp's thread and only for a reply with state 1. Network failures,
     * non-200 codes and other states are only logged, and the caller is never told.
     */
    private void verifyPurchaseFromServer(String productId, String purchaseToken, Consumer<n> onFinished) {
        Map<String, Object> params = new HashMap<>();
        params.put("packageName", "com.jallerio.fg2");
        params.put("productId", productId);
        params.put("purchaseToken", purchaseToken);
        params.put("gameVersion", ChannelManager.getVersion());

        requestFromServerAsync("googlePurchaseVerify", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "verifyPurchaseFromServer onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read only for status 200. Other statuses log the body object without
                // reading it.
                if (response.code() == 200 && response.body() != null) {
                    String data = response.body().string();
                    Log.d(TAG, "verifyPurchaseFromServer onResponse: " + data);
                    n dataJo = p.c(data).j();
                    // The reply must have an integer "state". When it is 1, the nested "data"
                    // object goes to onFinished.
                    final int state = dataJo.x("state").h();
                    //1=验证成功
                    if (state == 1) {
                        n dataJson = dataJo.x("data").j();
                        onFinished.accept(dataJson);
                    }
                } else {
                    Log.d(TAG, "verifyPurchaseFromServer onResponse: code=" + response.code() + ", body=" + response.body());
                }
            }
        });
    }


    /**
     * Same as verifyPurchaseFromServer but sent to googleSubsVerify. Its "data" object is what
     * processPurchases reads expiry, paid and purchaseType from.
     */
    private void verifySubscriptionFromServer(String productId, String purchaseToken, Consumer<n> onFinished) {
        Map<String, Object> params = new HashMap<>();
        params.put("packageName", "com.jallerio.fg2");
        params.put("productId", productId);
        params.put("purchaseToken", purchaseToken);
        params.put("gameVersion", ChannelManager.getVersion());

        requestFromServerAsync("googleSubsVerify", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "verifySubscriptionFromServer onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    String data = response.body().string();
                    Log.d(TAG, "verifySubscriptionFromServer onResponse: " + data);
                    n dataJo = p.c(data).j();
                    final int state = dataJo.x("state").h();
                    //1=验证成功
                    if (state == 1) {
                        n dataJson = dataJo.x("data").j();
                        onFinished.accept(dataJson);
                    }
                } else {
                    Log.d(TAG, "verifySubscriptionFromServer onResponse: code=" + response.code() + ", body=" + response.body());
                }
            }
        });
    }

    /**
     * No null or duplicate check is made before adding.
     */
    public void addPurchaseListener(PurchaseListener listen) {
        purchaseListeners.add(listen);
    }

    public void addSubscriptionListener(SubscriptionListener listen) {
        subscriptionListeners.add(listen);
    }

    /**
     * Retries only when the failure code is 6 and retryTime is above 1. For example, retryTime 3
     * allows calls with 3, 2 and 1, so at most three attempts. With retryTime 1 there is no retry.
     * onFinished runs only on success, with the token the callback returns.
     */
    public void consumeAsync(final String purchaseToken, int retryTime, final Consumer<String> onFinished) {
        final j consumeParams =
                j.b()
                        .b(purchaseToken)
                        .a();

        final k onConsumeListener = (billingResult, outToken) -> {
            if (billingResult.b() == 0) {
                onFinished.accept(outToken);
            } else {
                Log.d(TAG, "consumeAsync fail, ResponseCode=" + billingResult.b()
                        + ",DebugMessage=" + billingResult.a());
                if (billingResult.b() == 6 &&
                        retryTime > 1) {
                    // The retry is issued from inside the failure callback, so attempts run one
                    // after another, never at the same time.
                    consumeAsync(purchaseToken, retryTime - 1, onFinished);
                }
            }
        };

        mBillingClient.b(consumeParams, onConsumeListener);
    }

    /**
     * Returns null until a product-details query has stored this id.
     */
    public m getProductDetails(String productId) {
        return productDetailsMap.get(productId);
    }

    /**
     * Returns null until a SkuDetails query has stored this id.
     */
    public SkuDetails getSkuDetails(String productId) {
        return skuDetailsMap.get(productId);
    }

    /**
     * Must be called before any other public method, because the rest use mBillingClient. Calling
     * it again builds a new client and replaces the id lists.
     */
    public void init(List<String> consumableIds, List<String> nonConsumableIds, List<String> subscriptionIds) {
        this.consumableIds = consumableIds;
        this.nonConsumableIds = nonConsumableIds;
        this.subscriptionIds = subscriptionIds;

        mBillingClient = e_2.f(mCtx)
                .c(this)
                .b()
                .a();
        //1. 建立连接。
        mBillingClient.k(this); //startConnection BillingClientStateListener
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.i(TAG, "onBillingServiceDisconnected");
    }

    /**
     * On code 0, queries consumables, then non-consumables, both as "inapp", then subscriptions as
     * "subs", each in the previous step's callback, and finally queryPurchases. The maps are
     * therefore filled before purchases are processed. Nonzero codes are only logged.
     */
    @Override
    public void onBillingSetupFinished(i billingResult) {
        //0. 在OK的情况下，查询之前购买的产品
        Log.i(TAG, "onBillingSetupFinished ResponseCode=" + billingResult.b());
        if (billingResult.b() == 0) {
            if (getCanUseProductDetails()) {
                this.queryProductDetails(consumableIds, "inapp", list -> {
                    queryProductDetails(nonConsumableIds, "inapp", list1 -> {
                        queryProductDetails(subscriptionIds, "subs", list2 -> queryPurchases());
                    });
                });
            } else {
                this.querySkuDetails(consumableIds, "inapp", list -> {
                    querySkuDetails(nonConsumableIds, "inapp", list1 -> {
                        querySkuDetails(subscriptionIds, "subs", list2 -> queryPurchases());
                    });
                });
            }
        }
    }


    /**
     * Code 0 sends the list to processPurchases as new purchases. Code 7 re-queries owned
     * purchases so they are handled as restores. Every other code, including 1 and 5, is only
     * logged, and codes without a case are ignored.
     */
    @Override
    public void onPurchasesUpdated(i billingResult, List<Purchase> purchases) {
        final int responseCode = billingResult.b();
        final String debugMessage = billingResult.a();
        Log.d(TAG, "onPurchasesUpdated: responseCode=" + responseCode + " debugMessage=" + debugMessage);
        switch (responseCode) {
            case 0:
                Log.d(TAG, "onPurchasesUpdated. purchase: " + purchases);
                processPurchases(purchases);
                break;
            case 1:
                Log.d(TAG, "onPurchasesUpdated: User canceled the purchase");
                break;
            case 5:
                Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
            case 7:
                Log.d(TAG, "onPurchasesUpdated: The user already owns this item");
                queryPurchases(); //查询现有的购买内容。
                break;
        }
    }

    /**
     * Re-queries details for this one "inapp" id even if they are cached, then opens the purchase
     * flow for the first result whose id matches. If the query fails or nothing matches, no flow
     * is started.
     */
    public void purchase(final String productId) {
        if (mBillingClient == null || !mBillingClient.d()) {
            Log.d(TAG, "purchase. Google billing service is not ready yet.");
        }

        if (getCanUseProductDetails()) {
            queryProductDetails(Collections.singletonList(productId), "inapp", list -> {
                for (m productDetails : list) {
                    if (!productId.equals(productDetails.b())) {
                        continue;
                    }
                    // Any exception from launchBillingFlow is logged here instead of escaping the
                    // detail callback.
                    try {
                        launchBillingFlow(null, productDetails);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        e.printStackTrace();
                    }
                    break;
                }
            });
        } else {
            querySkuDetails(Collections.singletonList(productId), "inapp", list -> {
                for (SkuDetails skuDetails : list) {
                    if (!productId.equals(skuDetails.e())) {
                        continue;
                    }
                    launchBillingFlow(skuDetails, null);
                    break;
                }
            });
        }
    }

    /**
     * Sends two queries at once, "inapp" and "subs". Each result goes to processPurchases marked
     * as restored. The order of the two callbacks is not fixed, and a nonzero code drops that
     * result.
     */
    public void queryPurchases() {
        if (getCanUseProductDetails()) {
            mBillingClient.h(s.a()
                    .b("inapp")
                    .a(), (billingResult, list) -> {
                if (billingResult.b() == 0) {
                    processPurchases(list, true);
                }
            });
            mBillingClient.h(s.a()
                    .b("subs")
                    .a(), (billingResult, list) -> {
                if (billingResult.b() == 0) {
                    processPurchases(list, true);
                }
            });
        } else {
            mBillingClient.i("inapp", (billingResult, list) -> {
                if (billingResult.b() == 0) {
                    processPurchases(list, true);
                }
            });
            mBillingClient.i("subs", (billingResult, list) -> {
                if (billingResult.b() == 0) {
                    processPurchases(list, true);
                }
            });
        }
    }

    /**
     * Same as purchase but queries the id as "subs". launchBillingFlow then adds the token from
     * the first element of d(). Exceptions from the launch are not caught here.
     */
    public void subscribe(final String productId) {
        if (mBillingClient == null || !mBillingClient.d()) {
            Log.d(TAG, "subscribe. Google billing service is not ready yet.");
        }

        if (getCanUseProductDetails()) {
            queryProductDetails(Collections.singletonList(productId), "subs", list -> {
                for (m productDetails : list) {
                    if (productId.equals(productDetails.b())) {
                        launchBillingFlow(null, productDetails);
                        break;
                    }
                }
            });
        } else {
            querySkuDetails(Collections.singletonList(productId), "subs", list -> {
                for (SkuDetails skuDetails : list) {
                    if (productId.equals(skuDetails.e())) {
                        launchBillingFlow(skuDetails, null);
                        break;
                    }
                }
            });
        }
    }

    /**
     * Handles both paths the same way, differing only in which map and getters give the id and
     * type. For each purchase in state 1 with cached details, it starts server verification by
     * type and then calls acknowledgePurchase at once. Purchases in any other state are only
     * logged.
     */
    private void processPurchases(List<Purchase> purchasesList, boolean isRestored) {
        if (purchasesList == null) {
            Log.d(TAG, "processPurchases: with no purchases");
            return;
        }
        Log.d(TAG, "processPurchases: " + purchasesList.size() + " purchase(s)");

        if (getCanUseProductDetails()) {
            for (Purchase purchase : purchasesList) {
                final int purchaseState = purchase.c();//1=Purchased 2=Pending 0=Unspecified state
                if (purchaseState == 1) {
                    // Only the first product id of a purchase is used. Any further ids in the same
                    // purchase are ignored.
                    final String productId = purchase.b().get(0);
                    m productDetails = productDetailsMap.get(productId);
                    // A purchase whose details were never cached is skipped without being logged
                    // or acknowledged. It is picked up again only when purchases are later
                    // processed with the map filled.
                    if (productDetails == null) {
                        continue;
                    }
                    final String productType = productDetails.c();
                    // A type other than "inapp" or "subs" matches no case, but the purchase is
                    // still acknowledged below.
                    switch (productType) {
                        case "inapp": {
                            verifyPurchaseFromServer(productId, purchase.d(), dataJo -> {
                                final boolean isNew = dataJo.x("isNew").e();
                                final int purchaseType = dataJo.x("purchaseType").h();
                                // Restores are always reported. A fresh purchase is reported only
                                // when the server's isNew is true, so a purchase the server has
                                // already seen is not reported a second time.
                                if (isNew || isRestored) {
                                    onProductOwned(purchase, isRestored, purchaseType);
                                }
                                // Consumption waits for successful verification and uses up to
                                // three attempts. Non-consumable ids are left unconsumed.
                                if (consumableIds.contains(productId)) {
                                    consumeAsync(purchase.d(), 3, s -> {
                                    });
                                }
                            });
                            break;
                        }
                        case "subs": {
                            verifySubscriptionFromServer(productId, purchase.d(), dataJo -> {
                                final long expiryTimeMillis = dataJo.x("expiryTimeMillis").l();
                                // paid is true only when the server sends the integer 1. For
                                // example, 0 or 2 both give false.
                                final boolean paid = dataJo.x("paid").h() == 1;
                                final int purchaseType = dataJo.x("purchaseType").h();
                                onSubscriptionOwned(purchase, isRestored, expiryTimeMillis, paid, purchaseType);
                            });
                            break;
                        }
                    }

                    acknowledgePurchase(purchase);
                } else {
                    Log.e(TAG, "processPurchases failed. purchase: " + purchase
                            + " purchaseState: " + purchase.c()
                            + " isProductReady: " + productDetailsMap.containsKey(purchase.b().get(0)));
                }
            }
        } else {
            // SkuDetails path: the id comes from purchase.f() and the type from SkuDetails.f().
            // Otherwise it follows the same steps as the branch above.
            for (Purchase purchase : purchasesList) {
                final int purchaseState = purchase.c();//1=Purchased 2=Pending 0=Unspecified state
                if (purchaseState == 1) {
                    final String productId = purchase.f().get(0);
                    SkuDetails skuDetails = skuDetailsMap.get(productId);
                    if (skuDetails == null) {
                        continue;
                    }
                    final String productType = skuDetails.f();
                    switch (productType) {
                        case "inapp": {
                            verifyPurchaseFromServer(productId, purchase.d(), dataJo -> {
                                final boolean isNew = dataJo.x("isNew").e();
                                final int purchaseType = dataJo.x("purchaseType").h();
                                if (isNew || isRestored) {
                                    onProductOwned(purchase, isRestored, purchaseType);
                                }
                                if (consumableIds.contains(productId)) {
                                    consumeAsync(purchase.d(), 3, s -> {
                                    });
                                }
                            });
                            break;
                        }
                        case "subs": {
                            verifySubscriptionFromServer(productId, purchase.d(), dataJo -> {
                                final long expiryTimeMillis = dataJo.x("expiryTimeMillis").l();
                                final boolean paid = dataJo.x("paid").h() == 1;
                                final int purchaseType = dataJo.x("purchaseType").h();
                                onSubscriptionOwned(purchase, isRestored, expiryTimeMillis, paid, purchaseType);
                            });
                            break;
                        }
                    }

                    acknowledgePurchase(purchase);
                } else {
                    Log.e(TAG, "processPurchases failed. purchase: " + purchase
                            + " purchaseState: " + purchase.c()
                            + " isSkuReady: " + skuDetailsMap.containsKey(purchase.f().get(0)));
                }
            }
        }
    }

}

/*
 * Tests BillingService with PaidStore, a subclass of e_2, and a local MockWebServer that answers
 * the verification requests; the server's address goes in the billing.server system property.
 * connect builds a service, puts a PaidStore into mBillingClient and runs the main looper, so
 * setup goes through that store. Listener events are queued as short strings in told. Tests poll
 * told and the store's counters with timeouts, because verification answers arrive after the call
 * returns.
 */
package com.jallerio.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.m;
import com.android.billingclient.api.q;
import com.android.billingclient.api.s;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.jallerio.JsLog;
import com.jallerio.fg2.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {
    /**
     * One server per test instance; start and stop bracket each test.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Blocking so a test can wait for the next listener event with a timeout.
     */
    private final BlockingQueue<String> told = new LinkedBlockingQueue<>();
    private Activity activity;
    private BillingService service;
    private PaidStore store;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        server.start();
        // Verification requests go to paths under /backstage/ on this server.
        System.setProperty("billing.server", server.url("/backstage/").toString());
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void plainStoreDescribesTheIdsAndEndsPurchasesUnpaid() {
        BillingHelper.purchase("coins_small");
        BillingHelper.subscribe("vip_weekly");
        BillingHelper.queryPurchases();

        List<String> js = JsLog.emitted().stream().filter(it -> it.contains("BillingCallback"))
                .collect(Collectors.toList());
        // The first three events come from setup in the order consumables, non-consumables,
        // subscriptions; purchase and subscribe each add a description of just their own id, and
        // queryPurchases adds nothing.
        assertEquals(List.of("cc.systemEvent.emit('BillingCallback','PRODUCT_REQUEST_SUCCESS','coins_small,coins_large')",
                "cc.systemEvent.emit('BillingCallback','PRODUCT_REQUEST_SUCCESS','remove_ads')",
                "cc.systemEvent.emit('BillingCallback','SUBSCRIPTION_REQUEST_SUCCESS','vip_weekly,vip_monthly')",
                "cc.systemEvent.emit('BillingCallback','PRODUCT_REQUEST_SUCCESS','coins_small')",
                "cc.systemEvent.emit('BillingCallback','SUBSCRIPTION_REQUEST_SUCCESS','vip_weekly')"), js);
        // No verification request was made, because no purchase completed on the store
        // BillingHelper set up.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void newConsumableIsVerifiedConsumedAndAcknowledged() throws Exception {
        connect(true);
        // isNew true with purchaseType 2 is reported as a new purchase, then consumed and
        // acknowledged.
        server.enqueue(verified("{\"isNew\":true,\"purchaseType\":2}"));
        // The last argument false leaves it unacknowledged, so the service acknowledges it; the
        // repeat test below passes true.
        store.owned.add(new Purchase(List.of("coins"), 1, "token-1", false));
        service.purchase("coins");

        assertEquals("purchased coins 2", told.poll(5, TimeUnit.SECONDS));
        // The verify call carries package name, product, purchase token and game version as query
        // parameters.
        RecordedRequest request = server.takeRequest();
        assertEquals("/backstage/googlePurchaseVerify.action", request.getRequestUrl().encodedPath());
        assertEquals("com.jallerio.fg2", request.getRequestUrl().queryParameter("packageName"));
        assertEquals("coins", request.getRequestUrl().queryParameter("productId"));
        assertEquals("token-1", request.getRequestUrl().queryParameter("purchaseToken"));
        assertEquals("1.0", request.getRequestUrl().queryParameter("gameVersion"));
        // Consume and acknowledge finish after the listener event, so the count is awaited rather
        // than read at once.
        awaitCount(store.consumed, 1);
        assertEquals(1, store.acknowledged.get());
    }

    @Test
    public void repeatedUpdateNotifiesNobodyButRestoreDoes() throws Exception {
        connect(true);
        // Two answers are queued: one for the purchase update and one for the restore query below.
        server.enqueue(verified("{\"isNew\":false,\"purchaseType\":2}"));
        server.enqueue(verified("{\"isNew\":false,\"purchaseType\":2}"));
        store.owned.add(new Purchase(List.of("coins"), 1, "token-1", true));
        service.purchase("coins");
        awaitCount(store.consumed, 1);
        // isNew false: the purchase is still consumed, but no listener is told.
        assertTrue(told.isEmpty());
        // Already acknowledged: no second acknowledge.
        assertEquals(0, store.acknowledged.get());

        // The query finds the same owned purchase, and the second verification answer turns it
        // into a restore event.
        service.queryPurchases();
        assertEquals("restored coins", told.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void nonConsumableStaysOwned() throws Exception {
        connect(true);
        // purchaseType 1 is a non-consumable: it is acknowledged but never consumed.
        server.enqueue(verified("{\"isNew\":true,\"purchaseType\":1}"));
        store.owned.add(new Purchase(List.of("no_ads"), 1, "token-2", false));
        service.purchase("no_ads");

        assertEquals("purchased no_ads 1", told.poll(5, TimeUnit.SECONDS));
        // The pause gives a consume, if one were made, time to reach the store before the count is
        // checked.
        Thread.sleep(300);
        assertEquals(0, store.consumed.get());
        assertEquals(1, store.acknowledged.get());
    }

    @Test
    public void subscriptionReachesListenersWithExpiryAndPaid() throws Exception {
        connect(true);
        // paid arrives as 1 and reaches the listener as true, and the expiry is passed through
        // unchanged.
        server.enqueue(verified("{\"expiryTimeMillis\":1893456000000,\"paid\":1,\"purchaseType\":0}"));
        store.owned.add(new Purchase(List.of("vip"), 1, "token-3", false));
        service.subscribe("vip");

        assertEquals("subscribed vip 1893456000000 true 0", told.poll(5, TimeUnit.SECONDS));
        RecordedRequest request = server.takeRequest();
        // Subscriptions are verified at their own endpoint.
        assertEquals("/backstage/googleSubsVerify.action", request.getRequestUrl().encodedPath());
        assertEquals("com.jallerio.fg2", request.getRequestUrl().queryParameter("packageName"));
    }

    @Test
    public void refusedOrFailedVerificationNotifiesNobody() throws Exception {
        connect(true);
        // state 0 counts as refused and status 500 as failed; each of the two purchases below gets
        // one of them.
        server.enqueue(new MockResponse().setBody("{\"state\":0}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        store.owned.add(new Purchase(List.of("coins"), 1, "token-1", false));
        service.purchase("coins");
        service.purchase("coins");

        server.takeRequest(5, TimeUnit.SECONDS);
        server.takeRequest(5, TimeUnit.SECONDS);
        // Both requests are taken first, then a short wait lets any late event or consume arrive
        // before the checks.
        Thread.sleep(300);
        assertNull(told.poll());
        assertEquals(0, store.consumed.get());
    }

    @Test
    public void olderStoreGoesThroughSkuDetails() throws Exception {
        // With productDetails false, PaidStore's c answers -2, so the service takes the SKU path
        // and setup describes each id through SkuDetails.
        connect(false);
        assertEquals(List.of("sku details coins", "sku details no_ads", "sku subscription details vip"),
                new ArrayList<>(told));
        told.clear();
        server.enqueue(verified("{\"isNew\":true,\"purchaseType\":2}"));
        store.owned.add(new Purchase(List.of("coins"), 1, "token-1", false));
        service.purchase("coins");

        // On this path the purchase first fetches the SKU details again, and only then goes
        // through.
        assertEquals("sku details coins", told.poll(5, TimeUnit.SECONDS));
        assertEquals("purchased coins 2", told.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void consumeRetriesOnCode6ThreeAttemptsAtMost() throws Exception {
        connect(true);
        // Every consume answers code 6, which the service retries.
        store.consumeCode = 6;
        // The attempt limit 3 stops the retries after three consumes, and the success callback
        // never runs; no wait is needed, because PaidStore answers each consume inline.
        service.consumeAsync("token-1", 3, token -> told.add("consumed"));

        assertEquals(3, store.consumed.get());
        assertTrue(told.isEmpty());
    }

    private static MockResponse verified(String data) {
        // Wraps data in the state 1 envelope that the service reads as verified.
        return new MockResponse().setBody("{\"state\":1,\"data\":" + data + "}");
    }

    private static void awaitCount(AtomicInteger count, int expected) throws InterruptedException {
        // Polls up to 50 times at 100 ms, about 5 s, then asserts, so a timeout fails with the
        // actual count.
        for (int tries = 0; tries < 50 && count.get() < expected; tries++) {
            Thread.sleep(100);
        }
        assertEquals(expected, count.get());
    }

    /** A BillingService with a paid store put in before the setup runs, as the main looper runs it. */
    private void connect(boolean productDetails) {
        service = new BillingService(activity);
        Listener listener = new Listener();
        service.addPurchaseListener(listener);
        service.addSubscriptionListener(listener);
        service.init(List.of("coins"), List.of("no_ads"), List.of("vip"));
        store = new PaidStore(service, productDetails);
        service.mBillingClient = store;
        // Idling runs the setup against PaidStore; on the SKU path its description events are what
        // olderStoreGoesThroughSkuDetails finds in told.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A store where the user pays: a launched flow buys what owned holds, and what is owned is kept. */
    static class PaidStore extends e_2 {
        /**
         * Each answer hands out a copy, so the list the service gets is never this one.
         */
        final List<Purchase> owned = new ArrayList<>();
        final AtomicInteger consumed = new AtomicInteger();
        final AtomicInteger acknowledged = new AtomicInteger();
        final boolean productDetails;
        /**
         * The code returned by every consume; 0 unless a test sets it.
         */
        int consumeCode = 0;

        PaidStore(q listener, boolean productDetails) {
            super(listener);
            this.productDetails = productDetails;
        }

        @Override
        public i c(String feature) {
            // true keeps e_2's answer; false reports -2 with feature not supported, which sends
            // the service down the SKU path.
            return productDetails ? super.c(feature) : new i(-2, "feature not supported");
        }

        @Override
        public i e(Activity activity, h params) {
            // Launching answers at once through purchasesUpdatedListener, delivering every owned
            // purchase as bought with code 0.
            purchasesUpdatedListener.onPurchasesUpdated(new i(0, ""), new ArrayList<>(owned));
            return new i(0, "");
        }

        @Override
        public void h(s params, PurchasesResponseListener listener) {
            // Both query forms return all owned purchases, whatever the parameters.
            listener.onQueryPurchasesResponse(new i(0, ""), new ArrayList<>(owned));
        }

        @Override
        public void i(String productType, PurchasesResponseListener listener) {
            listener.onQueryPurchasesResponse(new i(0, ""), new ArrayList<>(owned));
        }

        @Override
        public void b(j params, k listener) {
            // Counts before answering, so consumes made by a retry the answer triggers are counted
            // too.
            consumed.incrementAndGet();
            // Answers with a fixed token, not the one that was asked for.
            listener.onConsumeResponse(new i(consumeCode, ""), "token");
        }

        @Override
        public void a(com.android.billingclient.api.a params, AcknowledgePurchaseResponseListener listener) {
            // Every acknowledge is counted and succeeds.
            acknowledged.incrementAndGet();
            listener.onAcknowledgePurchaseResponse(new i(0, ""));
        }
    }

    /**
     * Records each event in told as a short string that tests compare exactly, with ids taken from
     * the first entry of purchase.b().
     */
    private class Listener implements PurchaseListener, SubscriptionListener {
        @Override
        public void onProductRequestSuccess(List<SkuDetails> skuDetails, List<m> productDetails) {
            // Only SKU details are recorded; productDetails lists are ignored, so on the
            // product-details path told stays empty after setup.
            if (skuDetails != null) {
                skuDetails.forEach(it -> told.add("sku details " + it.e()));
            }
        }

        @Override
        public void onProductPurchased(Purchase purchase, int purchaseType) {
            told.add("purchased " + purchase.b().get(0) + " " + purchaseType);
        }

        @Override
        public void onProductRestored(Purchase purchase) {
            told.add("restored " + purchase.b().get(0));
        }

        @Override
        public void onSubscriptionRequestSuccess(List<SkuDetails> skuDetails, List<m> productDetails) {
            if (skuDetails != null) {
                skuDetails.forEach(it -> told.add("sku subscription details " + it.e()));
            }
        }

        @Override
        public void onSubscriptionPurchased(Purchase purchase, long expiryTimeMillis, boolean paid, int purchaseType) {
            told.add("subscribed " + purchase.b().get(0) + " " + expiryTimeMillis + " " + paid + " " + purchaseType);
        }

        @Override
        public void onSubscriptionRestored(Purchase purchase, long expiryTimeMillis) {
            told.add("restored subscription " + purchase.b().get(0));
        }
    }
}

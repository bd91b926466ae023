// Stand-in for Play Billing (a billing service, not rebuilt here), under the name BillingService uses:
// the billing client. A plain store: it connects and reports setup OK on the main looper, offers
// the product-details feature ("fff"), describes whatever ids it is asked about with the type
// asked for, and answers unpaid: a launched flow ends as USER_CANCELED (1), nothing is owned, and
// consume and acknowledge answer ITEM_NOT_OWNED (8).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class e_2 {
    protected final q purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;

    protected e_2(q purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder f(Context context) {
        return new Builder();
    }

    public static class Builder {
        private q listener;

        public Builder c(q listener) {
            this.listener = listener;
            return this;
        }

        public Builder b() {
            return this;
        }

        public e_2 a() {
            return new e_2(listener);
        }
    }

    public void k(g stateListener) {
        main.post(() -> {
            connected = true;
            stateListener.onBillingSetupFinished(new i(0, ""));
        });
    }

    public boolean d() {
        return connected;
    }

    public i c(String feature) {
        return "fff".equals(feature) ? new i(0, "") : new i(-2, "feature not supported");
    }

    public void g(r params, ProductDetailsResponseListener listener) {
        List<m> details = new ArrayList<>();
        for (r.b_2 product : params.products) {
            List<m.SubscriptionOfferDetails> offers = "subs".equals(product.productType)
                    ? Collections.singletonList(new m.SubscriptionOfferDetails(product.productId + ":offer"))
                    : null;
            details.add(new m(product.productId, product.productType, offers));
        }
        listener.onProductDetailsResponse(new i(0, ""), details);
    }

    public void j(t params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.skuType));
        }
        listener.onSkuDetailsResponse(new i(0, ""), details);
    }

    public i e(Activity activity, h params) {
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new i(1, "user canceled"), null));
        return new i(0, "");
    }

    public void h(s params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new i(0, ""), new ArrayList<>());
    }

    public void i(String productType, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new i(0, ""), new ArrayList<>());
    }

    public void b(j params, k listener) {
        listener.onConsumeResponse(new i(8, "item not owned"), params.purchaseToken);
    }

    public void a(a params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(new i(8, "item not owned"));
    }
}

// Stand-in for Play Billing (a billing service, not rebuilt here), under the name BillingService uses:
// the result of a billing call, with its response code b() and debug message a().
package com.android.billingclient.api;

public class i {
    private final int code;
    private final String message;

    public i(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String a() {
        return message;
    }

    public int b() {
        return code;
    }
}

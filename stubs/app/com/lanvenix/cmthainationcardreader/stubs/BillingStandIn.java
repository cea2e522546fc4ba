package com.lanvenix.cmthainationcardreader.stubs;

/**
 * Stand-in for the store's billing service (a plain stand-in, no store is reached). Every purchase
 * answers unpaid. Only a test's own call to setPaidForTest can make it answer paid; no app code,
 * setting, key or date does.
 */
public final class BillingStandIn {

    public interface OnPurchaseResultListener {
        void onPurchaseResult(boolean paid);
    }

    private static boolean sPaid = false;

    private BillingStandIn() {
    }

    /** For tests only. A test that sets it to paid sets it back to unpaid when it ends. */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    /** Answers at once, on the caller's thread. */
    public static void purchase(OnPurchaseResultListener listener) {
        listener.onPurchaseResult(sPaid);
    }
}

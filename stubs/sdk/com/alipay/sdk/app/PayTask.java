/*
 * Stand-in for the payment SDK's PayTask (the payment service can't be had here): no money moves.
 * A payment is unpaid unless a test has confirmed the next one with confirmNextPayment; that
 * confirmation is used up by the payment it confirms.
 */
package com.alipay.sdk.app;

public class PayTask {

    public static final String PAID = "9000";
    public static final String UNPAID = "6001";

    private static boolean nextPaymentConfirmed;

    public static synchronized void confirmNextPayment() {
        nextPaymentConfirmed = true;
    }

    /** The result status of paying for orderInfo: PAID or UNPAID. */
    public static synchronized String pay(String orderInfo) {
        String status = nextPaymentConfirmed ? PAID : UNPAID;
        nextPaymentConfirmed = false;
        return status;
    }
}

/*
 * Stand-in for the renewal payment service (which can't be had here): no money moves. A payment
 * is unpaid unless a test has confirmed the next one with confirmNextPayment; that confirmation is
 * used up by the payment it confirms.
 */
package renewpay;

public class RenewalPayment {

    private static boolean nextPaymentConfirmed;

    public static synchronized void confirmNextPayment() {
        nextPaymentConfirmed = true;
    }

    /** Pays for the order; true only when the payment went through. */
    public static synchronized boolean pay(String order) {
        boolean paid = nextPaymentConfirmed;
        nextPaymentConfirmed = false;
        return paid;
    }
}

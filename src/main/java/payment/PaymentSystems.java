/*
 * Checks a payment system id against a fixed set that holds one id. Any other id, including 0,
 * gives false.
 */
package payment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Payment systems that are paid through an exchanger.
 */
public final class PaymentSystems {

    private static final Set<Integer> KNOWN = new HashSet<>(Arrays.asList(647));

    public static boolean isKnown(int paymentSystemId) {
        return KNOWN.contains(paymentSystemId);
    }
}

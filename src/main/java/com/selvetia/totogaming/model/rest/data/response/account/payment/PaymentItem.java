/*
 * One payment method read from a response: its alias and its payment system id.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment;

public class PaymentItem {

    private String alias;
    private int paymentSystemId;

    public String getAlias() {
        return alias;
    }

    public int getPaymentSystemId() {
        return paymentSystemId;
    }
}

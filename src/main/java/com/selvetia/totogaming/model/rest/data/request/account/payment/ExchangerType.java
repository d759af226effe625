/*
 * Describes a payment exchanger: its payment system id, a tag string and a tag number, exposed
 * through getters only.
 */
package com.selvetia.totogaming.model.rest.data.request.account.payment;

public class ExchangerType {

    private int paymentSystemId;
    private String tag;
    private int tagNumber;

    public int getPaymentSystemId() {
        return paymentSystemId;
    }

    public String getTag() {
        return tag;
    }

    public int getTagNumber() {
        return tagNumber;
    }
}

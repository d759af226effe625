/*
 * One deposit method from a response: its display name and its numeric payment type.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.deposit;

public class DepositItem {

    private String paymentName;
    private int paymentType;

    public String getPaymentName() {
        return paymentName;
    }

    public int getPaymentType() {
        return paymentType;
    }
}

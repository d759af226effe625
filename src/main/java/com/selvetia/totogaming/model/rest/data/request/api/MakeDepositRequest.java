/*
 * Body of a deposit request with an amount and a payment type; only the type can be read back.
 */
package com.selvetia.totogaming.model.rest.data.request.api;

public class MakeDepositRequest {

    private double amount;
    private int paymentType;

    public MakeDepositRequest(double amount, int paymentType) {
        this.amount = amount;
        this.paymentType = paymentType;
    }

    public int getPaymentType() {
        return paymentType;
    }
}

/*
 * Body of a payment request that carries only the amount.
 */
package com.selvetia.totogaming.model.rest.data.request.api;

public class MakeTellCellPaymentRequest {

    private double amount;

    public MakeTellCellPaymentRequest(double amount) {
        this.amount = amount;
    }
}

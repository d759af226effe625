/*
 * Body of a card deposit request, holding the amount, the payment system id and the id of the card
 * to charge.
 */
package com.selvetia.totogaming.model.rest.data.request.account.payment;

public class PayDepositByCardRequest {

    private double amount;
    private int paymentSystemId;
    private String cardId;

    public PayDepositByCardRequest(double amount, int paymentSystemId, String cardId) {
        this.amount = amount;
        this.paymentSystemId = paymentSystemId;
        this.cardId = cardId;
    }
}

/*
 * Body of a balance transfer request; amount is an int, so only whole amounts can be sent.
 */
package com.selvetia.totogaming.model.rest.data.request.payment;

/**
 * A transfer to the sport balance: type 1 takes it from the casino balance, 3 from poker.
 */
public class SportCasinoPayload {

    private int amount;
    private int type;

    public SportCasinoPayload(int amount, int type) {
        this.amount = amount;
        this.type = type;
    }
}

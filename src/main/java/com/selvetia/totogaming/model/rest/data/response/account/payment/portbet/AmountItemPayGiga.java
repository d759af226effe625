/*
 * One offered amount, held as a double rather than text, with its id.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.portbet;

public class AmountItemPayGiga {

    private String id;
    private double amount;

    public String getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }
}

/*
 * One offered amount, held as text, with the reference code that identifies it.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.cannonbet;

public class AmountItem {

    private String refCode;
    private String amount;

    public String getRefCode() {
        return refCode;
    }

    public String getAmount() {
        return amount;
    }
}

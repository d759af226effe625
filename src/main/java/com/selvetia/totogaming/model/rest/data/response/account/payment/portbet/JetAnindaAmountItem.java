/*
 * One offered amount, as text, with the active amount id that identifies it.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.portbet;

public class JetAnindaAmountItem {

    private String activeAmountId;
    private String amount;

    public String getActiveAmountId() {
        return activeAmountId;
    }

    public String getAmount() {
        return amount;
    }
}

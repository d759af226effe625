/*
 * One offered amount as text, with its reference code; EnvoyPayAmountList holds these.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.portbet;

public class DrawsItem {

    private String refCode;
    private String amount;

    public String getRefCode() {
        return refCode;
    }

    public String getAmount() {
        return amount;
    }
}

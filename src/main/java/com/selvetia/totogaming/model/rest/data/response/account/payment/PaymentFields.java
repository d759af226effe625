/*
 * One payment field: an action code and a URL.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment;

public class PaymentFields {

    private int action;
    private String url;

    public int getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }
}

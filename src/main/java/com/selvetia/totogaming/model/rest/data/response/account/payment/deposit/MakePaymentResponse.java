/*
 * Result of starting a payment: the transaction id the server assigned and the URL it returned.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.deposit;

public class MakePaymentResponse {

    private String transactionId;
    private String url;

    public String getTransactionId() {
        return transactionId;
    }

    public String getUrl() {
        return url;
    }
}

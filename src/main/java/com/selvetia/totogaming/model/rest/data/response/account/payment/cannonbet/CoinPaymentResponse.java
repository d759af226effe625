/*
 * A response carrying only a name, read through its getter.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.cannonbet;

public class CoinPaymentResponse {

    private String name;

    public String getName() {
        return name;
    }
}

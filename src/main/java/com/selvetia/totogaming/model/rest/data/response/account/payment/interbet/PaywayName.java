/*
 * Wraps one payway name string inside a Data entry's list.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.interbet;

public class PaywayName {

    private String name;

    public String getName() {
        return name;
    }
}

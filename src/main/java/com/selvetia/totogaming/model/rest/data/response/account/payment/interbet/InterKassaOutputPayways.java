/*
 * A response of payways keyed by string, each a Data entry, with an ok flag read through isOK.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.interbet;

import java.util.Map;

public class InterKassaOutputPayways {

    private boolean ok;
    private Map<String, Data> data;

    public boolean isOK() {
        return ok;
    }

    public Map<String, Data> getData() {
        return data;
    }
}

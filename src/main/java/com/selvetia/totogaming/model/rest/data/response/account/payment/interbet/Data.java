/*
 * One payway entry: its alias and a list of PaywayName objects holding its names.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.interbet;

import java.util.List;

public class Data {

    private String alias;
    private List<PaywayName> name;

    public String getAlias() {
        return alias;
    }

    public List<PaywayName> getName() {
        return name;
    }
}

/*
 * A response whose single field, named amount, is a list of AmountItemPayGiga entries.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.portbet;

import java.util.List;

public class PayGigaAmountsResponse {

    private List<AmountItemPayGiga> amount;

    public List<AmountItemPayGiga> getAmount() {
        return amount;
    }
}

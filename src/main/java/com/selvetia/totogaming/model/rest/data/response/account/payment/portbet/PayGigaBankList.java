/*
 * A response holding only a list of PayGigaBankItem banks.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.portbet;

import java.util.List;

public class PayGigaBankList {

    private List<PayGigaBankItem> banks;

    public List<PayGigaBankItem> getBanks() {
        return banks;
    }
}

/*
 * A response holding only a list of ExpressQrBankItem banks, with no status.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.portbet;

import java.util.List;

public class ExpressQrBankList {

    private List<ExpressQrBankItem> banks;

    public List<ExpressQrBankItem> getBanks() {
        return banks;
    }
}

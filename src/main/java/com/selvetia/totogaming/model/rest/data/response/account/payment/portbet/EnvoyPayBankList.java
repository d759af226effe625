/*
 * A response listing banks as EnvoyPayBankItem entries, alongside a boolean status flag read
 * through isStatus.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.portbet;

import java.util.List;

public class EnvoyPayBankList {

    private boolean status;
    private List<EnvoyPayBankItem> banks;

    public boolean isStatus() {
        return status;
    }

    public List<EnvoyPayBankItem> getBanks() {
        return banks;
    }
}

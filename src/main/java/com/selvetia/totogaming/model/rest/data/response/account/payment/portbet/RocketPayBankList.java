/*
 * A response listing RocketPayBankItem banks with a status held as an int, not a boolean as in the
 * other bank lists.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.portbet;

import java.util.List;

public class RocketPayBankList {

    private int status;
    private List<RocketPayBankItem> banks;

    public int getStatus() {
        return status;
    }

    public List<RocketPayBankItem> getBanks() {
        return banks;
    }
}

/*
 * A response holding only a list of HavaleBankItem banks.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.portbet;

import java.util.List;

public class HavaleBankList {

    private List<HavaleBankItem> banks;

    public List<HavaleBankItem> getBanks() {
        return banks;
    }
}

package com.selvetia.totogaming.model.rest.data.response;

import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.JetAnindaBankItem;
import java.util.List;

/**
 * Reply holding a list of JetAnindaBankItem entries, read through getBanks.
 */
public class JetAnindaBankList {

    private List<JetAnindaBankItem> banks;

    public List<JetAnindaBankItem> getBanks() {
        return banks;
    }
}

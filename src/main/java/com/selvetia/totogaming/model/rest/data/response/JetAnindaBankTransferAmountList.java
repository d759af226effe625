package com.selvetia.totogaming.model.rest.data.response;

import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.JetAnindaBankTransferAmountItem;
import java.util.List;

/**
 * Reply holding a list of JetAnindaBankTransferAmountItem entries under the name draws.
 */
public class JetAnindaBankTransferAmountList {

    private List<JetAnindaBankTransferAmountItem> draws;

    public List<JetAnindaBankTransferAmountItem> getDraws() {
        return draws;
    }
}

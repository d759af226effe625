/*
 * Reply holding a list of JetAnindaAmountItem under the name draws, along with an error text.
 */
package com.selvetia.totogaming.model.rest.data.response;

import com.selvetia.totogaming.model.rest.data.response.account.payment.portbet.JetAnindaAmountItem;
import java.util.List;

public class JetAnindaAmountList {

    private List<JetAnindaAmountItem> draws;
    private String error;

    public List<JetAnindaAmountItem> getDraws() {
        return draws;
    }

    public String getError() {
        return error;
    }
}

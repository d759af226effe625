/*
 * A response listing offered amounts as HavaleAmountItem entries in draws, with an error text and
 * no status flag.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.portbet;

import java.util.List;

public class HavalePayAmountList {

    private List<HavaleAmountItem> draws;
    private String error;

    public List<HavaleAmountItem> getDraws() {
        return draws;
    }

    public String getError() {
        return error;
    }
}

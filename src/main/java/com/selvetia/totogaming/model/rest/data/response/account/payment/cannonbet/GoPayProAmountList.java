/*
 * A response listing offered amounts as AmountItem entries in draws, with a success flag beside
 * them.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.cannonbet;

import java.util.List;

public class GoPayProAmountList {

    private boolean succeed;
    private List<AmountItem> draws;

    public boolean isSucceed() {
        return succeed;
    }

    public List<AmountItem> getDraws() {
        return draws;
    }
}

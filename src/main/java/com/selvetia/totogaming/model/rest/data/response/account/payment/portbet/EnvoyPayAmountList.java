/*
 * A response of offered amounts as DrawsItem entries in draws, with a boolean status and an error
 * text.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.portbet;

import java.util.List;

public class EnvoyPayAmountList {

    private boolean status;
    private List<DrawsItem> draws;
    private String error;

    public boolean isStatus() {
        return status;
    }

    public List<DrawsItem> getDraws() {
        return draws;
    }

    public String getError() {
        return error;
    }
}

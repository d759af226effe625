/*
 * One bank from a response: its id and its title, both held as text.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.portbet;

public class RocketPayBankItem {

    private String bankId;
    private String bankTitle;

    public String getBankId() {
        return bankId;
    }

    public String getBankTitle() {
        return bankTitle;
    }
}

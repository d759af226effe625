/*
 * One bank from a response: the slug identifying it and its display name.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.portbet;

public class EnvoyPayBankItem {

    private String slug;
    private String bankName;

    public String getSlug() {
        return slug;
    }

    public String getBankName() {
        return bankName;
    }
}

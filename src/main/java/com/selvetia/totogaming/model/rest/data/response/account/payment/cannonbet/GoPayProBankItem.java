/*
 * One bank from a response: the slug that identifies it and its display name.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.cannonbet;

public class GoPayProBankItem {

    private String slug;
    private String name;

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }
}

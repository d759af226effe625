/*
 * One bank from a response: its bank code and its display name, both as text.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment.portbet;

public class JetAnindaBankItem {

    private String bankCode;
    private String bankName;

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }
}

/*
 * Immutable body holding one value: the email or phone a code goes to, or the code itself.
 */
package com.selvetia.totogaming.model.rest.data.request.account.verification;

/**
 * Carries the email or phone to send a code to, or the code to verify.
 */
public class VerifyEmailPhoneRequest {

    private final String value;

    public VerifyEmailPhoneRequest(String value) {
        this.value = value;
    }
}

/*
 * Each constant carries the numeric gateway type that getType returns, so callers can compare it
 * with the type the platform sends.
 */
package com.selvetia.totogaming.model.rest.data.response.account.payment;

/**
 * Gateways that the platform pays through a path of their own.
 */
public enum PaymentGatewayType {
    NEW_PAYMENT_GATEWAY(707);

    private final int type;

    PaymentGatewayType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

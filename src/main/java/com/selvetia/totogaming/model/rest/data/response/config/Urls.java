/*
 * A flat set of address strings, each returned as read by its own getter, with no defaults,
 * joining or checks here. Callers take the base they need, such as the web API, websocket, payment
 * or image address, so any field left null means this object holds no address for that service.
 */
package com.selvetia.totogaming.model.rest.data.response.config;

/**
 * The addresses of the platform's services.
 */
public class Urls {

    private String origin;
    private String webApiUrl;
    /**
     * Kept beside webApiUrl as its own separate field, with its own getter.
     */
    private String webApiUT;
    private String platformUrl;
    private String webSocketUrl;
    private String jackpotUrl;
    private String paymentUrl;
    private String imageUrl;
    private String rulesUrl;
    private String liveScore;
    private String withdrawalMethodsUrl;
    private String cashOutMethodsUrl;

    public String getOrigin() {
        return origin;
    }

    public String getWebApiUrl() {
        return webApiUrl;
    }

    public String getWebApiUT() {
        return webApiUT;
    }

    public String getPlatformUrl() {
        return platformUrl;
    }

    public String getWebSocketUrl() {
        return webSocketUrl;
    }

    public String getJackpotUrl() {
        return jackpotUrl;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRulesUrl() {
        return rulesUrl;
    }

    public String getLiveScore() {
        return liveScore;
    }

    public String getWithdrawalMethodsUrl() {
        return withdrawalMethodsUrl;
    }

    public String getCashOutMethodsUrl() {
        return cashOutMethodsUrl;
    }
}

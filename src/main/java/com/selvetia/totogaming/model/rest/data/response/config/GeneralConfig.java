package com.selvetia.totogaming.model.rest.data.response.config;

public class GeneralConfig {

    private Urls urls;

    public Urls getUrls() {
        return urls;
    }
}

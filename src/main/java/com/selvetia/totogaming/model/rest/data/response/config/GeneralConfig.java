/*
 * General configuration: the Urls block of service addresses and a flag for listing only live TV
 * matches.
 */
package com.selvetia.totogaming.model.rest.data.response.config;

public class GeneralConfig {

    private Urls urls;
    private boolean liveTvOnly;

    public Urls getUrls() {
        return urls;
    }

    /**
     * Whether the live screens list only the matches with live TV.
     */
    public boolean isLiveTvOnly() {
        return liveTvOnly;
    }
}

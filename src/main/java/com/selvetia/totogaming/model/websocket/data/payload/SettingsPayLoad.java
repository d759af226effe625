/*
 * A request whose parameters travel as one untyped list held by reference; the order of its
 * entries is set by the caller.
 */
package com.selvetia.totogaming.model.websocket.data.payload;

import java.util.List;

/**
 * Asks for the session settings: device id, language id, platform and country.
 */
public class SettingsPayLoad extends BasePayload {

    private final List<Object> params;

    public SettingsPayLoad(int command, int type, List<Object> params) {
        super(command, type);
        this.params = params;
    }
}

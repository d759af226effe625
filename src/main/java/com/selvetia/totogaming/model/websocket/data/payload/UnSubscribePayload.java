/*
 * Adds no fields to BasePayload; only its command and type carry the request.
 */
package com.selvetia.totogaming.model.websocket.data.payload;

/**
 * Stops every push of this socket.
 */
public class UnSubscribePayload extends BasePayload {

    public UnSubscribePayload(int command, int type) {
        super(command, type);
    }
}

/*
 * Common fields of every outgoing websocket request; command and type are fixed at construction,
 * while rid is set afterwards through setRid.
 */
package com.selvetia.totogaming.model.websocket.data.payload;

/**
 * A websocket request: its command, its type and the request id (rid) that the reply echoes.
 */
public class BasePayload {

    private final int command;
    private final int type;
    private int rid;

    public BasePayload(int command, int type) {
        this.command = command;
        this.type = type;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }
}

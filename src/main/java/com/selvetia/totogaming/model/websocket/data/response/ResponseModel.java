/*
 * Carries the data of one websocket message, typed as T and offered read-only through getData.
 */
package com.selvetia.totogaming.model.websocket.data.response;

/**
 * A websocket message: a reply (carrying the request id) or a push, with its data.
 */
public class ResponseModel<T> {

    private T data;

    public T getData() {
        return data;
    }
}

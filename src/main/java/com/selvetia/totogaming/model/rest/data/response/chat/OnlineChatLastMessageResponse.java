/*
 * A response carrying one message text, read through getMessage.
 */
package com.selvetia.totogaming.model.rest.data.response.chat;

/**
 * The last message of a chat room.
 */
public class OnlineChatLastMessageResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}

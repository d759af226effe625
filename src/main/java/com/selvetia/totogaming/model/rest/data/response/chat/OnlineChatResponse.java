/*
 * Holds only that URL string, returned unchanged by its getter.
 */
package com.selvetia.totogaming.model.rest.data.response.chat;

/**
 * A match's chat room: the address of its last message, with the room id and key as parameters.
 */
public class OnlineChatResponse {

    private String lastChatUrl;

    public String getLastChatUrl() {
        return lastChatUrl;
    }
}

/*
 * A request that accumulates MatchSubscribe entries; the list starts empty and addMatch appends in
 * call order without checking for duplicates.
 */
package com.selvetia.totogaming.model.websocket.data.payload;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscribes (or unsubscribes) the pushes of the matches it lists.
 */
public class MatchPayload extends BasePayload {

    private final List<MatchSubscribe> matches = new ArrayList<>();

    public MatchPayload(int command, int type) {
        super(command, type);
    }

    public void addMatch(MatchSubscribe match) {
        matches.add(match);
    }
}

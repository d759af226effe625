/*
 * One match of a subscription request: the match id and the SubscribeItem entries for its stake
 * types and periods.
 */
package com.selvetia.totogaming.model.websocket.data.payload;

import java.util.List;

public class MatchSubscribe {

    private final int matchId;
    private final List<SubscribeItem> items;

    public MatchSubscribe(int matchId, List<SubscribeItem> items) {
        this.matchId = matchId;
        this.items = items;
    }
}

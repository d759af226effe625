/*
 * An immutable pair of stake type id and period id, listed inside a MatchSubscribe.
 */
package com.selvetia.totogaming.model.websocket.data.payload;

/**
 * One stake type of a match subscription, for one period (0 is the whole match).
 */
public class SubscribeItem {

    private final int stakeTypeId;
    private final int periodId;

    public SubscribeItem(int stakeTypeId, int periodId) {
        this.stakeTypeId = stakeTypeId;
        this.periodId = periodId;
    }
}

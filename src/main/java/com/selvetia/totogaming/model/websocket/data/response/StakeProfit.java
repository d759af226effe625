/*
 * Pairs a stake id with a replacement factor. The fields have getters only, so an unset id or
 * factor reads as 0 and an unset flag as false.
 */
package com.selvetia.totogaming.model.websocket.data.response;

/**
 * A new factor for one stake; marginApplied says whether it already includes the margin.
 */
public class StakeProfit {

    private long stakeId;
    private double stakeFactor;
    private boolean marginApplied;

    public long getStakeId() {
        return stakeId;
    }

    public double getStakeFactor() {
        return stakeFactor;
    }

    public boolean isMarginApplied() {
        return marginApplied;
    }
}

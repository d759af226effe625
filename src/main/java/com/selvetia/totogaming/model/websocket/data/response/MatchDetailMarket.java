/*
 * Groups the stakes of one stake type for a period of a match. The stake list is fixed at
 * construction and kept as given. The stake type and the pinned and expanded display flags are set
 * afterwards and start as 0 and false.
 */
package com.selvetia.totogaming.model.websocket.data.response;

import java.util.List;

/**
 * The stakes of one stake type in a period of the match details, pinned or not, shown expanded or
 * not.
 */
public class MatchDetailMarket extends BaseData {

    private final List<Stake> stakeArray;
    private int stakeType;
    private boolean pin;
    private boolean expanded;

    public MatchDetailMarket(List<Stake> stakeArray) {
        this.stakeArray = stakeArray;
    }

    public List<Stake> getStakeArray() {
        return stakeArray;
    }

    public int getStakeType() {
        return stakeType;
    }

    public void setStakeType(int stakeType) {
        this.stakeType = stakeType;
    }

    public boolean isPin() {
        return pin;
    }

    public void setPin(boolean pin) {
        this.pin = pin;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}

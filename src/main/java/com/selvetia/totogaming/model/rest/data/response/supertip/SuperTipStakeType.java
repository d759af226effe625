/*
 * Converts a recommended stake type into the websocket model: asStakeType builds a fresh StakeType
 * from id, name and order, and getOriginalStakes stamps the held stakes with their match and type
 * before returning them.
 */
package com.selvetia.totogaming.model.rest.data.response.supertip;

import com.selvetia.totogaming.model.websocket.data.response.Stake;
import com.selvetia.totogaming.model.websocket.data.response.StakeType;

import java.util.List;

/**
 * A recommended stake type with its stakes.
 */
public class SuperTipStakeType {

    private int id;
    private String name;
    private int order;
    private List<Stake> stakes;

    public StakeType asStakeType() {
        StakeType stakeType = new StakeType();
        stakeType.setId(id);
        stakeType.setName(name);
        stakeType.setOrder(order);
        return stakeType;
    }

    /**
     * The stakes, each marked as a stake of the match.
     */
    public List<Stake> getOriginalStakes(int matchId) {
        // A null list passes through as null; otherwise each Stake is changed in place and the
        // same list is returned.
        if (stakes != null) {
            for (Stake stake : stakes) {
                stake.setMatchId(matchId);
                stake.setStakeTypeId(id);
            }
        }
        return stakes;
    }
}

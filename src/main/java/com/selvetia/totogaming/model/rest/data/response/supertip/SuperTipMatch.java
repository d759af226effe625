/*
 * Wraps a Match from the websocket model with SuperTipStakeType entries; asMatch hands back that
 * inner Match after setting its default stake types.
 */
package com.selvetia.totogaming.model.rest.data.response.supertip;

import com.selvetia.totogaming.model.websocket.data.response.Match;

import java.util.List;

/**
 * A match the operator recommends, with the stake types (and stakes) it recommends.
 */
public class SuperTipMatch {

    private int id;
    private Match match;
    private List<SuperTipStakeType> stakeTypes;

    public int getId() {
        return id;
    }

    public List<SuperTipStakeType> getStakeTypes() {
        return stakeTypes;
    }

    /**
     * The tip's match, taking the given stake types as its default.
     */
    public Match asMatch(List<Integer> defaultStakeTypes) {
        // Mutates and returns the held Match itself, not a copy, so every caller sees the defaults
        // set last.
        match.setDefaultStakeType(defaultStakeTypes);
        return match;
    }
}

/*
 * Stakes and title are final and fixed at construction, while marketType is set later through its
 * setter and has no getter here.
 */
package com.selvetia.totogaming.model.websocket.data.response;

import java.util.List;

/**
 * The header of a championship's stake columns: its title, the column stakes and the market kind.
 */
public class Market {

    private final List<Stake> stakes;
    private final String title;
    private StakeType marketType;

    public Market(List<Stake> stakes, String title) {
        // Stores the caller's list by reference, so changes to it show through getStakes.
        this.stakes = stakes;
        this.title = title;
    }

    public List<Stake> getStakes() {
        return stakes;
    }

    public String getTitle() {
        return title;
    }

    public void setMarketType(StakeType marketType) {
        this.marketType = marketType;
    }
}

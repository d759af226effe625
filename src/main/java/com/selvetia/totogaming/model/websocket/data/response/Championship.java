/*
 * Holds the received tournaments and derives childList, a flat list interleaving each tournament
 * with its matches, for the screen. updateChildList rebuilds that list from scratch;
 * updateTournaments replaces or appends a tournament and then rebuilds it, so callers never need
 * to call both. The transient fields stakes, market, childList and orderingPair are filled only
 * through the setters and methods here.
 */
package com.selvetia.totogaming.model.websocket.data.response;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * A championship with its tournaments; childList is what the screen shows: each tournament
 * followed by its matches.
 */
public class Championship extends BaseData {

    private List<Tournament> tournaments;
    private transient List<Stake> stakes;
    private transient Market market;
    private transient List<ChampionshipChild> childList;
    private transient Pair<Long, String> orderingPair;

    public void updateChildList() {
        List<ChampionshipChild> children = new ArrayList<>();
        // A null tournaments list yields an empty childList, and a tournament with null matches
        // adds only its own row. Example: tournaments A (matches m1, m2) and B (no matches) give
        // A, m1, m2, B.
        if (tournaments != null) {
            for (Tournament tournament : tournaments) {
                children.add(tournament);
                if (tournament.getMatches() != null) {
                    children.addAll(tournament.getMatches());
                }
            }
        }
        childList = children;
    }

    /**
     * Puts the tournament in place of the one with the same gId (or adds it) and takes the
     * stakes, then rebuilds the child list.
     */
    public void updateTournaments(Tournament tournament, List<Stake> stakes) {
        this.stakes = stakes;
        // Requires tournaments to be non-null; the first tournament with an equal gId is replaced
        // and the search stops there.
        for (int i = 0; i < tournaments.size(); i++) {
            if (tournaments.get(i).getGId().equals(tournament.getGId())) {
                tournaments.set(i, tournament);
                updateChildList();
                return;
            }
        }
        tournaments.add(tournament);
        updateChildList();
    }

    public List<Tournament> getTournaments() {
        return tournaments;
    }

    public void setStakes(List<Stake> stakes) {
        this.stakes = stakes;
    }

    public Market getMarket() {
        return market;
    }

    public void setMarket(Market market) {
        this.market = market;
    }

    public List<ChampionshipChild> getChildList() {
        return childList;
    }

    public void setChildList(List<ChampionshipChild> childList) {
        this.childList = childList;
    }

    public Pair<Long, String> getOrderingPair() {
        return orderingPair;
    }

    public void setOrderingPair(Pair<Long, String> orderingPair) {
        this.orderingPair = orderingPair;
    }
}

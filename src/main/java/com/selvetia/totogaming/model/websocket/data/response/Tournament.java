/*
 * A tournament node that holds its matches. updateMatch merges one match into that list in place,
 * and orderingPair carries a sort key set from outside this class.
 */
package com.selvetia.totogaming.model.websocket.data.response;

import android.util.Pair;

import java.util.List;

/**
 * A tournament of a championship (championshipId is the championship's gId) with its matches.
 */
public class Tournament extends BaseData implements ChampionshipChild {

    private String championshipId;
    private List<Match> matches;
    private transient Pair<Long, String> orderingPair;

    /**
     * Replaces the match with the same id, or adds it.
     */
    public void updateMatch(Match match) {
        // Scans in list order and replaces only the first match whose getId equals the new one's,
        // so the match keeps its position. If no match has that id, the new match goes to the end,
        // so the list must be non-null and mutable.
        for (int i = 0; i < matches.size(); i++) {
            if (matches.get(i).getId() == match.getId()) {
                matches.set(i, match);
                return;
            }
        }
        matches.add(match);
    }

    public String getChampionshipId() {
        return championshipId;
    }

    public List<Match> getMatches() {
        return matches;
    }

    public Pair<Long, String> getOrderingPair() {
        return orderingPair;
    }

    public void setOrderingPair(Pair<Long, String> orderingPair) {
        this.orderingPair = orderingPair;
    }
}

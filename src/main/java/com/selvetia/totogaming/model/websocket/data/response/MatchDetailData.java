/*
 * Holds one tab of a match's details. The tab id is fixed at construction, while the periods and
 * the tournament are filled in later through setters and stay null until then.
 */
package com.selvetia.totogaming.model.websocket.data.response;

import java.util.List;

/**
 * One tab of the match details: 0 the information, 1 the details (periods with their markets).
 */
public class MatchDetailData {

    private final int tabId;
    private List<PeriodData> periods;
    private Tournament tournament;

    public MatchDetailData(int tabId) {
        this.tabId = tabId;
    }

    public int getTabId() {
        return tabId;
    }

    public List<PeriodData> getPeriods() {
        return periods;
    }

    /**
     * The list is stored as given rather than copied, so later changes to it show through
     * getPeriods.
     */
    public void setPeriods(List<PeriodData> periods) {
        this.periods = periods;
    }

    public Tournament getTournament() {
        return tournament;
    }

    public void setTournament(Tournament tournament) {
        this.tournament = tournament;
    }
}

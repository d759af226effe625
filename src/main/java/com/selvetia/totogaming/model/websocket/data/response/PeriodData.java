/*
 * Carries one period of a match's details and the markets shown under it. Every field is set
 * through setters, and the market list starts empty so callers can add to it before any setter
 * runs.
 */
package com.selvetia.totogaming.model.websocket.data.response;

import java.util.ArrayList;
import java.util.List;

/**
 * One period of the match details (the whole match first) with its markets.
 */
public class PeriodData {

    private int periodId;
    private String periodName;
    private int matchPeriodTypeId;
    /**
     * order and peroidIdForSort have setters but no getters, so nothing in this class reads them
     * back.
     */
    private int order;
    private int peroidIdForSort;
    /**
     * Starts as an empty list so getMatchDetailDataList returns a usable list until
     * setMatchDetailDataList replaces it; a replacement may be null.
     */
    private List<MatchDetailMarket> matchDetailDataList = new ArrayList<>();

    public int getPeriodId() {
        return periodId;
    }

    public void setPeriodId(int periodId) {
        this.periodId = periodId;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public int getMatchPeriodTypeId() {
        return matchPeriodTypeId;
    }

    public void setMatchPeriodTypeId(int matchPeriodTypeId) {
        this.matchPeriodTypeId = matchPeriodTypeId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPeroidIdForSort(int peroidIdForSort) {
        this.peroidIdForSort = peroidIdForSort;
    }

    public List<MatchDetailMarket> getMatchDetailDataList() {
        return matchDetailDataList;
    }

    public void setMatchDetailDataList(List<MatchDetailMarket> matchDetailDataList) {
        this.matchDetailDataList = matchDetailDataList;
    }
}

/*
 * Holds an immutable pair of home and away points. total says whether they count the whole match
 * rather than a single period, and all three values are fixed at construction.
 */
package com.selvetia.totogaming.model.websocket.data.response;

/**
 * Home and away points of the whole match (total) or of one period.
 */
public class Score {

    private final int home;
    private final int away;
    private final boolean total;

    public Score(int home, int away, boolean total) {
        this.home = home;
        this.away = away;
        this.total = total;
    }

    public int getHome() {
        return home;
    }

    public int getAway() {
        return away;
    }

    public boolean isTotal() {
        return total;
    }
}

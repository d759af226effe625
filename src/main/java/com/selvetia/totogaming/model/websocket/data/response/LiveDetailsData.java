/*
 * A mutable holder assembled through setters for the details header rather than read as a whole.
 * Only scoreList, comments, the competitor names and currentMinute have getters; sportId, the
 * colours, match and matchStartTime are write-only here.
 */
package com.selvetia.totogaming.model.websocket.data.response;

import java.util.List;

/**
 * The head of the match details: teams, colours, scores (total first), minute, comments and start.
 */
public class LiveDetailsData {

    private int sportId;
    private List<Score> scoreList;
    private String comments;
    private String homeCompetitorName;
    private String awayCompetitorName;
    private int homeColor;
    private int awayColor;
    /**
     * Keeps a reference to the Match, so later changes to that Match are visible through this
     * object.
     */
    private Match match;
    /**
     * Held separately from the Match's own matchTime, so Match.update does not refresh it; it must
     * be set again.
     */
    private int currentMinute;
    private long matchStartTime;

    public void setSportId(int sportId) {
        this.sportId = sportId;
    }

    public List<Score> getScoreList() {
        return scoreList;
    }

    public void setScoreList(List<Score> scoreList) {
        this.scoreList = scoreList;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getHomeCompetitorName() {
        return homeCompetitorName;
    }

    public void setHomeCompetitorName(String homeCompetitorName) {
        this.homeCompetitorName = homeCompetitorName;
    }

    public String getAwayCompetitorName() {
        return awayCompetitorName;
    }

    public void setAwayCompetitorName(String awayCompetitorName) {
        this.awayCompetitorName = awayCompetitorName;
    }

    public void setHomeColor(int homeColor) {
        this.homeColor = homeColor;
    }

    public void setAwayColor(int awayColor) {
        this.awayColor = awayColor;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    public int getCurrentMinute() {
        return currentMinute;
    }

    public void setCurrentMinute(int currentMinute) {
        this.currentMinute = currentMinute;
    }

    public void setMatchStartTime(long matchStartTime) {
        this.matchStartTime = matchStartTime;
    }
}

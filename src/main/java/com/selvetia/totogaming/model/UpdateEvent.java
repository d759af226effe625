/*
 * Carries one server push about the event tree. type holds one of the five constants, and the
 * other fields are read according to that kind. The class exposes only getters, so callers cannot
 * change an event once they have it.
 */
package com.selvetia.totogaming.model;

import com.selvetia.totogaming.model.websocket.data.response.Championship;
import com.selvetia.totogaming.model.websocket.data.response.Tournament;

/**
 * A change of the event tree pushed by the server: a championship or tournament updated (with the
 * new one) or a championship, tournament or match removed. Ids are gIds, the match id excepted.
 */
public class UpdateEvent {

    /**
     * The values 1 to 5 are the codes that getType is compared against.
     */
    public static final int CHAMPIONSHIP_UPDATED = 1;
    public static final int TOURNAMENT_UPDATED = 2;
    public static final int CHAMPIONSHIP_REMOVED = 3;
    public static final int TOURNAMENT_REMOVED = 4;
    public static final int MATCH_REMOVED = 5;

    private int type;
    private String sportId;
    private String chempId;
    /**
     * Like the sport and championship ids, this is held as a String, while the match id is an int.
     */
    private String tournamentId;
    /**
     * An int field, so it reads 0 whenever it is not set.
     */
    private int matchId;
    private Championship championship;
    private Tournament tournament;

    public int getType() {
        return type;
    }

    public String getSportId() {
        return sportId;
    }

    public String getChempId() {
        return chempId;
    }

    public String getTournamentId() {
        return tournamentId;
    }

    public int getMatchId() {
        return matchId;
    }

    public Championship getChampionship() {
        return championship;
    }

    public Tournament getTournament() {
        return tournament;
    }
}

/*
 * Hands the match to ProfitStore.updateMatch, which sets it as a LiveData value, so call it on the
 * main thread.
 */
package util;

import com.selvetia.totogaming.model.websocket.data.response.Match;

/**
 * Tells the screens that show a match (or one of its periods) that its stakes changed.
 */
public final class MatchRefresher {

    public static void refresh(Match match) {
        ProfitStore.updateMatch(match);
    }
}

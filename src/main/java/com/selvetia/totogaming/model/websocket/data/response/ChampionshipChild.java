package com.selvetia.totogaming.model.websocket.data.response;

/**
 * A row under a championship: a tournament or one of its matches.
 */
public interface ChampionshipChild {
}

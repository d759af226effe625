/*
 * Callback a sport picker invokes with the chosen sport and its position in that picker.
 */
package com.selvetia.totogaming.application.live.championship;

import com.selvetia.totogaming.model.websocket.data.response.Sport;

/**
 * Told when a sport is chosen in the sport picker.
 */
public interface SportSelectionListener {

    void onSportSelected(Sport sport, int position);
}

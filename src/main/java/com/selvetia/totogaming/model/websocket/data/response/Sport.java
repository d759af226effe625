/*
 * Extends BaseData with the sport's championships, which are offered through a getter only, with
 * no setter in this class.
 */
package com.selvetia.totogaming.model.websocket.data.response;

import java.util.List;

/**
 * A sport of the event tree with its championships; gId names the sport in resources.
 */
public class Sport extends BaseData {

    private List<Championship> championships;

    public List<Championship> getChampionships() {
        return championships;
    }
}

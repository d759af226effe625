/*
 * Base of Championship and Match, holding the shared id, gId, name and order. Setters exist for
 * id, name and order but not for gId, which is only read; Match.updateFull copies name and order
 * through these setters.
 */
package com.selvetia.totogaming.model.websocket.data.response;

/**
 * What every item of the event tree has: an id, a group id (gId), a name and a display order.
 */
public class BaseData {

    private int id;
    private String gId;
    private String name;
    private int order;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGId() {
        return gId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}

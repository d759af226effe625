package com.selvetia.totogaming.model.websocket.data.response;

/**
 * A market kind (id, name, order) that stakes belong to through their stake type id.
 */
public class StakeType extends BaseData {
}

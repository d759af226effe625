/*
 * An immutable pair of a choice's id and its label, filled once in the constructor.
 */
package com.selvetia.totogaming.model.rest.data.request.account.payment;

/**
 * One choice of a partner list: the id sent back to the partner and the label shown.
 */
public class PaymentChooseItem {

    /**
     * The id is the value sent on, while name is only the label shown for the choice.
     */
    private final String id;
    private final String name;

    public PaymentChooseItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

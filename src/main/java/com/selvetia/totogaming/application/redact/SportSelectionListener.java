/*
 * Answers the match screens' coupon questions by delegating to the RedactManager singleton.
 * isInCoupon and isSelectedInEdit both come from RedactManager.contains and so always give the
 * same answer.
 */
package com.selvetia.totogaming.application.redact;

import com.selvetia.totogaming.model.websocket.data.response.Stake;

/**
 * What the match screens ask about the coupon under edit.
 */
public final class SportSelectionListener {

    private static final SportSelectionListener instance = new SportSelectionListener();

    public static SportSelectionListener getInstance() {
        return instance;
    }

    public boolean isInCoupon(Stake stake) {
        return RedactManager.getInstance().contains(stake);
    }

    public boolean removeFromCoupon(Stake stake) {
        return RedactManager.getInstance().removeStake(stake);
    }

    /**
     * Same check as isInCoupon: both read RedactManager.contains.
     */
    public boolean isSelectedInEdit(Stake stake) {
        return RedactManager.getInstance().contains(stake);
    }
}

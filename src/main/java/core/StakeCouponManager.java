/*
 * Removes a stake from the coupon by passing it to removeStake on the RedactManager singleton.
 */
package core;

import com.selvetia.totogaming.application.redact.RedactManager;
import com.selvetia.totogaming.model.websocket.data.response.Stake;

public final class StakeCouponManager {

    public static void removeFromCoupon(Stake stake) {
        RedactManager.getInstance().removeStake(stake);
    }
}

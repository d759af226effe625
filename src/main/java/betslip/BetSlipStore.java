/*
 * Keeps one app-wide selection of stakes, keyed by id, which screens query with isSelected and
 * change with toggle or remove.
 */
package betslip;

import com.selvetia.totogaming.model.websocket.data.response.Stake;

import java.util.LinkedHashMap;
import java.util.Map;

import core.StakeStore;

/**
 * The stakes chosen for the bet slip, by stake id. Each toggle or removal is told to StakeStore's
 * observers.
 */
public final class BetSlipStore {

    private static final BetSlipStore instance = new BetSlipStore();

    /**
     * Keyed by id, so the same stake added twice is held once; LinkedHashMap keeps the order in
     * which stakes were added.
     */
    private final Map<Long, Stake> stakes = new LinkedHashMap<>();

    public static BetSlipStore getInstance() {
        return instance;
    }

    public boolean isSelected(Stake stake) {
        // Membership goes by id, not by the stake's own selected flag.
        return stakes.containsKey(stake.getId());
    }

    /**
     * Keeps a stake that is selected (a screen sets the tapped state first) and drops one that is
     * not, so that a selected stake sent again stays in the slip.
     */
    public void toggle(Stake stake) {
        if (stake.isSelected()) {
            stakes.put(stake.getId(), stake);
        } else {
            stakes.remove(stake.getId());
        }
        StakeStore.getInstance().setValue(stake);
    }

    /**
     * Drops the stake whatever its flag, and notifies observers even when it was not in the slip.
     */
    public void remove(Stake stake) {
        stakes.remove(stake.getId());
        StakeStore.getInstance().setValue(stake);
    }
}

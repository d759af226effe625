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

    private final Map<Long, Stake> stakes = new LinkedHashMap<>();

    public static BetSlipStore getInstance() {
        return instance;
    }

    public boolean isSelected(Stake stake) {
        return stakes.containsKey(stake.getId());
    }

    public void toggle(Stake stake) {
        if (stakes.remove(stake.getId()) == null) {
            stakes.put(stake.getId(), stake);
        }
        StakeStore.getInstance().setValue(stake);
    }

    public void remove(Stake stake) {
        stakes.remove(stake.getId());
        StakeStore.getInstance().setValue(stake);
    }
}

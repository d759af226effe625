/*
 * Builds Stake objects for the bet slip and looks up names and id arrays from Android resources.
 * createStakes makes numbered placeholder stakes. toStakes copies edited cheque items into stakes,
 * places each replacement item right after the item it replaces, and tags each stake with a bet
 * item type. The resource helpers build resource names from ids, fall back to fixed defaults when
 * no resource matches, and pass text through AppSession translations once those are loaded.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;

import com.selvetia.totogaming.model.rest.data.response.bet.redact.ChequeRedactStakeItem;
import com.selvetia.totogaming.model.websocket.data.response.BaseData;
import com.selvetia.totogaming.model.websocket.data.response.Stake;
import com.loboki.sport.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class StakeFactory {

    public static List<Stake> createEmptyStakes() {
        // Three placeholder stakes with stake type 0.
        return createStakes(3, 0);
    }

    /**
     * Each stake gets factor 0, and ordering ids run from 1 to count; a negative count makes the
     * ArrayList constructor throw.
     */
    public static List<Stake> createStakes(int count, int stakeTypeId) {
        List<Stake> stakes = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            Stake stake = new Stake();
            stake.setFactor(0D);
            stake.setStakeTypeId(stakeTypeId);
            stake.setStakeOrderingId(i + 1);
            stakes.add(i, stake);
        }
        return stakes;
    }

    /**
     * The factor is copied into both factor and factorUpdate. isActiveForReplace is set later and
     * overwrites the earlier isActive value.
     */
    private static Stake toStake(ChequeRedactStakeItem item) {
        Stake stake = new Stake();
        stake.setFactor(item.getFactor());
        stake.setFactorUpdate(item.getFactor());
        stake.setActive(item.isActive());
        stake.setArgument(item.getArgument());
        stake.setId(item.getId());
        stake.setMatchId(item.getMatchId());
        stake.setStakeTypeName(item.getStakeTypeName());
        stake.setStakeTypeId(item.getStakeTypeId());
        stake.setFullName(item.getStakeFullName());
        stake.setShortName(item.getStakeName());
        stake.setName(item.getEventName());
        stake.setStakeCode(item.getStakeCode());
        stake.setCashout(item.isIsCashoutEnabled());
        stake.setActive(item.isActiveForReplace());
        stake.setLive(item.isLiveNow());
        stake.setBetItemType(resolveBetItemType(item));
        return stake;
    }

    /**
     * The checks run in order, so a replaced item without a replacement gets 2 even if it is also
     * marked added. Otherwise an added item gets 1, an item with a replacement gets 3, and
     * anything else gets 2.
     */
    private static int resolveBetItemType(ChequeRedactStakeItem item) {
        if (item.isReplaced() && item.getReplacedStakeItem() == null) {
            return 2;
        } else if (item.isAdded()) {
            return 1;
        } else if (item.getReplacedStakeItem() != null) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * The result can be longer than the input. Items A (with replacement B) and C give A, B, C,
     * where B is always typed 1.
     */
    public static List<Stake> toStakes(List<ChequeRedactStakeItem> items) {
        List<Stake> stakes = new ArrayList<>(items.size());
        for (ChequeRedactStakeItem item : items) {
            stakes.add(toStake(item));
            ChequeRedactStakeItem replacedStakeItem = item.getReplacedStakeItem();
            if (replacedStakeItem != null) {
                Stake replacedStake = toStake(replacedStakeItem);
                replacedStake.setBetItemType(1);
                stakes.add(replacedStake);
            }
        }
        return stakes;
    }

    /**
     * -1 yields null. Otherwise the resource "market_name_<id>" is translated, so id 7 uses
     * "market_name_7". The "all" filter label is returned when no such resource exists or
     * translations are not loaded yet.
     */
    public static String getMarketName(Context context, int marketId) {
        if (marketId == -1) {
            return null;
        }
        String key = "market_name_" + marketId;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(key, "string", context.getPackageName());
        if (resourceId == 0 || AppSession.getInstance().getTranslations() == null) {
            return resources.getString(R.string.filter_result_all);
        }
        return AppSession.getInstance().translate(resources.getString(resourceId));
    }

    /**
     * Throws if the resolved array resource is empty.
     */
    public static int getFirstIdArrayValue(Context context, String sportId) {
        return getIdArray(context, sportId)[0];
    }

    /**
     * Hyphens become underscores, so "a-b" looks up the array "id_a_b"; a null context or a
     * missing resource gives {1}.
     */
    public static int[] getIdArray(Context context, String sportId) {
        if (context == null) {
            return new int[]{1};
        }
        String key = "id_" + sportId.replaceAll("-", "_");
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(key, "array", context.getPackageName());
        return resourceId != 0 ? resources.getIntArray(resourceId) : new int[]{1};
    }

    /**
     * Starts with two fixed ids, then adds the first array value for each distinct group id of the
     * known events. Events missing from DataManager are skipped, and a group with no array
     * resource adds 1. The returned order is unspecified because it comes from a HashSet.
     */
    public static List<Integer> getLiveGroupIds(Context context, List<Integer> gIds) {
        Set<String> gIdSet = new HashSet<>();
        Set<Integer> ids = new HashSet<>();
        ids.add(80);
        ids.add(217797);
        for (int id : gIds) {
            final BaseData item = DataManager.getInstance().getEventData(id);
            if (item == null) {
                continue;
            }
            String gId = item.getGId();
            if (gId != null && gIdSet.add(gId)) {
                int[] idArray = getIdArray(context, gId);
                if (idArray.length > 0) {
                    ids.add(idArray[0]);
                }
            }
        }
        return new ArrayList<>(ids);
    }

    /**
     * Collects the distinct stake type ids, in unspecified order.
     */
    public static List<Integer> getStakeTypeIds(List<Stake> stakes) {
        Set<Integer> ids = new HashSet<>();
        for (Stake stake : stakes) {
            ids.add(stake.getStakeTypeId());
        }
        return new ArrayList<>(ids);
    }

    /**
     * -1 maps to "stake__1" and gId 5 to "stake_5"; when no such array exists, R.array.stake_1 is
     * used instead.
     */
    public static String[] getStakeNames(Context context, int gId) {
        String key = "stake_" + (gId == -1 ? "_1" : String.valueOf(gId));
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(key, "array", context.getPackageName());
        if (resourceId == 0) {
            resourceId = R.array.stake_1;
        }
        return resources.getStringArray(resourceId);
    }

    /**
     * Returns an array of the same length. When translations are not loaded, every entry stays
     * null rather than copying the input.
     */
    public static String[] translateAll(String[] texts) {
        String[] result = new String[texts.length];
        if (AppSession.getInstance().getTranslations() != null) {
            for (int i = 0; i < texts.length; i++) {
                result[i] = AppSession.getInstance().translate(texts[i]);
            }
        }
        return result;
    }
}

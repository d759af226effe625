/*
 * Keeps a received match current: update copies live fields from a pushed Match, updateFull also
 * copies the descriptive ones, and both end by calling ProfitStore.updateMatch. Stakes have two
 * views, the flat stakes list and stakesByType, a cache of per-type lists made by getStakes(int);
 * edits to those lists change nothing until updateStakesByOrder folds them back into a sorted flat
 * list. setStakes drops the cache, so lists held from before it go stale.
 */
package com.selvetia.totogaming.model.websocket.data.response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import androidx.collection.SparseArrayCompat;
import util.ProfitStore;

/**
 * A match (or, with a nonzero periodId, one period of a match) with its score, stake types and
 * stakes. tournamentId is the tournament's gId.
 */
public class Match extends BaseData implements ChampionshipChild {

    private String tournamentId;
    private int periodId;
    private int partTypeId;
    private int headToHeadId;
    private long startDate;
    private String homeCompetitorName;
    private String awayCompetitorName;
    private int homeTeamScore;
    private int awayTeamScore;
    private List<String> homeTimeScoreTotal;
    private List<String> awayTimeScoreTotal;
    private int matchTime;
    private String comments;
    private boolean betBlocked;
    private boolean hasLiveTv;
    private int stakeCount;
    private List<Stake> stakes;
    private List<StakeType> stakeTypes;
    private List<Match> periods;
    private transient boolean favorite;
    private transient Market market;
    private transient List<Integer> defaultStakeTypes;
    /**
     * Keyed by stake type id; each entry is the list handed out by getStakes(int), and the same
     * list object is returned on later calls.
     */
    private transient SparseArrayCompat<List<Stake>> stakesByType = new SparseArrayCompat<>();

    /**
     * Takes the live state of a pushed match: score, minute, comments, blocking and stake count,
     * and tells ProfitStore, so that the screens show it.
     */
    public void update(Match match) {
        // Names, order, start date, stake types, periods and stakes are left untouched, so an
        // ordinary push keeps the known structure.
        homeTeamScore = match.homeTeamScore;
        awayTeamScore = match.awayTeamScore;
        homeTimeScoreTotal = match.homeTimeScoreTotal;
        awayTimeScoreTotal = match.awayTimeScoreTotal;
        matchTime = match.matchTime;
        comments = match.comments;
        betBlocked = match.betBlocked;
        stakeCount = match.stakeCount;
        // Called after every field is copied, so ProfitStore.updateMatch sees the new score and
        // state.
        ProfitStore.updateMatch(this);
    }

    /**
     * update, plus names, order, start, stake types and periods.
     */
    public void updateFull(Match match) {
        // update runs first, so ProfitStore is notified before the names, stake types and periods
        // below are copied.
        update(match);
        setName(match.getName());
        setOrder(match.getOrder());
        homeCompetitorName = match.homeCompetitorName;
        awayCompetitorName = match.awayCompetitorName;
        startDate = match.startDate;
        hasLiveTv = match.hasLiveTv;
        stakeTypes = match.stakeTypes;
        // Stake types and periods are taken by reference from the pushed match, not copied.
        periods = match.periods;
    }

    public List<Stake> getStakes() {
        // Lazily creates an empty list, so this never returns null, unlike getOriginalStakes.
        if (stakes == null) {
            stakes = new ArrayList<>();
        }
        return stakes;
    }

    /**
     * The stakes as the server sent them.
     */
    public List<Stake> getOriginalStakes() {
        return stakes;
    }

    public void setStakes(List<Stake> stakes) {
        this.stakes = stakes;
        // Clears the per-type cache so getStakes(int) rebuilds its lists from the new stakes.
        stakesByType.clear();
    }

    /**
     * The held list of one stake type: stakes added to it join the match's stakes at the next
     * updateStakesByOrder.
     */
    public List<Stake> getStakes(int stakeTypeId) {
        List<Stake> list = stakesByType.get(stakeTypeId);
        // The first call for a type filters the flat list, e.g. stakes of types 3, 5, 3 and id 3
        // give the two type-3 stakes; later calls return that cached list even if the flat list
        // changed.
        if (list == null) {
            list = new ArrayList<>();
            for (Stake stake : getStakes()) {
                if (stake.getStakeTypeId() == stakeTypeId) {
                    list.add(stake);
                }
            }
            stakesByType.put(stakeTypeId, list);
        }
        return list;
    }

    /**
     * Rebuilds the stakes from the held type lists and the other stakes, by type then ordering id,
     * and tells ProfitStore.
     */
    public void updateStakesByOrder() {
        List<Stake> all = new ArrayList<>();
        for (Stake stake : getStakes()) {
            // Stakes of a type with a held list are skipped because that list replaces them below,
            // so removing a stake from the held list drops it.
            if (stakesByType.get(stake.getStakeTypeId()) == null) {
                all.add(stake);
            }
        }
        for (int i = 0; i < stakesByType.size(); i++) {
            all.addAll(stakesByType.valueAt(i));
        }
        // Example: held type 5 with orderings 2 and 1 plus another stake of type 3 ordering 4 sort
        // to type 3/4, type 5/1, type 5/2.
        Collections.sort(all, Comparator.comparingInt(Stake::getStakeTypeId)
                .thenComparingInt(Stake::getStakeOrderingId));
        // The cache is kept, so held lists stay the source for their types at the next rebuild.
        stakes = all;
        ProfitStore.updateMatch(this);
    }

    public StakeType getStakeTypeById(int stakeTypeId) {
        // Linear scan by id; returns the first match, or null if stakeTypes is null or lacks the
        // id.
        if (stakeTypes != null) {
            for (StakeType stakeType : stakeTypes) {
                if (stakeType.getId() == stakeTypeId) {
                    return stakeType;
                }
            }
        }
        return null;
    }

    public void setDefaultStakeType(List<Integer> stakeTypeIds) {
        this.defaultStakeTypes = stakeTypeIds;
    }

    /**
     * Adjusts the count locally with no bounds; the next update overwrites it with the pushed
     * stakeCount.
     */
    public void plusStakeCount() {
        stakeCount++;
    }

    public void minusStakeCount() {
        stakeCount--;
    }

    public int getStakeCount() {
        return stakeCount;
    }

    public String getTournamentId() {
        return tournamentId;
    }

    public int getPeriodId() {
        return periodId;
    }

    public int getPartTypeId() {
        return partTypeId;
    }

    public int getHeadToHeadId() {
        return headToHeadId;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getHomeCompetitorName() {
        return homeCompetitorName;
    }

    public String getAwayCompetitorName() {
        return awayCompetitorName;
    }

    public int getHomeTeamScore() {
        return homeTeamScore;
    }

    public int getAwayTeamScore() {
        return awayTeamScore;
    }

    public List<String> getHomeTimeScoreTotal() {
        return homeTimeScoreTotal;
    }

    public List<String> getAwayTimeScoreTotal() {
        return awayTimeScoreTotal;
    }

    public int getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(int matchTime) {
        this.matchTime = matchTime;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public boolean isBetBlocked() {
        return betBlocked;
    }

    public boolean isHasLiveTv() {
        return hasLiveTv;
    }

    public List<StakeType> getStakeTypes() {
        return stakeTypes;
    }

    public void setStakeTypes(List<StakeType> stakeTypes) {
        this.stakeTypes = stakeTypes;
    }

    public List<Match> getPeriods() {
        return periods;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setMarket(Market market) {
        this.market = market;
    }
}

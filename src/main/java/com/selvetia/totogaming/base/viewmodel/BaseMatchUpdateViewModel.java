/*
 * Keeps a map of matches by id in step with server data. Matches are requested through
 * DataManager, merged into matchesById by updateMatch, and their original stakes are cached by id
 * in stakesById. MainSocket subscriptions, keyed by this object's hashCode, push match updates and
 * created, deleted and changed stakes, which are applied to the stored matches under this object's
 * lock. Stake selection follows BetSlipStore, or SportSelectionListener's edit state when readOnly
 * is set, and ProfitStore notifications rewrite the factors of cached stakes. The stake type
 * fields describe the one market shown and feed getStakeTypeId for subscriptions and stake
 * filtering.
 */
package com.selvetia.totogaming.base.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.collection.SparseArrayCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.core.DataManager;
import app.core.StakeFactory;
import core.StakeStore;

import com.fasterxml.jackson.core.type.TypeReference;
import com.selvetia.totogaming.application.favorites.FavoritesStore;
import com.selvetia.totogaming.application.redact.SportSelectionListener;
import com.selvetia.totogaming.model.websocket.data.payload.BasePayload;
import com.selvetia.totogaming.model.websocket.data.payload.MatchPayload;
import com.selvetia.totogaming.model.websocket.data.payload.MatchSubscribe;
import com.selvetia.totogaming.model.websocket.data.payload.MatchesV1Payload;
import com.selvetia.totogaming.model.websocket.data.payload.SubscribeItem;
import com.selvetia.totogaming.model.websocket.data.payload.UnSubscribePayload;
import com.selvetia.totogaming.model.websocket.data.response.Match;
import com.selvetia.totogaming.model.websocket.data.response.ResponseModel;
import com.selvetia.totogaming.model.websocket.data.response.Stake;
import com.selvetia.totogaming.model.websocket.data.response.StakeProfit;
import com.loboki.sport.R;

import util.ProfitStore;
import app.util.SortComparators;
import app.util.CollectionUtils;
import app.util.NoOpLogger;
import app.util.FavoriteStore;

import socket.ApiResponse;
import socket.MainSocket;
import socket.ResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import betslip.BetSlipStore;

/**
 * Declares no abstract method; subclasses react to loads by overriding the empty on... hook
 * methods and choose which socket channels to open by calling the subscribe methods.
 */
public abstract class BaseMatchUpdateViewModel extends BaseViewModel {

    protected String stakeTypeTitle;
    /**
     * Translated stake names of the current stake type; set to a single empty string whenever
     * setStakeTypeState gets a stake count other than one.
     */
    protected String[] stakeTypeNames;
    /**
     * Only index 0 is ever read; null or empty makes getStakeTypeId fall back to 1.
     */
    protected int[] stakeTypeIds;
    /**
     * When true, toggleStake leaves BetSlipStore alone and syncStakeSelection marks stakes from
     * SportSelectionListener's edit state instead of from the bet slip.
     */
    protected boolean readOnly;
    /**
     * One placeholder stake per stake name of the current stake type, for the market headers.
     */
    protected List<Stake> stakes;
    /**
     * Loaded top-level matches keyed by match id. clearMatches can set it to null, so readers
     * check for null first, while addMatch and updateMatch create a new map when needed.
     */
    protected SparseArrayCompat<Match> matchesById = new SparseArrayCompat<>();

    /**
     * One observer instance is shared by FavoritesStore and StakeStore, so onCleared can remove it
     * from both with the same reference; each notification re-reads bet slip selection for the
     * stakes of every stored match.
     */
    private final Observer<Stake> favoritesObserver = this::refreshSelectedStates;
    private final Observer<StakeProfit> profitObserver;

    /**
     * Original stakes of every loaded match and period, keyed by stake id; a later stake with the
     * same id replaces the earlier one. applyStakeProfit finds stakes only here.
     */
    protected ArrayMap<Long, Stake> stakesById = new ArrayMap<>();

    public BaseMatchUpdateViewModel(Application application) {
        super(application);
        // Assigned in the constructor and registered at once, before any match is loaded; profits
        // for stakes not yet cached in stakesById are dropped by applyStakeProfit. onCleared
        // removes the same instance.
        profitObserver = this::applyStakeProfit;
        ProfitStore.getInstance().addObserver(profitObserver);
    }

    /**
     * A null or empty list does nothing. A zero factor on any original stake calls
     * setStakeTypeState with size 0, which takes its else branch, so the winner id is not applied
     * and the stake type fields are cleared instead.
     */
    private void cacheOriginalStakes(Match match) {
        List<Stake> originalStakes = match.getOriginalStakes();
        if (originalStakes != null && !originalStakes.isEmpty()) {
            for (Stake originalStake : originalStakes) {
                if (originalStake.getFactor() == 0) {
                    setStakeTypeState(getApplication().getResources().getInteger(R.integer.winner), 0);
                }
                stakesById.put(originalStake.getId(), originalStake);
            }
        }
    }

    /**
     * Linear search by stake id; returns the first stake with the same id, or null when none
     * matches.
     */
    private Stake findStakeInList(Stake stake, List<Stake> stakeList) {
        for (Stake st : stakeList) {
            if (st.getId() == stake.getId()) {
                return st;
            }
        }
        return null;
    }

    /**
     * Same search as findStakeInList but over match.getStakes(), read again on each pass of the
     * loop.
     */
    private static Stake findMatchStake(Stake stake, Match match) {
        for (int stk = 0; stk < match.getStakes().size(); stk++) {
            Stake st = match.getStakes().get(stk);
            if (st.getId() == stake.getId()) {
                return st;
            }
        }
        return null;
    }

    /**
     * Only a size of exactly one fills the fields from StakeFactory for matchResult; any other
     * size, 0 or 2 alike, clears the title and ids, sets the names to one empty string and uses
     * empty placeholder stakes. Example: a first match with one stake and no away name gives ids
     * {winner}; with three stakes everything is cleared.
     */
    private void setStakeTypeState(int matchResult, int stakesSize) {
        if (stakesSize == 1) {
            stakeTypeIds = new int[]{matchResult};
            stakeTypeNames = StakeFactory.translateAll(StakeFactory.getStakeNames(getApplication(), stakeTypeIds[0]));
            stakeTypeTitle = StakeFactory.getMarketName(getApplication(), stakeTypeIds[0]);
            stakes = StakeFactory.createStakes(stakeTypeNames.length, stakeTypeIds[0]);
        } else {
            stakeTypeTitle = null;
            stakeTypeNames = new String[]{""};
            stakeTypeIds = null;
            stakes = StakeFactory.createEmptyStakes();
        }
    }

    /**
     * Runs after each non-null batch load and receives the whole map, not just the matches of that
     * batch.
     */
    protected void onMatchesUpdated(SparseArrayCompat<Match> matches) {
    }

    /**
     * Runs once the live match is merged by updateMatch and before its original stakes and periods
     * are cached.
     */
    protected void onLiveMatchUpdated(Match match) {
    }

    /**
     * Runs when the single-match request returns null; loading is set to false straight after it.
     */
    protected void onLiveMatchNotFound() {
    }

    /**
     * Called from applyStakeProfit when a cached stake's match is not in matchesById or the map is
     * null.
     */
    protected void onMatchMissing(int matchId) {
        // base class does nothing
    }

    /**
     * Callback of requestMatch. Periods are cached in stakesById for profit lookup and then sorted
     * in place by SortComparators, but they are not added to matchesById. setLoading(false) runs
     * only on the null path.
     */
    private void onLiveMatchLoaded(Match match) {
        if (match != null) {
            updateMatch(match);
            onLiveMatchUpdated(match);
            cacheOriginalStakes(match);
            if (match.getPeriods() != null) {
                for (Match period : match.getPeriods()) {
                    cacheOriginalStakes(period);
                }
                SortComparators.sortMatchesByPeriod(match.getPeriods());
            }
        } else {
            NoOpLogger.logWarning("Live Match By ID is null");
            onLiveMatchNotFound();
            setLoading(false);
        }
    }

    /**
     * ids are the stake type ids used in the request and are passed to setDefaultStakeType on each
     * match. Only the first match decides the stake type state: with an empty away name the state
     * follows its stake count, and a bet-blocked match with an away name clears it; any other
     * first match leaves the fields unchanged.
     */
    private void onMatchesLoaded(List<Integer> ids, List<Match> matchList) {
        if (matchList != null) {
            Match match;
            if (!matchList.isEmpty()) {
                match = matchList.get(0);
                if (match != null && TextUtils.isEmpty(match.getAwayCompetitorName())) {
                    setStakeTypeState(getApplication().getResources().getInteger(R.integer.winner), match.getStakes().size());
                } else if (match != null && match.isBetBlocked() && !TextUtils.isEmpty(match.getAwayCompetitorName())) {
                    setStakeTypeState(getApplication().getResources().getInteger(R.integer.winner), 0);
                }
            }
            // Null entries are skipped, so a partly null list still reaches onMatchesUpdated.
            for (Match m : matchList) {
                if (m == null) {
                    continue;
                }
                m.setDefaultStakeType(ids);
                updateMatch(m);
                cacheOriginalStakes(m);
            }

            onMatchesUpdated(matchesById);
        } else {
            setLoading(false);
            NoOpLogger.logWarning("Live Match By ID is null");
        }
    }

    /**
     * Drops the map itself. Methods that read it, such as toggleStake or the socket handlers, then
     * do nothing until addMatch or updateMatch create a new one.
     */
    public void clearMatches() {
        if (matchesById != null) {
            matchesById.clear();
            matchesById = null;
        }
    }

    /**
     * Asks for this one match with stake counts only, and without periods, stake types or stakes
     * by type.
     */
    public void subscribeMatch(int matchId) {
        subscribeMatchWithOptions(matchId, false, false, false, true);
    }

    /**
     * Uses the fixed mode 1145 and an empty stake type list, unlike
     * subscribeMatchesWithStakeTypes; the reply goes to onLiveMatchLoaded.
     */
    protected synchronized void subscribeMatchWithOptions(int matchId, boolean getPeriods, boolean getAllStakeTypes, boolean getAllStakesByType, boolean getStakeCountsOnly) {
        BasePayload matchPayload = new MatchesV1Payload.Builder(1145)
                .setMatchIds(Collections.singletonList(matchId))
                .setStakeTypeIds(Collections.emptyList())
                .setStakesCount(getStakeCountsOnly)
                .setStakes(getAllStakesByType)
                .setStakeTypes(getAllStakeTypes)
                .setPeriods(getPeriods)
                .setSubscribe(true)
                .buildMatch();

        DataManager.getInstance().requestMatch(matchPayload, this::onLiveMatchLoaded);
    }

    /**
     * Passes null stake type ids, so subscribeMatchesWithStakeTypes derives them from the match
     * ids.
     */
    protected void subscribeMatches(List<Integer> ids,
                                    int mode,
                                    boolean getPeriods,
                                    boolean getAllStakeTypes,
                                    boolean getAllStakesByType,
                                    boolean getStakesCount) {
        subscribeMatchesWithStakeTypes(ids, null, mode, getPeriods, getAllStakeTypes, getAllStakesByType, getStakesCount);
    }

    protected void subscribeMatchesWithStakeTypes(List<Integer> ids,
                                                  List<Integer> stakeTypeIds,
                                                  int mode,
                                                  boolean getPeriods,
                                                  boolean getAllStakeTypes,
                                                  boolean getAllStakesByType,
                                                  boolean getStakesCount) {
        // A null or empty id list sends nothing, so no callback runs and loading is not touched.
        if (CollectionUtils.isListEmpty(ids)) {
            return;
        }
        // Only null triggers the StakeFactory live group ids; an empty list is sent as given.
        if (stakeTypeIds == null) {
            stakeTypeIds = StakeFactory.getLiveGroupIds(getApplication(), ids);
        }

        BasePayload matchesPayload = new MatchesV1Payload.Builder(mode)
                .setMatchIds(ids)
                .setStakeTypeIds(stakeTypeIds)
                .setStakesCount(getStakesCount)
                .setStakes(getAllStakesByType)
                .setStakeTypes(getAllStakeTypes)
                .setPeriods(getPeriods)
                .setSubscribe(true)
                .buildMatches();

        // Copied into a local because the parameter may be reassigned above, and a lambda can
        // capture only effectively final variables.
        List<Integer> finalStakeTypeIds = stakeTypeIds;
        DataManager.getInstance().requestMatches(matchesPayload, matches -> onMatchesLoaded(finalStakeTypeIds, matches));
    }

    protected void subscribeMatchList(List<Match> matchList,
                                      int mode,
                                      boolean getPeriods,
                                      boolean getAllStakeTypes,
                                      boolean getAllStakesByType,
                                      boolean getStakesCount) {
        // Ids keep the list order; a null matchList or a null entry throws here.
        final List<Integer> ids = new ArrayList<>(matchList.size());
        for (Match m : matchList) {
            ids.add(m.getId());
        }

        subscribeMatches(ids, mode, getPeriods, getAllStakeTypes, getAllStakesByType, getStakesCount);
    }

    /**
     * Falls back to 1 when no stake type is set, for example after setStakeTypeState cleared the
     * ids.
     */
    protected int getStakeTypeId() {
        return stakeTypeIds != null && stakeTypeIds.length > 0 ? stakeTypeIds[0] : 1;
    }

    /**
     * Resets every stored stake from BetSlipStore whatever readOnly is, so in readOnly mode the
     * favorites marks set by syncStakeSelection are replaced by bet slip state.
     */
    public void refreshSelectedStates(Stake stake) {
        if (this.matchesById == null) {
            return;
        }
        for (int i = 0; i < matchesById.size(); i++) {
            Match m = matchesById.valueAt(i);
            for (Stake st : m.getStakes()) {
                st.setSelected(BetSlipStore.getInstance().isSelected(st));
            }
        }
    }

    /**
     * Null or empty names return at once. stakeTypeIds is overwritten with whatever StakeFactory
     * returns; names, title and stakes change only when that result has at least one id.
     */
    protected void setStakeTypeFromName(String stakeTypeName) {
        if (stakeTypeName == null || TextUtils.isEmpty(stakeTypeName)) {
            return;
        }

        stakeTypeIds = StakeFactory.getIdArray(getApplication(), stakeTypeName);

        if (stakeTypeIds != null && stakeTypeIds.length > 0) {
            stakeTypeNames = StakeFactory.translateAll(StakeFactory.getStakeNames(getApplication(), stakeTypeIds[0]));
            stakeTypeTitle = StakeFactory.getMarketName(getApplication(), stakeTypeIds[0]);
            stakes = StakeFactory.createStakes(stakeTypeNames.length, stakeTypeIds[0]);
        }
    }

    /**
     * Keeps the first stored instance: when a match with the same id exists, it is returned
     * unchanged and the argument is discarded, so callers must use the return value. Only a newly
     * stored match is passed to ProfitStore.updateMatch.
     */
    protected Match addMatch(Match match) {
        if (matchesById == null) {
            matchesById = new SparseArrayCompat<>();
        }
        final Match temp = matchesById.get(match.getId());

        if (temp == null) {
            matchesById.put(match.getId(), match);
            ProfitStore.updateMatch(match);
        } else {
            match = temp;
        }

        return match;
    }

    /**
     * Goes straight to MainSocket; matchesById keeps the match.
     */
    protected void unsubscribeMatch(int matchId) {
        MainSocket.getInstance().unsubscribeMatch(matchId);
    }

    public boolean isStakeInCoupon(Stake stake) {
        return SportSelectionListener.getInstance().isInCoupon(stake);
    }

    public void removeStake(Stake stake) {
        stake.setSelected(false);
        BetSlipStore.getInstance().remove(stake);
    }

    /**
     * Returns true only when the stake's match is stored and SportSelectionListener reports the
     * removal; the match is then resubscribed with the current stake type.
     */
    public boolean removeFavoriteStake(Stake stake) {
        if (matchesById != null) {
            final Match match = matchesById.get(stake.getMatchId());
            if (match != null && SportSelectionListener.getInstance().removeFromCoupon(stake)) {
                subscribeToMatch(match.getId());
                return true;
            }
        }

        return false;
    }

    /**
     * @param stakes just sync stakes with betslip state
     */
    protected void syncStakeSelection(List<Stake> stakes) {
        // Null or empty lists return before selectStakes is reached.
        if (stakes == null || stakes.isEmpty()) {
            return;
        }
        for (Stake stake : stakes) {
            final boolean fromBetslip = BetSlipStore.getInstance().isSelected(stake);
            final boolean isFavorite = SportSelectionListener.getInstance().isSelectedInEdit(stake);

            // In edit mode the second check overwrites this one, so selection ends up equal to
            // BetSlipStore's answer. In readOnly mode a favorite is marked, but a stake already
            // selected is never cleared.
            if ((!readOnly && fromBetslip) || (readOnly && isFavorite)) {
                stake.setSelected(true);
            }
            if (!readOnly) {
                stake.setSelected(BetSlipStore.getInstance().isSelected(stake));
            }
        }
        // Runs after the loop, so it sees the final selection of each stake.
        selectStakes(stakes);
    }

    /**
     * @param stake stake to toggle in the bet slip before subscribing to its match
     */
    public void toggleStake(Stake stake) {
        // Nothing happens when the map is null or the stake's match is not stored; in readOnly
        // mode only the resubscribe runs.
        if (this.matchesById != null) {
            final Match match = matchesById.get(stake.getMatchId());
            if (match != null) {
                if (!readOnly) {
                    BetSlipStore.getInstance().toggle(stake);
                }
                subscribeToMatch(match.getId());
            }
        }
    }

    /**
     * Looks matches up by getHeadToHeadId, not by map key, then toggles the stake with the same
     * numeric id in BetSlipStore whatever readOnly is. Long.parseLong throws NumberFormatException
     * when stakeId is not a decimal number.
     */
    public void selectStakeById(int matchId, String stakeId) {
        Match matchById = null;
        if (matchesById != null) {
            for (int i = 0; i < matchesById.size(); i++) {
                matchById = matchesById.valueAt(i);
                if (matchById != null && matchById.getHeadToHeadId() == matchId) {
                    break;
                }
            }
        }

        if (matchById != null) {
            for (int stk = 0; stk < matchById.getStakes().size(); stk++) {
                if (matchById.getStakes().get(stk).getId() == Long.parseLong(stakeId)) {
                    BetSlipStore.getInstance().toggle(matchById.getStakes().get(stk));
                    break;
                }
            }
        }
    }

    /**
     * Subclasses choose whether to call this; onCleared removes the observer either way.
     */
    protected void addFavoritesListener() {
        FavoritesStore.getInstance().addObserver(favoritesObserver);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Removal runs for both stores whether or not the observer was added. Socket subscriptions
        // are not released here; removeObservers does that.
        StakeStore.getInstance().removeObserver(favoritesObserver);
        FavoritesStore.getInstance().removeObserver(favoritesObserver);
        ProfitStore.getInstance().removeObserver(profitObserver);
    }

    /**
     * Subscribes with one item carrying the current stake type id, or 1 when none is set, and 0.
     */
    protected void subscribeToMatch(int matchId) {
        sendSubscribe(matchId, new SubscribeItem(getStakeTypeId(), 0));
    }

    protected void sendSubscribe(int matchId, SubscribeItem item) {
        // A null item sends the match with an empty item list.
        final List<SubscribeItem> items = item == null ? Collections.emptyList() : Collections.singletonList(item);

        // 1000 and 13 are passed to MatchPayload as given; success only prints the response and
        // failure ends loading.
        final MatchPayload matchPayload = new MatchPayload(1000, 13);
        matchPayload.addMatch(new MatchSubscribe(matchId, items));

        MainSocket.getInstance().send(matchPayload, new TypeReference<ResponseModel<String>>() {
        }, new ResponseCallback<ResponseModel<String>>() {
            @Override
            public void onResponse(ApiResponse<ResponseModel<String>> response) {
                System.out.println("subscribed: " + response.toString());
            }

            @Override
            public void onFailure(Throwable t) {
                setLoading(false);
            }
        });
    }

    /**
     * Listens on 1013 under this object's hashCode, the key unsubscribeAll uses. Pushed matches
     * are merged only into matches already stored; unknown ids are ignored rather than added.
     */
    public synchronized void subscribeMatchUpdates() {
        MainSocket.getInstance().subscribe(1013, hashCode(), new TypeReference<ResponseModel<Match>>() {
                }, new ResponseCallback<ResponseModel<Match>>() {
                    @Override
                    public void onResponse(ApiResponse<ResponseModel<Match>> response) {
                        if (response.isSuccessful()) {
                            final Match webSocketMatch = response.getBody().getData();
                            if (matchesById != null && webSocketMatch != null) {
                                final Match existing = matchesById.get(webSocketMatch.getId());
                                if (existing != null) {
                                    existing.update(webSocketMatch);
                                }
                            }
                        } else {
                            setLoading(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        setLoading(false);
                        NoOpLogger.logWarning(t.getMessage());
                    }
                }
        );
    }

    /**
     * Successful pushes on 1009 go to applyCreatedStakes; unsuccessful ones are ignored and leave
     * loading as it was.
     */
    protected void subscribeStakes() {
        MainSocket.getInstance().subscribe(1009, hashCode(), new TypeReference<ResponseModel<List<Stake>>>() {
                }, new ResponseCallback<ResponseModel<List<Stake>>>() {
                    @Override
                    public void onResponse(ApiResponse<ResponseModel<List<Stake>>> response) {
                        if (response.isSuccessful()) {
                            final List<Stake> webSocketStakes = response.getBody().getData();
                            if (webSocketStakes != null) {
                                applyCreatedStakes(webSocketStakes);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        setLoading(false);
                        NoOpLogger.logWarning(t.getMessage());
                    }
                }
        );
    }

    /**
     * Pushes on 1004 run applyDeletedStakes first, which deselects and zeroes matching stakes, and
     * then applyStakeList, which writes each pushed factor into the factor update of the stored
     * stake.
     */
    protected void subscribeStakeUpdates() {
        MainSocket.getInstance().subscribe(1004, hashCode(), new TypeReference<ResponseModel<List<Stake>>>() {
                }, new ResponseCallback<ResponseModel<List<Stake>>>() {
                    @Override
                    public void onResponse(ApiResponse<ResponseModel<List<Stake>>> response) {
                        final List<Stake> webSocketStakes = response.getBody().getData();
                        if (webSocketStakes != null) {
                            applyDeletedStakes(webSocketStakes);
                            applyStakeList(response);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        System.out.println(t.getMessage());
                    }
                }
        );
    }

    /**
     * Adds the shared observer to StakeStore as well, so stake changes also refresh selection.
     */
    protected void addStakeListener() {
        StakeStore.getInstance().addObserver(favoritesObserver);
    }

    /**
     * Successful pushes on 1100 update the stored stakes through applyStakeList.
     */
    public void subscribeStakeChanges() {
        MainSocket.getInstance().subscribe(1100, hashCode(), new TypeReference<ResponseModel<List<Stake>>>() {
                }, new ResponseCallback<ResponseModel<List<Stake>>>() {
                    @Override
                    public void onResponse(ApiResponse<ResponseModel<List<Stake>>> response) {
                        if (response.isSuccessful()) {
                            applyStakeList(response);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        setLoading(false);
                        NoOpLogger.logWarning(t.getMessage());
                    }
                }
        );
    }

    /**
     * Uses the same hashCode key as the four subscribe methods, so it releases only the
     * subscriptions made by this object.
     */
    public void unsubscribeAll() {
        MainSocket.getInstance().unsubscribe(1013, hashCode());
        MainSocket.getInstance().unsubscribe(1100, hashCode());
        MainSocket.getInstance().unsubscribe(1009, hashCode());
        MainSocket.getInstance().unsubscribe(1004, hashCode());
    }

    /**
     * Unlike sendUnsubscribeMatch it names no match, sending only 1002 and 31.
     */
    protected void sendUnsubscribe() {
        final UnSubscribePayload unSubscribePayload = new UnSubscribePayload(1002, 31);
        MainSocket.getInstance().send(unSubscribePayload, new TypeReference<ResponseModel<String>>() {
        }, new ResponseCallback<ResponseModel<String>>() {
            @Override
            public void onResponse(ApiResponse<ResponseModel<String>> response) {
                NoOpLogger.logError("unsubscribe success!");
            }

            @Override
            public void onFailure(Throwable t) {
                setLoading(false);
                NoOpLogger.logWarning("failed to unsubscribe!");
            }
        });
    }

    /**
     * Mirrors sendSubscribe with 1001 and 31; a null item sends an empty item list.
     */
    protected void sendUnsubscribeMatch(int matchId, SubscribeItem item) {
        final List<SubscribeItem> items = item == null ? Collections.emptyList() : Collections.singletonList(item);

        final MatchPayload matchUnSubscribePayload = new MatchPayload(1001, 31);
        matchUnSubscribePayload.addMatch(new MatchSubscribe(matchId, items));

        MainSocket.getInstance().send(matchUnSubscribePayload, new TypeReference<ResponseModel<String>>() {
        }, new ResponseCallback<ResponseModel<String>>() {
            @Override
            public void onResponse(ApiResponse<ResponseModel<String>> response) {
                System.out.println("unsubscribe: " + response.toString());
            }

            @Override
            public void onFailure(Throwable t) {
                setLoading(false);
            }
        });
    }

    /**
     * Synchronized on this object, the same lock the stake push handlers take. Only top-level
     * matches with a non-zero id and period id 0 are stored; other matches are ignored. For a
     * known id the stored instance is kept and receives the new stakes and updateFull, so holders
     * of that instance see the change.
     */
    protected final synchronized void updateMatch(Match match) {
        if (matchesById == null) {
            matchesById = new SparseArrayCompat<>();
        }
        final int matchId = match.getId();
        if (matchId != 0 && match.getPeriodId() == 0) {
            Match existingMatch = matchesById.get(match.getId());
            if (existingMatch == null) {
                ProfitStore.updateMatch(match);
                existingMatch = match;
            } else {
                existingMatch.setStakes(match.getStakes());
                existingMatch.updateFull(match);
                ProfitStore.updateMatch(existingMatch);
            }
            // Selection is synced from the incoming match's stakes; in edit mode selectStakes then
            // toggles each selected stake and resubscribes its match.
            syncStakeSelection(match.getStakes());
            // Runs for new and existing ids alike; for an existing id it stores the same instance
            // again.
            matchesById.put(matchId, existingMatch);
            // The favorite flag is read again from FavoriteStore on every update.
            existingMatch.setFavorite(FavoriteStore.isFavorite(matchId));
        }
    }

    /**
     * Every stake that is already selected goes through toggleStake, which toggles it in the
     * bet slip (unless read-only) and subscribes its match again.
     */
    protected void selectStakes(List<Stake> stakes) {
        for (Stake stake : stakes) {
            if (stake.isSelected()) {
                toggleStake(stake);
            }
        }
    }

    /**
     * Stores the pushed factor as the factor update of the stored stake and leaves its factor
     * unchanged. ProfitStore is told about the match even when no stake with that id is found.
     */
    protected synchronized void updateStake(Stake stake) {
        if (stake != null && this.matchesById != null) {
            final Match m = matchesById.get(stake.getMatchId());
            if (m != null) {
                ProfitStore.updateMatch(m);
                final Stake st = findMatchStake(stake, m);
                if (st != null) {
                    st.setFactorUpdate(stake.getFactor());
                }
            }
        }
    }

    @Override
    public void removeObservers(LifecycleOwner owner) {
        // Also drops every socket subscription, so once its observers are removed a screen stops
        // receiving match and stake pushes until it subscribes again.
        super.removeObservers(owner);
        unsubscribeAll();
    }

    protected void applyStakeList(ApiResponse<ResponseModel<List<Stake>>> response) {
        // A null list does nothing; each stake goes through updateStake, which takes the lock per
        // stake.
        final List<Stake> stakeList = response.getBody().getData();
        if (stakeList != null) {
            for (Stake s : stakeList) {
                updateStake(s);
            }
        }
    }

    /**
     * For each stake whose match is stored, the match's stake count goes up and any stake of the
     * same type and ordering id in the current type's list is updated in place. The stake is then
     * appended when its id is not in that list; otherwise only its factor update is copied. Stakes
     * of unknown matches are skipped.
     */
    private void applyCreatedStakes(List<Stake> stakeList) {
        synchronized (BaseMatchUpdateViewModel.this) {
            if (matchesById == null) {
                return;
            }

            for (int j = 0; j < stakeList.size(); j++) {
                final Stake stake = stakeList.get(j);
                if (matchesById.containsKey(stake.getMatchId())) {
                    final Match match = matchesById.get(stake.getMatchId());
                    if (match == null) {
                        continue;
                    }
                    match.plusStakeCount();

                    NoOpLogger.logError("## Stake Created: " + match.getHomeCompetitorName() + " - " + match.getAwayCompetitorName() + " name: " + stake.getName() + " count: " +
                            match.getStakeCount() + " orderingId: " + stake.getStakeOrderingId() + " size: " + match.getStakes().size());
                    // Stakes are taken for the current stake type, so the append below uses that
                    // list whatever the pushed stake's own type is.
                    List<Stake> typeStakes = match.getStakes(getStakeTypeId());
                    int orderingId = stake.getStakeOrderingId();
                    for (int i = 0; i < typeStakes.size(); i++) {
                        Stake typeStake = typeStakes.get(i);
                        if (typeStake.getStakeTypeId() == stake.getStakeTypeId()) {
                            if (typeStake.getStakeOrderingId() == orderingId) {
                                typeStake.update(stake);
                                match.updateStakesByOrder();
                            }
                        }
                    }

                    Stake sameStake = findStakeInList(stake, typeStakes);
                    if (sameStake == null) {
                        typeStakes.add(stake);
                    } else {
                        sameStake.setFactorUpdate(stake.getFactorUpdate());
                    }
                    match.updateStakesByOrder();
                }
            }
        }
    }

    /**
     * Every stake whose match is stored lowers that match's stake count, but only stakes of the
     * current stake type are cleared. A matching stake is deselected, made inactive and given
     * factor 0; it stays in the list.
     */
    private void applyDeletedStakes(List<Stake> stakeList) {
        synchronized (BaseMatchUpdateViewModel.this) {
            if (matchesById == null) {
                return;
            }
            for (int i = 0; i < stakeList.size(); i++) {
                Stake stake = stakeList.get(i);
                final int matchId = stake.getMatchId();
                if (matchesById.containsKey(matchId)) {
                    final Match match = matchesById.get(matchId);
                    if (match == null) {
                        continue;
                    }
                    match.minusStakeCount();
                    List<Stake> matchStakes = match.getStakes();
                    if (getStakeTypeId() == stake.getStakeTypeId()) {
                        long stakeId = stake.getId();
                        for (int j = matchStakes.size() - 1; j >= 0; j--) {
                            Stake matchStake = matchStakes.get(j);
                            if (matchStake.getId() == stakeId) {
                                matchStake.setSelected(false);
                                matchStake.setActive(false);
                                matchStake.setFactor(0);
                                NoOpLogger.logError("## Stake Deleted: " + match.getHomeCompetitorName() + " - " + match.getAwayCompetitorName() + " - " + matchStake.getName() + " / " + match.getStakeCount());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the stake in stakesById, not in the stored matches, so periods' stakes are reached
     * too. A margin-applied profit replaces the shown factor; otherwise it sets the calculated
     * factor. The owning match then goes to ProfitStore, or onMatchMissing runs when the map is
     * null or lacks it.
     */
    private void applyStakeProfit(StakeProfit profit) {
        Stake s = stakesById.get(profit.getStakeId());
        if (s != null) {
            if (profit.isMarginApplied()) {
                s.setFactor(profit.getStakeFactor());
            } else {
                s.setCalculatedFactor(profit.getStakeFactor());
            }
            final Match match = matchesById != null ? matchesById.get(s.getMatchId()) : null;
            if (match != null) {
                ProfitStore.updateMatch(match);
            } else {
                onMatchMissing(s.getMatchId());
            }
        }
    }
}

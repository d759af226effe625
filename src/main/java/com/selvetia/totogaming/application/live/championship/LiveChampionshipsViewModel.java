/*
 * Builds and maintains the live championship list for one sport. loadSport pulls championships
 * from DataManager, indexes championships and tournaments by id, gathers their matches and
 * subscribes through the base class. Batched match updates are merged into the indexed
 * tournaments, re-sorted and posted as a sorted championship list, while single live updates
 * refresh the selected championship and per-match markets. Removal and update events edit the same
 * indexes, and favorite changes update AppState, FavoriteStore and any cached match.
 * removeObservers unsubscribes and nulls the indexes, after which the index-based handlers skip
 * their work until the next load rebuilds them.
 */
package com.selvetia.totogaming.application.live.championship;

import android.app.Application;
import android.os.Handler;
import android.util.Pair;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.collection.SparseArrayCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.core.DataManager;

import com.selvetia.totogaming.application.favorites.FavoritesManager;
import com.selvetia.totogaming.base.viewmodel.BaseMatchUpdateViewModel;
import com.selvetia.totogaming.model.UpdateEvent;
import com.selvetia.totogaming.model.websocket.data.response.BaseData;
import com.selvetia.totogaming.model.websocket.data.response.Championship;
import com.selvetia.totogaming.model.websocket.data.response.ChampionshipChild;
import com.selvetia.totogaming.model.websocket.data.response.Market;
import com.selvetia.totogaming.model.websocket.data.response.Match;
import com.selvetia.totogaming.model.websocket.data.response.Tournament;

import app.util.CollectionUtils;
import app.util.FavoriteStore;
import app.util.SortComparators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resource.Resource;

import xa.AnalyticsTracker;
import xa.EventBuilder;

import z5.AppState;

public class LiveChampionshipsViewModel extends BaseMatchUpdateViewModel {

    /**
     * Permits a single delayed retry when championships are not available on the first load.
     */
    private boolean initialLoad = true;

    private MutableLiveData<Resource<List<Championship>>> championshipsLiveData;

    /**
     * Championships by group id; replaced by a HashMap on each load and nulled by clearState,
     * which handlers treat as not loaded.
     */
    private Map<String, Championship> championshipsById = new ArrayMap<>();
    private Map<String, Tournament> tournamentsById = new ArrayMap<>();
    /**
     * Per-match market copies keyed by match id, filled by onLiveMatchUpdated.
     */
    private SparseArrayCompat<Market> marketsByMatch = new SparseArrayCompat<>();

    /**
     * Held in a field so the same instance can be removed from FavoritesManager in onCleared.
     */
    private final Observer<Pair<Integer, Boolean>> favoriteObserver = this::onFavoriteChanged;
    private final Handler retryHandler = new Handler();

    private MutableLiveData<Championship> selectedChampionship;

    public LiveChampionshipsViewModel(Application application) {
        super(application);
        addFavoritesListener();
        addStakeListener();
        registerFavoriteListener();
    }

    /**
     * FavoritesManager pairs carry the event id first and the favorite flag second; applyFavorite
     * takes them in the reverse order.
     */
    private void onFavoriteChanged(Pair<Integer, Boolean> item) {
        applyFavorite(item.second, item.first);
    }

    /**
     * Records the change in AppState as (isFavorite, eventId) and persists it through
     * FavoriteStore. An analytics event is logged only when adding a favorite whose event
     * DataManager knows, and the cached match's flag is updated if that match is loaded.
     */
    private void applyFavorite(boolean isFavorite, int eventId) {
        AppState.getInstance().setFavoriteChange(new Pair<>(isFavorite, eventId));
        if (isFavorite) {
            FavoriteStore.addFavorite(eventId);
            BaseData base = DataManager.getInstance().getEventById(eventId);
            if (base != null) {
                AnalyticsTracker.logFavoriteEvent(EventBuilder.builder()
                                .setName(base.getName())
                                .setEventId(eventId)
                                .setExtra("")
                                .setFavorite(true).build());
            }
        } else {
            FavoriteStore.removeFavorite(eventId);
        }
        if (matchesById != null) {
            Match match = matchesById.get(eventId);
            if (match != null) {
                match.setFavorite(isFavorite);
            }
        }
    }

    private void clearState() {
        // Detaches each championship's child list before dropping the index, then nulls all three
        // maps; that null state is what later handlers check.
        if (championshipsById != null) {
            for (Championship championship : championshipsById.values()) {
                championship.setChildList(null);
            }
            championshipsById.clear();
            championshipsById = null;
        }
        if (tournamentsById != null) {
            tournamentsById.clear();
            tournamentsById = null;
        }
        if (marketsByMatch != null) {
            marketsByMatch.clear();
            marketsByMatch = null;
        }
    }

    private void loadChampionships(String sportId) {
        List<Championship> championships = DataManager.getInstance().getChampionships(sportId);
        List<Match> items = buildMatchList(championships);
        // Matches from a previous load are dropped before the new list is subscribed.
        if (matchesById != null) {
            matchesById.clear();
        }
        // A null list means DataManager returned no championships; buildMatchList has already
        // posted an empty list by then.
        if (items == null) {
            // Retry once after a short delay while the data is not available yet.
            if (initialLoad) {
                // retryHandler posts on the looper of the thread that made this view model, and
                // onCleared drops a pending retry. initialLoad is never set back, so at most one
                // retry happens per instance.
                retryHandler.postDelayed(() -> retryLoad(sportId), 2000);
                initialLoad = false;
            }
            return;
        }
        subscribeMatchList(items, 146, true, true, true, true);
    }

    private void retryLoad(String sportId) {
        loadChampionships(sportId);
    }

    private void registerFavoriteListener() {
        FavoritesManager.getInstance().addObserver(favoriteObserver);
    }

    /**
     * Looks up the championship in DataManager's current list by group id and gives it the current
     * stakes and a new Market. It then swaps that fresh object into the index and re-indexes the
     * tournament from it. Nothing changes when the index is cleared or no championship matches.
     */
    public void onChampionshipUpdate(UpdateEvent event) {
        if (championshipsById == null) {
            return;
        }
        List<Championship> championships = DataManager.getInstance().getChampionships(event.getSportId());
        if (championships == null) {
            return;
        }
        Championship inner = null;
        for (Championship c : championships) {
            if (c.getGId() != null && c.getGId().equals(event.getChempId())) {
                inner = c;
                break;
            }
        }
        if (inner == null) {
            return;
        }
        inner.setStakes(stakes);
        inner.setMarket(new Market(stakes, stakeTypeTitle));
        championshipsById.put(inner.getGId(), inner);
        onTournamentUpdate(event);
    }

    public void onFavoriteClick(View view, int eventId) {
        // Toggles from the view's selected state: a selected view becomes unfavorited and the
        // reverse, and the view is updated after the state change.
        boolean isSelected = !view.isSelected();
        applyFavorite(isSelected, eventId);
        view.setSelected(isSelected);
    }

    public void setFavorite(boolean isFavorite, int eventId) {
        applyFavorite(isFavorite, eventId);
    }

    /**
     * Re-indexes the tournament whose id matches the event by finding it inside the indexed
     * championship. The index stays as it was when either map is cleared or nothing matches.
     */
    public void onTournamentUpdate(UpdateEvent event) {
        if (championshipsById == null) {
            return;
        }
        if (tournamentsById == null) {
            return;
        }
        Championship championship = championshipsById.get(event.getChempId());
        if (championship == null) {
            return;
        }
        List<Tournament> tournaments = championship.getTournaments();
        if (tournaments == null) {
            return;
        }
        Tournament inner = null;
        for (Tournament item : tournaments) {
            if (item.getGId() != null && item.getGId().equals(event.getTournamentId())) {
                inner = item;
                break;
            }
        }
        if (inner == null) {
            return;
        }
        tournamentsById.put(inner.getGId(), inner);
    }

    /**
     * Removes the championship and the event's tournament id from the indexes, then posts the
     * remaining championships sorted by order and name. When the tournament index is already
     * cleared, it returns before posting.
     */
    public void onChampionshipRemoved(UpdateEvent event) {
        if (championshipsById == null) {
            return;
        }
        championshipsById.remove(event.getChempId());
        if (tournamentsById == null) {
            return;
        }
        tournamentsById.remove(event.getTournamentId());
        List<Championship> championships = new ArrayList<>(championshipsById.values());
        getChampionshipsState().postValue(new Resource<>(SortComparators.sortBaseDataByOrderAndName(championships)));
    }

    public void onMatchRemoved(UpdateEvent event) {
        // The match leaves the cache even when the index lacks its championship.
        if (matchesById != null) {
            matchesById.remove(event.getMatchId());
        }
        if (championshipsById != null) {
            Championship championship = championshipsById.get(event.getChempId());
            if (championship == null) {
                return;
            }
            List<ChampionshipChild> list = championship.getChildList();
            // Stops right after removing, since continuing a for-each loop over a just-modified
            // list would throw ConcurrentModificationException.
            for (ChampionshipChild child : list) {
                if (child instanceof Match) {
                    if (((Match) child).getId() == event.getMatchId()) {
                        list.remove(child);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Drops the tournament from the index, then rebuilds its championship's child list.
     */
    public void onTournamentRemoved(UpdateEvent event) {
        if (tournamentsById == null) {
            return;
        }
        tournamentsById.remove(event.getTournamentId());
        if (championshipsById == null) {
            return;
        }
        Championship championship = championshipsById.get(event.getChempId());
        if (championship != null) {
            championship.updateChildList();
        }
    }

    @Override
    public void subscribeMatch(int eventId) {
        // Wraps the single event id in a list for the base-class subscription.
        subscribeMatches(Collections.singletonList(eventId), 1145, false, true, true, true);
    }

    void refreshIfNeeded(boolean isPrelive) {
        // Only prelive screens force a DataManager reload.
        if (isPrelive) {
            DataManager.getInstance().reload();
        }
    }

    public MutableLiveData<Championship> getSelectedChampionship() {
        if (selectedChampionship == null) {
            selectedChampionship = new MutableLiveData<>();
        }
        return selectedChampionship;
    }

    /**
     * Indexes championships with a non-null group id, giving each the current stakes and a fresh
     * Market. It then indexes their tournaments with non-null ids and gathers those tournaments'
     * matches. A null input posts an empty list and returns null, which loadChampionships treats
     * as a cue to retry once.
     */
    protected List<Match> buildMatchList(List<Championship> items) {
        championshipsById = new HashMap<>();
        tournamentsById = new HashMap<>();
        if (items != null) {
            for (Championship champ : items) {
                if (champ.getGId() != null) {
                    champ.setStakes(stakes);
                    champ.setMarket(new Market(stakes, stakeTypeTitle));
                    championshipsById.put(champ.getGId(), champ);
                }
            }
            // Order follows map iteration. onMatchesUpdated sorts later.
            List<Match> matchItems = new ArrayList<>();
            for (Championship champ : championshipsById.values()) {
                List<Tournament> tournaments = champ.getTournaments();
                if (tournaments != null) {
                    for (Tournament tournament : tournaments) {
                        if (tournament.getGId() != null) {
                            tournamentsById.put(tournament.getGId(), tournament);
                            if (tournament.getMatches() != null) {
                                matchItems.addAll(tournament.getMatches());
                            }
                        }
                    }
                }
            }
            return matchItems;
        }
        getChampionshipsState().postValue(new Resource<>(new ArrayList<>()));
        return null;
    }

    public void loadSport(String sportId, boolean isLive) {
        // readOnly and the stake type are set first, then the championships are loaded, and
        // resetState subscribes to the update streams last.
        this.readOnly = isLive;
        this.setStakeTypeFromName(sportId);
        loadChampionships(sportId);
        resetState();
    }

    LiveData<Boolean> getLiveEvents() {
        return DataManager.getInstance().getLiveState();
    }

    void bindLiveSource() {
        // Re-posts DataManager's current data into its own LiveData so that LiveData's observers
        // receive it again.
        DataManager.getInstance().getCurrentDataLiveData()
                          .postValue(DataManager.getInstance().getCurrentData());
    }

    public MutableLiveData<Resource<List<Championship>>> getChampionshipsState() {
        if (championshipsLiveData == null) {
            championshipsLiveData = new MutableLiveData<>();
        }
        return championshipsLiveData;
    }

    public void resetState() {
        subscribeStakeChanges();
        subscribeMatchUpdates();
        subscribeStakes();
        subscribeStakeUpdates();
    }

    public void onRefresh() {
        // Drops all base-class subscriptions; the indexes stay in place.
        super.unsubscribeAll();
    }

    @Override
    protected void onMatchesUpdated(SparseArrayCompat<Match> matches) {
        if (tournamentsById == null) {
            return;
        }
        Tournament tournament;
        Match match;
        // Skips null entries and matches whose tournament is not indexed; in live-TV-only mode
        // only matches with live TV are merged.
        for (int i = matches.size() - 1; i >= 0; i--) {
            match = matches.valueAt(i);
            if (match == null) {
                continue;
            }
            tournament = tournamentsById.get(match.getTournamentId());
            if (tournament == null) {
                continue;
            }
            if (DataManager.getInstance().isLiveTvOnly()) {
                if (match.isHasLiveTv()) {
                    tournament.updateMatch(match);
                }
            } else {
                tournament.updateMatch(match);
            }
        }
        // Each tournament takes its order and (start date, home competitor) pair from the match
        // that sorts first, and each championship takes them from the tournament that sorts first.
        // So a championship whose leading tournament starts with a match of order 3 is itself
        // ordered 3 before the final sort.
        List<Championship> items = new ArrayList<>(championshipsById.values());
        Championship championship;
        for (int i = 0; i < items.size(); i++) {
            championship = items.get(i);
            if (!CollectionUtils.isListEmpty(championship.getTournaments())) {
                for (Tournament t : championship.getTournaments()) {
                    if (!CollectionUtils.isListEmpty(t.getMatches())) {
                        SortComparators.sortMatches(t.getMatches());
                        match = t.getMatches().get(0);
                        t.setOrder(match.getOrder());
                        t.setOrderingPair(new Pair<>(match.getStartDate(), match.getHomeCompetitorName()));
                    }
                }
                SortComparators.sortTournaments(championship.getTournaments());
                tournament = championship.getTournaments().get(0);
                championship.setOrder(tournament.getOrder());
                championship.setOrderingPair(tournament.getOrderingPair());
            }
            // Child lists are rebuilt for every championship, including those without tournaments.
            championship.updateChildList();
        }
        // postValue lets this run off the main thread; the list is sorted before it is posted.
        getChampionshipsState().postValue(new Resource<>(SortComparators.sortChampionships(items)));
    }

    @Override
    protected void onCleared() {
        // Unregisters from the FavoritesManager singleton and drops any pending retry, so neither
        // runs against a cleared view model.
        super.onCleared();
        FavoritesManager.getInstance().removeObserver(favoriteObserver);
        retryHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onLiveMatchUpdated(Match match) {
        // Merges one live match into its tournament, then into its championship with the current
        // stakes, and posts that championship as the selected one. It stops early if the
        // tournament or championship is not indexed.
        if (tournamentsById == null) {
            return;
        }
        Tournament tournament = tournamentsById.get(match.getTournamentId());
        if (tournament == null) {
            return;
        }
        tournament.updateMatch(match);
        if (championshipsById == null) {
            return;
        }
        Championship champ = championshipsById.get(tournament.getChampionshipId());
        if (champ == null) {
            return;
        }
        champ.updateTournaments(tournament, stakes);
        getSelectedChampionship().postValue(champ);
        // Each cached match gets its own copy of the championship's Market, with its own type.
        Market market = champ.getMarket();
        if (market == null) {
            return;
        }
        market = new Market(market.getStakes(), market.getTitle());
        market.setMarketType(match.getStakeTypeById(getStakeTypeId()));
        // Recreated here because clearState sets it to null.
        if (marketsByMatch == null) {
            marketsByMatch = new SparseArrayCompat<>();
        }
        match.setMarket(market);
        marketsByMatch.put(match.getId(), market);
    }

    @Override
    public void removeObservers(LifecycleOwner owner) {
        // Tears down in order: base observers, this model's LiveData observers, the unsubscribe
        // request, then the indexes. Later events find null indexes and are ignored until
        // loadSport rebuilds them.
        super.removeObservers(owner);
        this.getChampionshipsState().removeObservers(owner);
        this.getSelectedChampionship().removeObservers(owner);
        this.sendUnsubscribe();
        this.clearState();
    }
}

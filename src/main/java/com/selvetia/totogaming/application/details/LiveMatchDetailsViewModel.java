/*
 * Shows one live match: it builds an info tab and a details tab, where the details tab lists
 * periods, each holding markets that group the match's stakes by stake type, and publishes them
 * through LiveData. Data comes either from the socket, via subscribeMatchWithOptions, or from a
 * stored super tip; both paths end in onLiveMatchUpdated, which rebuilds details and tabs. Socket
 * topics 1013, 1009 and 1004 then edit the shared periodsById map and its markets in place,
 * re-sort them and post the whole map again. A separate chat path runs loadChatRoom, then
 * onChatResponse, then applyChatResponse, which starts a timer that polls the room's last message
 * every ten seconds. load must run before the socket callbacks can match anything, and
 * removeObservers undoes the subscriptions and clears the cached data.
 */
package com.selvetia.totogaming.application.details;

import android.app.Application;
import android.graphics.Color;
import android.net.Uri;
import android.util.Pair;
import android.util.SparseArray;

import androidx.collection.SparseArrayCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.core.AppConfig;
import app.core.AppSession;
import app.core.DataManager;
import app.core.DataStore;
import core.StakeCouponManager;
import app.core.StakeFactory;

import com.fasterxml.jackson.core.type.TypeReference;
import com.selvetia.totogaming.application.redact.RedactManager;
import com.selvetia.totogaming.base.viewmodel.BaseMatchUpdateViewModel;
import com.selvetia.totogaming.model.rest.data.response.chat.OnlineChatLastMessageResponse;
import com.selvetia.totogaming.model.rest.data.response.chat.OnlineChatResponse;
import com.selvetia.totogaming.model.rest.data.response.supertip.SuperTipMatch;
import com.selvetia.totogaming.model.rest.data.response.supertip.SuperTipStakeType;
import com.selvetia.totogaming.model.websocket.data.response.BaseData;
import com.selvetia.totogaming.model.websocket.data.response.LiveDetailsData;
import com.selvetia.totogaming.model.websocket.data.response.Match;
import com.selvetia.totogaming.model.websocket.data.response.MatchDetailData;
import com.selvetia.totogaming.model.websocket.data.response.MatchDetailMarket;
import com.selvetia.totogaming.model.websocket.data.response.PeriodData;
import com.selvetia.totogaming.model.websocket.data.response.ResponseModel;
import com.selvetia.totogaming.model.websocket.data.response.Score;
import com.selvetia.totogaming.model.websocket.data.response.Stake;
import com.selvetia.totogaming.model.websocket.data.response.StakeType;
import com.loboki.sport.R;

import app.util.CollectionUtils;
import util.DateUtils;
import app.util.FavoriteStore;
import util.ListUtils;
import util.MatchRefresher;
import app.util.NoOpLogger;
import app.util.SortComparators;

import socket.ApiResponse;
import socket.MainSocket;
import socket.ResponseCallback;

import json.JsonUtils;
import betslip.BetSlipStore;
import api.MatchApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the base class hooks onLiveMatchUpdated, onLiveMatchNotFound, onMatchMissing and
 * updateStake, so most of the state below changes from socket callbacks, not from the UI.
 */
public final class LiveMatchDetailsViewModel extends BaseMatchUpdateViewModel {

    private MutableLiveData<OnlineChatResponse> chatLiveData;
    private MutableLiveData<OnlineChatLastMessageResponse> chatLastMessageLiveData;
    private MutableLiveData<LiveDetailsData> detailsLiveData;
    /**
     * Keyed by period id, with the main period stored under matchId. The same instance is posted
     * to periodsLiveData, so observers read the live map rather than a snapshot.
     */
    private SparseArrayCompat<PeriodData> periodsById;
    private MutableLiveData<List<MatchDetailData>> tabsLiveData;
    private MutableLiveData<SparseArrayCompat<PeriodData>> periodsLiveData;
    private Match match;
    private MutableLiveData<Match> matchLiveData;
    private List<MatchDetailData> tabs;
    private LiveDetailsData details;
    private MutableLiveData<Pair<Integer, Boolean>> pinLiveData;
    private List<Stake> stakes;
    private List<Match> periods;
    /**
     * Keyed by stake type id and filled as buildMarkets creates markets. When two periods share a
     * stake type, the later market replaces the earlier one.
     */
    private SparseArray<MatchDetailMarket> marketsByType;
    private List<StakeType> stakeTypes;
    private MutableLiveData<String> toastLiveData;
    /**
     * chatUrl, roomId and apiKey are set together by applyChatResponse and read by requestChat on
     * every poll.
     */
    private String chatUrl;
    private String roomId;
    private String apiKey;
    /**
     * Null while no chat polling is scheduled; startRefreshTimer and stopRefreshTimer use that
     * null check.
     */
    private Timer refreshTimer;
    /**
     * Static, so it is shared by every instance and holds the value from the most recent
     * onLiveMatchUpdated. A value of 0 means no base data was found, and setPinned then does
     * nothing.
     */
    private static int sportId;
    private int matchId;

    /**
     * Both maps are created here so the listeners registered next, and any callback they trigger,
     * never see them null.
     */
    public LiveMatchDetailsViewModel(Application application) {
        super(application);
        marketsByType = new SparseArray<>();
        periodsById = new SparseArrayCompat<>();
        addFavoritesListener();
        addStakeListener();
    }

    /**
     * Uses the stake type id as the market's id and as its stake type, so findMarket and
     * findMarketById both match it. The pin flag is read for the current static sportId.
     */
    private static MatchDetailMarket createMarket(StakeType stakeType, List<Stake> markets) {
        MatchDetailMarket stakesMarket = new MatchDetailMarket(markets);
        stakesMarket.setId(stakeType.getId());
        stakesMarket.setName(stakeType.getName());
        stakesMarket.setStakeType(stakeType.getId());
        stakesMarket.setPin(FavoriteStore.isPinned(stakeType.getId(), sportId));

        return stakesMarket;
    }

    /**
     * Copies the period's identity and ordering fields. The market list is set only when the
     * period has stake types and a non-empty stake list; otherwise PeriodData keeps its default
     * list.
     */
    private static PeriodData createPeriod(Match period, SparseArray<MatchDetailMarket> stakesMarketsById) {
        PeriodData periodData = new PeriodData();
        periodData.setPeriodId(period.getId());
        periodData.setPeriodName(period.getName());
        periodData.setMatchPeriodTypeId(period.getPartTypeId());
        periodData.setOrder(period.getOrder());
        periodData.setPeroidIdForSort(period.getPeriodId());
        List<StakeType> periodStakeTypes = period.getStakeTypes();
        List<Stake> periodStakes = period.getStakes();
        if (periodStakeTypes != null) {
            List<MatchDetailMarket> periodStakesMarkets = buildMarkets(periodStakeTypes, periodStakes, stakesMarketsById);
            if (periodStakesMarkets != null) {
                periodData.setMatchDetailDataList(sortMarkets(periodStakesMarkets));
            }
        }

        return periodData;
    }

    /**
     * Returns a new list, which is empty when stakes is null, of the non-null stakes of this type.
     * As a side effect, each kept stake's selected flag is refreshed from the bet slip.
     */
    private static List<Stake> filterStakes(List<Stake> stakes, StakeType stakeType) {
        List<Stake> stakeList = new ArrayList<>();
        if (stakes != null) {
            for (Stake stake : stakes) {
                if (stake != null && stake.getStakeTypeId() == stakeType.getId()) {
                    stake.setSelected(BetSlipStore.getInstance().isSelected(stake));
                    stakeList.add(stake);
                }
            }
        }

        return stakeList;
    }

    /**
     * Compares ids only, so a changed copy of a stake already in the list counts as present.
     */
    private boolean containsStake(Stake stake, List<Stake> stakes) {
        for (int i = 0; i < stakes.size(); i++) {
            if (stakes.get(i).getId() == stake.getId()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first market in the period whose stake type equals i, or null.
     */
    private MatchDetailMarket findMarket(int i, PeriodData periodData) {
        List<MatchDetailMarket> matchDetailDataList = periodData.getMatchDetailDataList();
        for (MatchDetailMarket matchDetailMarket : matchDetailDataList) {
            if (matchDetailMarket.getStakeType() == i) {
                return matchDetailMarket;
            }
        }
        return null;
    }

    /**
     * The info tab gets only its id here; the details tab gets the periods and the tournament
     * looked up by match id.
     */
    private List<MatchDetailData> buildTabs(
        Match match,
        List<Stake> stakesList,
        List<StakeType> stakeTypeList,
        List<Match> periods
    ) {
        MatchDetailData infoDetailData = new MatchDetailData(0);
        MatchDetailData detailsDetailData = new MatchDetailData(1);
        detailsDetailData.setPeriods(buildPeriods(stakesList, stakeTypeList, periods, marketsByType));
        detailsDetailData.setTournament(DataManager.getInstance().getTournament(match.getId()));
        List<MatchDetailData> tabs = new ArrayList<>(2);
        // Tab ids double as list indices. Index 0 and then index 1 equal the list size at each
        // insert, so the add calls succeed and the info tab comes first.
        tabs.add(infoDetailData.getTabId(), infoDetailData);
        tabs.add(detailsDetailData.getTabId(), detailsDetailData);

        return tabs;
    }

    /**
     * Matches on getId, which createMarket sets to the stake type id, so setPinned can pass a
     * stake type id.
     */
    private static MatchDetailMarket findMarketById(List<MatchDetailMarket> markets, int stakeTypeId) {
        for (MatchDetailMarket matchDetailMarket : markets) {
            if (matchDetailMarket.getId() == stakeTypeId) {
                return matchDetailMarket;
            }
        }

        return null;
    }

    /**
     * Returns null, rather than an empty list, when there are no stake types or no stakes, and
     * callers skip the market list then. stakeTypeList is sorted in place, so the caller's list
     * changes order too.
     */
    private static List<MatchDetailMarket> buildMarkets(
        List<StakeType> stakeTypeList,
        List<Stake> stakesList,
        SparseArray<MatchDetailMarket> marketsByType
    ) {
        if (stakeTypeList == null || stakesList == null || stakesList.isEmpty()) {
            return null;
        }
        SortComparators.sortBaseDataByOrder(stakeTypeList);
        List<MatchDetailMarket> markets = new ArrayList<>(stakeTypeList.size());
        for (StakeType stakeType : stakeTypeList) {
            if (stakeType != null) {
                List<Stake> filteredStakes = filterStakes(stakesList, stakeType);
                // A stake type with no matching stakes yields no market and is not registered in
                // marketsByType.
                if (!filteredStakes.isEmpty()) {
                    MatchDetailMarket createdMarket = createMarket(stakeType, filteredStakes);
                    markets.add(createdMarket);
                    marketsByType.put(createdMarket.getStakeType(), createdMarket);
                }
            }
        }
        sortMarkets(markets);
        // Only the first six markets after sorting start expanded. With nine markets, indices 0 to
        // 5 expand and 6 to 8 stay collapsed, and since pinned markets sort first, pinned ones get
        // expanded first.
        int size = Math.min(6, markets.size());
        for (int i = 0; i < size; i++) {
            markets.get(i).setExpanded(true);
        }

        return markets;
    }

    /**
     * Reads the three chat fields as left by the last applyChatResponse. Failures go to
     * ignoreError, so a failed poll changes no LiveData and the timer keeps polling.
     */
    private void requestChat() {
        executeRequestWithErrorHandler(
            MatchApi.getInstance().getLastMessage(chatUrl, roomId, apiKey),
            this::onChatLastMessage,
            LiveMatchDetailsViewModel::ignoreError
        );
    }

    private static void ignoreError(Throwable error) {

    }

    private void applyChatResponse(OnlineChatResponse response) {
        if (response == null) return;
        String chatUrl = response.getLastChatUrl();
        if (chatUrl == null) return;
        Uri uri = Uri.parse(chatUrl);
        // Keeps everything before the last "?" (all of it when there is none) as the base URL. For
        // example, ".../chat?externalRoomId=5&apiKey=k" gives base ".../chat", room "5" and key "k".
        this.chatUrl = chatUrl.contains("?") ? chatUrl.substring(0, chatUrl.lastIndexOf("?")) : chatUrl;
        roomId = uri.getQueryParameter("externalRoomId");
        apiKey = uri.getQueryParameter("apiKey");
        // Without a non-blank room id and base URL, no request is made and no timer starts. A
        // missing apiKey does not stop polling.
        if (roomId == null || roomId.trim().isEmpty() || this.chatUrl.trim().isEmpty()) return;
        requestChat();
        // startRefreshTimer returns early when a timer already exists, so repeated chat responses
        // do not stack timers.
        startRefreshTimer();
    }

    /**
     * The main period is built from the match's own stakes and stake types and uses matchId as its
     * id. Each non-null sub-period follows it in the order given. Every period is also stored in
     * periodsById, where an existing entry with the same id is replaced and other entries stay
     * until clearMatches.
     */
    private List<PeriodData> buildPeriods(List<Stake> f_stakesList,
                                          List<StakeType> f_stakeTypeList,
                                          List<Match> periods,
                                          SparseArray<MatchDetailMarket> marketsByType) {
        List<PeriodData> periodsList = new ArrayList<>();
        PeriodData matchPeriod = new PeriodData();
        // The period name comes from a string resource passed through AppSession.translate.
        matchPeriod.setPeriodName(AppSession.getInstance().translate(getApplication().getString(R.string.period_name_main)));
        matchPeriod.setPeriodId(matchId);
        periodsById.put(matchPeriod.getPeriodId(), matchPeriod);
        List<MatchDetailMarket> periodMarkets = buildMarkets(f_stakeTypeList, f_stakesList, marketsByType);
        if (periodMarkets != null) {
            matchPeriod.setMatchDetailDataList(sortMarkets(periodMarkets));
        }
        // Inserting at index 0 of the empty list makes the main period the first entry, ahead of
        // the sub-periods.
        periodsList.add(0, matchPeriod);
        if (periods != null) {
            for (int i = 0; i < periods.size(); i++) {
                Match period = periods.get(i);
                if (period != null) {
                    PeriodData periodData = createPeriod(period, marketsByType);
                    periodsList.add(periodData);
                    periodsById.put(periodData.getPeriodId(), periodData);
                }
            }
        }

        return ListUtils.copyOf(periodsList);
    }

    /**
     * The sport id is set only when DataManager has base data for the match. The home and away
     * colors are fixed to red and green.
     */
    private static LiveDetailsData buildDetails(Match f_match) {
        LiveDetailsData matchDetailData = new LiveDetailsData();
        BaseData baseData = DataManager.getInstance().getBaseData(f_match.getId());
        if (baseData != null) {
            matchDetailData.setSportId(baseData.getId());
        }
        matchDetailData.setScoreList(buildScores(f_match));
        matchDetailData.setComments(f_match.getComments());
        matchDetailData.setHomeCompetitorName(f_match.getHomeCompetitorName());
        matchDetailData.setAwayCompetitorName(f_match.getAwayCompetitorName());
        matchDetailData.setHomeColor(Color.RED);
        matchDetailData.setAwayColor(Color.GREEN);
        matchDetailData.setMatch(f_match);
        matchDetailData.setCurrentMinute(f_match.getMatchTime());
        matchDetailData.setMatchStartTime(DateUtils.toTimestamp(f_match.getStartDate()));

        return matchDetailData;
    }

    /**
     * The first entry, flagged true, is the total score. Each following entry, flagged false,
     * pairs home and away part scores by index. For example, totals 1 and 3 with home part scores
     * "1","0" and away part scores " 2","1" give (1,3,true), (1,2,false) and (0,1,false).
     */
    private static List<Score> buildScores(Match f_match) {
        List<Score> scoreList = new ArrayList<>();
        int homeTeamScore = f_match.getHomeTeamScore();
        int awayTeamScore = f_match.getAwayTeamScore();
        scoreList.add(0, new Score(homeTeamScore, awayTeamScore, true));
        List<String> homeTimeScoreTotal = f_match.getHomeTimeScoreTotal();
        List<String> awayTimeScoreTotal = f_match.getAwayTimeScoreTotal();
        // The loop length comes from the home list, so the away list needs at least as many
        // entries. Entries are trimmed before parsing, and a non-numeric entry makes
        // Integer.parseInt throw NumberFormatException.
        for (int i = 0, size = homeTimeScoreTotal.size(); i < size; i++) {
            int home = Integer.parseInt(homeTimeScoreTotal.get(i).trim());
            int away = Integer.parseInt(awayTimeScoreTotal.get(i).trim());
            scoreList.add(new Score(home, away, false));
        }

        return scoreList;
    }

    /**
     * The raw response is posted before its URL is parsed, so observers get it even when
     * applyChatResponse returns early.
     */
    private void onChatResponse(OnlineChatResponse response) {
        getChatLiveData().postValue(response);
        applyChatResponse(response);
    }

    private void onChatLastMessage(OnlineChatLastMessageResponse response) {
        getChatLastMessageLiveData().postValue(response);
    }

    // Pinned markets go first.
    private static int comparePinned(MatchDetailMarket lhs, MatchDetailMarket rhs) {
        return SortComparators.booleanToInt(rhs.isPin()) - SortComparators.booleanToInt(lhs.isPin());
    }

    /**
     * Sorts in place, first by order and then by pin. Collections.sort is stable, so pinned
     * markets move to the front and keep their relative order, and the same goes for unpinned
     * ones. The argument list itself is returned.
     */
    private static List<MatchDetailMarket> sortMarkets(List<MatchDetailMarket> markets) {
        SortComparators.sortBaseDataByOrder(markets);
        Collections.sort(markets, LiveMatchDetailsViewModel::comparePinned);

        return markets;
    }

    /**
     * Synchronized with onStakesRemoved because both edit the same market lists. A stake's match
     * id is a period id, either matchId or a sub-period's id, and stakes for periods not in
     * periodsById are skipped.
     */
    private synchronized void onStakesAdded(List<Stake> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Stake newStake = list.get(i);
                if (newStake != null) {
                    if (!periodsById.containsKey(newStake.getMatchId())) {
                        continue;
                    }
                    PeriodData periodData = periodsById.get(newStake.getMatchId());
                    MatchDetailMarket market = findMarket(newStake.getStakeTypeId(), periodData);
                    // With no market for this stake type in the period, a market is built from a
                    // minimal StakeType that has only the id and name carried by the stake.
                    if (market == null) {
                        StakeType newStakeType = new StakeType();
                        newStakeType.setId(newStake.getStakeTypeId());
                        newStakeType.setName(newStake.getStakeTypeName());
                        List<Stake> stakes = new ArrayList<>();
                        stakes.add(newStake);
                        MatchDetailMarket stakeMarket = createMarket(newStakeType, stakes);
                        for (int periodsIndex = 0; periodsIndex < periodsById.size(); periodsIndex++) {
                            PeriodData currentPeriodData = periodsById.valueAt(periodsIndex);
                            if (currentPeriodData == null) continue;
                            if (currentPeriodData.getPeriodId() == newStake.getMatchId()) {
                                // Only the period whose id equals the stake's match id gets the
                                // new market, and it is appended unsorted. The refresh loop at the
                                // end sorts it into place.
                                currentPeriodData.getMatchDetailDataList().add(stakeMarket);
                            }
                        }
                        NoOpLogger.logWarning("stake type created " + newStake.getStakeTypeName());
                    } else {
                        List<Stake> existingStakes = market.getStakeArray();
                        // The check by id keeps a repeated add from duplicating a stake in the
                        // market.
                        if (!containsStake(newStake, existingStakes)) {
                            existingStakes.add(newStake);
                        }
                        if (match != null) {
                            // The match's stake list is replaced by this one market's list, not
                            // merged into it.
                            match.setStakes(existingStakes);
                        }
                        NoOpLogger.logWarning("stake created " + newStake.getStakeTypeName() + " " + newStake.getStakeFullName());
                    }
                }
            }
            // Every period is re-sorted and the whole map is posted once per period, even if the
            // batch touched only one.
            for (int periodsIndex = 0; periodsIndex < periodsById.size(); periodsIndex++) {
                PeriodData periodData = periodsById.valueAt(periodsIndex);
                refreshPeriod(periodData.getPeriodId(), periodData.getMatchDetailDataList());
            }
        }
    }

    /**
     * The list must be non-null, which the topic 1004 callback checks. Each removed stake is
     * matched by id within its period's market for that stake type.
     */
    private synchronized void onStakesRemoved(List<Stake> list) {
        for (int i = 0; i < list.size(); i++) {
            Stake unusedStake = list.get(i);
            if (!periodsById.containsKey(unusedStake.getMatchId())) {
                continue;
            }
            PeriodData periodData = periodsById.get(unusedStake.getMatchId());
            MatchDetailMarket unusedMarket = findMarket(unusedStake.getStakeTypeId(), periodData);
            if (unusedMarket != null) {
                Iterator<Stake> iterator = unusedMarket.getStakeArray().iterator();
                while (iterator.hasNext()) {
                    Stake next = iterator.next();
                    if (next.getId() == unusedStake.getId()) {
                        iterator.remove();
                        NoOpLogger.logWarning("stake deleted " + next.getStakeTypeName() + " " + next.getStakeFullName());
                        // When a removal empties the market, that market object is dropped from
                        // every period's list, not just the one the stake belonged to.
                        if (unusedMarket.getStakeArray().isEmpty()) {
                            for (int j = 0; j < periodsById.size(); j++) {
                                PeriodData anyPeriod = periodsById.valueAt(j);
                                if (anyPeriod != null) {
                                    anyPeriod.getMatchDetailDataList().remove(unusedMarket);
                                }
                                NoOpLogger.logWarning("stake type deleted " + next.getStakeTypeName());
                                if (match != null) {
                                    match.setStakes(unusedMarket.getStakeArray());
                                }
                            }
                        }
                    }
                }
            }
        }
        // As in onStakesAdded, all periods are re-sorted and posted after the batch.
        for (int i = 0; i < periodsById.size(); i++) {
            PeriodData periodData = periodsById.valueAt(i);
            refreshPeriod(periodData.getPeriodId(), periodData.getMatchDetailDataList());
        }
    }

    /**
     * Returns early while a timer exists. The task runs on the Timer's own thread, first after ten
     * seconds and then every ten seconds, which is why the chat result is sent with postValue.
     */
    private void startRefreshTimer() {
        if (refreshTimer != null) {
            return;
        }

        refreshTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                requestChat();
            }
        };
        refreshTimer.scheduleAtFixedRate(timerTask, 10000L, 10000L);
    }

    /**
     * The (1009, hashCode) pair must match the one in removeObservers, or the callback outlives this view
     * model.
     */
    private void subscribeStakesAdded() {
        // The callback runs on the socket's thread. A null data list is passed on, and
        // onStakesAdded returns without changes for it.
        MainSocket.getInstance().subscribe(1009, this.hashCode(), new TypeReference<ResponseModel<List<Stake>>>() {
        }, new ResponseCallback<ResponseModel<List<Stake>>>() {
            @Override
            public void onResponse(ApiResponse<ResponseModel<List<Stake>>> response) {
                if (response.isSuccessful()) {
                    List<Stake> body = response.getBody().getData();
                    onStakesAdded(body);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                System.out.println(throwable.getMessage());
            }
        });
    }

    /**
     * Registers under topic 1004 with the same hashCode key that removeObservers uses to
     * unsubscribe.
     */
    private void subscribeStakesRemoved() {
        MainSocket.getInstance().subscribe(1004, this.hashCode(), new TypeReference<ResponseModel<List<Stake>>>() {
        }, new ResponseCallback<ResponseModel<List<Stake>>>() {
            @Override
            public void onResponse(ApiResponse<ResponseModel<List<Stake>>> response) {
                if (response.isSuccessful()) {
                    List<Stake> body = response.getBody().getData();
                    // onStakesRemoved does not check for null, so a null list is filtered out
                    // here.
                    if (body != null) {
                        onStakesRemoved(body);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                System.out.println(throwable.getMessage());
            }
        });
    }

    /**
     * Unknown period ids are ignored. The given list is sorted and stored on the period, and then
     * the whole shared map is posted, not just this period.
     */
    private void refreshPeriod(int periodId, List<MatchDetailMarket> markets) {
        PeriodData periodData = periodsById.get(periodId);
        if (periodData == null) return;
        periodData.setMatchDetailDataList(sortMarkets(markets));
        getPeriodsLiveData().postValue(periodsById);
    }

    /**
     * Only a stored super tip with the same id as the given match is used. It becomes a Match
     * built from the JSON template that StakeFactory returns for the match's gId, and its stakes
     * and stake types are filled from the tip before going through onLiveMatchUpdated.
     */
    private void loadSuperTip(Match superTipMatch) {
        List<SuperTipMatch> superTips = DataStore.getInstance().getSuperTips().getValue();
        if (CollectionUtils.isListEmpty(superTips)) return;
        for (SuperTipMatch superTip : superTips) {
            if (superTip.getId() != superTipMatch.getId()) continue;
            String gId = DataManager.getInstance().getBaseData(superTip.getId()).getGId();
            // getBaseData is dereferenced directly here, unlike in buildDetails and
            // onLiveMatchUpdated, so base data must exist for a tip's id.
            Match match = superTip.asMatch(JsonUtils.parse(StakeFactory.getFirstIdArrayValue(getApplication(), gId)));
            List<Stake> stakeArray = match.getStakes();
            // The template's stakes are cleared so only the tip's original stakes are kept. Stake
            // types are appended to whatever list the template already holds.
            stakeArray.clear();
            for (SuperTipStakeType stakeType : superTip.getStakeTypes()) {
                List<StakeType> stakeTypeArray = match.getStakeTypes();
                if (stakeTypeArray == null) {
                    stakeTypeArray = new ArrayList<>();
                    match.setStakeTypes(stakeTypeArray);
                }
                stakeTypeArray.add(stakeType.asStakeType());
                List<Stake> stakes = stakeType.getOriginalStakes(superTipMatch.getId());
                if (!CollectionUtils.isListEmpty(stakes)) {
                    stakeArray.addAll(stakes);
                }
            }
            List<Match> periods = match.getPeriods();
            if (periods != null) {
                // Periods are sorted before onLiveMatchUpdated so buildPeriods adds them in period
                // order.
                SortComparators.sortMatchesByPeriod(periods);
            }
            // Goes through the same path as a socket update, so matchId must already equal this
            // id, which load ensures.
            onLiveMatchUpdated(match);
        }

    }

    /**
     * Drops the cached match data and empties both maps so the next load starts empty. The chat
     * timer and chat fields are kept.
     */
    @Override
    public void clearMatches() {
        super.clearMatches();
        tabs = null;
        stakes = null;
        stakeTypes = null;
        periods = null;
        match = null;
        periodsById.clear();
        marketsByType.clear();
    }

    /**
     * Each LiveData getter here creates its instance on first use and then returns the same one.
     */
    MutableLiveData<OnlineChatLastMessageResponse> getChatLastMessageLiveData() {
        if (chatLastMessageLiveData == null) {
            chatLastMessageLiveData = new MutableLiveData<>();
        }

        return chatLastMessageLiveData;
    }

    /**
     * Only stakes in the main match's own list are refreshed. Stakes reached only through
     * sub-periods keep their current flag.
     */
    @Override
    public void refreshSelectedStates(Stake stake) {
        if (stakes != null) {
            for (Stake s : stakes) {
                if (s.getId() == stake.getId()) {
                    s.setSelected(BetSlipStore.getInstance().isSelected(s));
                }
            }
        }
    }

    public MutableLiveData<Pair<Integer, Boolean>> getPinLiveData() {
        if (pinLiveData == null) {
            pinLiveData = new MutableLiveData<>();
        }

        return pinLiveData;
    }

    MutableLiveData<LiveDetailsData> getDetailsLiveData() {
        if (detailsLiveData == null) {
            detailsLiveData = new MutableLiveData<>();
        }

        return detailsLiveData;
    }

    MutableLiveData<String> getToastLiveData() {
        if (toastLiveData == null) {
            toastLiveData = new MutableLiveData<>();
        }

        return toastLiveData;
    }

    MutableLiveData<List<MatchDetailData>> getTabsLiveData() {
        if (tabsLiveData == null) {
            tabsLiveData = new MutableLiveData<>();
        }

        return tabsLiveData;
    }

    MutableLiveData<SparseArrayCompat<PeriodData>> getPeriodsLiveData() {
        if (periodsLiveData == null) {
            periodsLiveData = new MutableLiveData<>();
        }

        return periodsLiveData;
    }

    /**
     * matchId is set before loadSuperTip because onLiveMatchUpdated drops any match whose id differs
     * from matchId. Moving this assignment below the branch would make the super tip load a no-op.
     * this.match is set before the subscriptions so the first update can find it.
     */
    void load(Match match, boolean readOnly, boolean superTip) {
        setLoading(true);
        this.match = match;
        this.readOnly = readOnly;
        subscribeMatchUpdates();
        subscribeStakesRemoved();
        subscribeStakesAdded();
        matchId = match.getId();
        if (superTip) {
            // The super tip path builds the match locally and does not call
            // subscribeMatchWithOptions; onLiveMatchUpdated then subscribes through sendSubscribe.
            loadSuperTip(match);
        } else {
            subscribeMatchWithOptions(match.getId(), true, true, true, true);
        }
    }

    MutableLiveData<OnlineChatResponse> getChatLiveData() {
        if (chatLiveData == null) {
            chatLiveData = new MutableLiveData<>();
        }

        return chatLiveData;
    }

    /**
     * Starts the chat chain. The room response goes to onChatResponse, which may begin polling.
     */
    public void loadChatRoom(int matchId) {
        executeRequest(
            MatchApi.getInstance().getChatRoom(matchId, AppConfig.getLanguage()),
            response -> LiveMatchDetailsViewModel.this.onChatResponse(response)
        );
    }

    /**
     * The stake is tagged with its period name, when its period is known, and with the parent
     * match id before RedactManager saves it. Only a successful save resubscribes, and for a
     * main-period stake both calls use the same id.
     */
    @Override
    public boolean removeFavoriteStake(Stake stakeToRemove) {
        PeriodData period = periodsById.get(stakeToRemove.getMatchId());
        if (period != null) {
            stakeToRemove.setPeriodName(period.getPeriodName());
        }
        stakeToRemove.setParentMatchId(matchId);
        boolean removed = RedactManager.getInstance().saveStake(stakeToRemove);
        if (removed) {
            subscribeToMatch(stakeToRemove.getMatchId());
            subscribeToMatch(matchId);
        }

        return removed;
    }

    /**
     * The main period is stored under matchId, so passing matchId returns it.
     */
    public PeriodData getPeriodData(int periodId) {
        return periodsById.get(periodId);
    }

    /**
     * The stake is tagged the same way as in removeFavoriteStake, then toggled in the bet slip.
     * Both the main match and the stake's period are subscribed, which repeats matchId for a
     * main-period stake.
     */
    @Override
    public void toggleStake(Stake stake) {
        PeriodData period = periodsById.get(stake.getMatchId());
        if (period != null) {
            stake.setPeriodName(period.getPeriodName());
            stake.setMatchPeriodTypeId(period.getMatchPeriodTypeId());
        }
        stake.setParentMatchId(matchId);
        BetSlipStore.getInstance().toggle(stake);
        sendSubscribe(matchId, null);
        sendSubscribe(stake.getMatchId(), null);
        subscribeStakeChanges();
    }

    public MutableLiveData<Match> getMatchLiveData() {
        if (matchLiveData == null) {
            matchLiveData = new MutableLiveData<>();
        }

        return matchLiveData;
    }

    /**
     * Looks up the period, then the market with the stake's type, then the stake with the same id.
     * It returns the instance held in the market, or null when any step finds nothing.
     */
    public Stake findStake(Stake stake) {
        PeriodData periodData = periodsById.get(stake.getMatchId());
        if (periodData != null) {
            List<MatchDetailMarket> matchMarkets = periodData.getMatchDetailDataList();
            for (MatchDetailMarket matchDetailMarket : matchMarkets) {
                if (matchDetailMarket.getStakeType() == stake.getStakeTypeId()) {
                    for (Stake marketStake : matchDetailMarket.getStakeArray()) {
                        if (marketStake.getId() == stake.getId()) {
                            return marketStake;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The match, if loaded, gets the finished text and a match time of 0. matchId is then
     * unsubscribed.
     */
    @Override
    protected void onLiveMatchNotFound() {
        setLoading(false);
        if (match != null) {
            match.setComments(getApplication().getString(R.string.match_finish_text));
            match.setMatchTime(0);
        }
        sendUnsubscribeMatch(matchId, null);
    }

    /**
     * Updates apply only when the incoming match has the loaded match's id. Score and minute go
     * into the existing details, and the match is posted only once details exist, which means
     * after onLiveMatchUpdated has run.
     */
    @Override
    public void subscribeMatchUpdates() {
        MainSocket.getInstance().subscribe(1013, this.hashCode(), new TypeReference<ResponseModel<Match>>() {
        }, new ResponseCallback<ResponseModel<Match>>() {
            @Override
            public void onResponse(ApiResponse<ResponseModel<Match>> response) {
                if (response.isSuccessful()) {
                    Match match = response.getBody().getData();
                    if (LiveMatchDetailsViewModel.this.match != null && match != null) {
                        if (LiveMatchDetailsViewModel.this.match.getId() == match.getId()) {
                            LiveMatchDetailsViewModel.this.match.update(match);
                            if (details != null) {
                                details.setCurrentMinute(LiveMatchDetailsViewModel.this.match.getMatchTime());
                                details.setScoreList(buildScores(LiveMatchDetailsViewModel.this.match));
                                getMatchLiveData().postValue(LiveMatchDetailsViewModel.this.match);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failure also ends the loading state, so the UI does not wait on a subscription
                // that has failed.
                setLoading(false);
                NoOpLogger.logWarning(throwable.getMessage());
            }
        });
    }

    /**
     * Returns early until sportId is known. The pin is saved first, then the flag is set on each
     * period's market with this stake type id, and every period is re-sorted, so a market pinned
     * here moves to the front of its period.
     */
    void setPinned(boolean pinned, int id) {
        if (sportId == 0) return;
        if (pinned) {
            FavoriteStore.addPinned(id, sportId);
        } else {
            FavoriteStore.removePinned(id, sportId);
        }
        for (int i = 0; i < periodsById.size(); i++) {
            PeriodData periodData = periodsById.valueAt(i);
            if (periodData == null) continue;
            List<MatchDetailMarket> matchDetailDataList = periodData.getMatchDetailDataList();
            MatchDetailMarket market = findMarketById(matchDetailDataList, id);
            if (market != null) {
                market.setPin(pinned);
            }
            refreshPeriod(periodData.getPeriodId(), matchDetailDataList);
        }
    }

    /**
     * Only the main match's stakes are searched, and only the first match by id is toggled and
     * then removed from the coupon.
     */
    void repeatStake(long stakeId) {
        if (stakes == null) return;
        for (int i = 0; i < stakes.size(); i++) {
            if (stakes.get(i).getId() == stakeId) {
                toggleStake(stakes.get(i));
                StakeCouponManager.removeFromCoupon(stakes.get(i));
                return;
            }
        }
    }

    /**
     * Clearing the field lets a later applyChatResponse start polling again.
     */
    public void stopRefreshTimer() {
        if (refreshTimer == null) return;
        refreshTimer.cancel();
        refreshTimer = null;
    }

    /**
     * Refreshes each sub-period of the current match through MatchRefresher. Nothing happens
     * before the first onLiveMatchUpdated or when there are no periods.
     */
    @Override
    protected void onMatchMissing(int matchId) {
        if (periods != null && !periods.isEmpty()) {
            for (Match period : periods) {
                MatchRefresher.refresh(period);
            }
        }
    }

    @Override
    protected void onLiveMatchUpdated(Match match) {
        // Updates for any other match are dropped, which is why load sets matchId before loading a
        // super tip.
        if (match.getId() != matchId) return;
        if (this.match == null) {
            this.match = match;
        } else {
            // The first match object received becomes this.match, and later ones are merged into
            // it, so socket callbacks keep working on the same instance.
            this.match.updateFull(match);
        }
        if (matchesById != null) {
            matchesById.put(match.getId(), this.match);
        }
        BaseData baseData = DataManager.getInstance().getBaseData(match.getId());
        // The static sportId follows each update. Missing base data sets it to 0, which turns
        // setPinned into a no-op and is used for pin lookups in createMarket.
        sportId = baseData != null ? baseData.getId() : 0;
        boolean favorite = FavoriteStore.isFavorite(match.getId());
        this.match.setFavorite(favorite);
        // Periods, stake types and stakes come from the incoming match, not from the merged
        // this.match, so the tabs reflect exactly this update's lists.
        periods = match.getPeriods();
        stakeTypes = match.getStakeTypes();
        stakes = match.getStakes();
        details = buildDetails(this.match);
        // Rebuilding tabs refills periodsById and marketsByType without clearing them first, so
        // entries for ids missing from this update remain.
        tabs = buildTabs(match, stakes, stakeTypes, periods);
        sendSubscribe(this.match.getId(), null);
        subscribeStakeChanges();
        setLoading(false);
        getTabsLiveData().postValue(tabs);
        getDetailsLiveData().postValue(details);
    }

    @Override
    protected void updateStake(Stake stake) {
        if (stake == null) return;
        Stake obj = findStake(stake);
        if (obj != null) {
            // A stake of the main match refreshes the whole match, and a sub-period stake
            // refreshes the sub-periods. The new factor is then stored on the local instance
            // through setFactorUpdate.
            if (stake.getMatchId() == matchId) {
                MatchRefresher.refresh(match);
            } else {
                onMatchMissing(stake.getMatchId());
            }
            obj.setFactorUpdate(stake.getFactor());
        }
    }

    @Override
    public void removeObservers(LifecycleOwner owner) {
        super.removeObservers(owner);
        sendUnsubscribeMatch(matchId, null);
        // These keys must match the topic and hashCode pairs used when subscribing, or the
        // callbacks stay registered after this view model is gone.
        MainSocket.getInstance().unsubscribe(1004, this.hashCode());
        MainSocket.getInstance().unsubscribe(1009, this.hashCode());
        MainSocket.getInstance().unsubscribe(1013, this.hashCode());
        unsubscribeAll();
        getTabsLiveData().removeObservers(owner);
        getPeriodsLiveData().removeObservers(owner);
        getMatchLiveData().removeObservers(owner);
        getToastLiveData().removeObservers(owner);
        getDetailsLiveData().removeObservers(owner);
        clearMatches();
    }
}

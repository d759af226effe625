/*
 * Robolectric tests of small helpers: stake building and resource lookups in StakeFactory, URL
 * building in UrlProvider, sorting in SortComparators, the daily cutoff window in TimeUtils, and a
 * few others. They share the AppSession, DataManager and DataStore singletons, so each test sets
 * the config, user or translations it relies on.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import com.fasterxml.jackson.core.type.TypeReference;
import com.selvetia.totogaming.model.rest.data.response.account.UserData;
import com.selvetia.totogaming.model.rest.data.response.account.lottery.LotteryUnseenResponse;
import com.selvetia.totogaming.model.rest.data.response.account.payment.PaymentItem;
import com.selvetia.totogaming.model.rest.data.response.bet.redact.ChequeRedactStakeItem;
import com.selvetia.totogaming.model.rest.data.response.config.GeneralConfig;
import com.selvetia.totogaming.model.websocket.data.response.BaseData;
import com.selvetia.totogaming.model.websocket.data.response.Championship;
import com.selvetia.totogaming.model.websocket.data.response.Match;
import com.selvetia.totogaming.model.websocket.data.response.Sport;
import com.selvetia.totogaming.model.websocket.data.response.Stake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import androidx.collection.SparseArrayCompat;
import app.core.AppSession;
import app.core.DataManager;
import app.core.DataStore;
import app.core.StakeFactory;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Turns every single quote into a double quote so the test JSON stays readable, which means
     * values can't contain apostrophes.
     */
    private static <T> T json(String json, TypeReference<T> type) throws Exception {
        return JsonConverter.getMapper().readValue(json.replace('\'', '"'), type);
    }

    @Test
    public void stakeFactoryBuildsStakesAndLooksUpComposedResources() throws Exception {
        List<Stake> empty = StakeFactory.createEmptyStakes();
        // Empty stakes come numbered by ordering id 1, 2, 3.
        assertEquals(Arrays.asList(1, 2, 3), empty.stream().map(Stake::getStakeOrderingId).collect(Collectors.toList()));
        // replaced without replacement 2, added 1, carrying a replacement 3 (its replacement 1)
        List<Stake> stakes = StakeFactory.toStakes(json("[{'id':1,'replaced':true,'added':true},{'id':2,'added':true},"
                + "{'id':3,'activeForReplace':true,'replacedStakeItem':{'id':4}}]", new TypeReference<List<ChequeRedactStakeItem>>() {
        }));
        // Three items give four stakes: the replacement item adds its own stake after its owner,
        // and item 3, marked active for replace, yields an active stake.
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L), stakes.stream().map(Stake::getId).collect(Collectors.toList()));
        assertTrue(stakes.get(2).isActive());

        // Before any translate call, market 1 reads "All" and translateAll returns nulls. The
        // translate call below changes that: market 1 then reads "Match result", -1 gives null and
        // an unknown 99 falls back to "All".
        AppSession.getInstance().setTranslations(null);
        assertEquals("All", StakeFactory.getMarketName(context, 1));
        assertArrayEquals(new String[]{null, null}, StakeFactory.translateAll(new String[]{"a", "b"}));
        AppSession.getInstance().translate("load");
        assertNull(StakeFactory.getMarketName(context, -1));
        assertEquals("Match result", StakeFactory.getMarketName(context, 1));
        assertEquals("All", StakeFactory.getMarketName(context, 99));
        // A known sport gives its own id list, while an unknown sport or a null context falls back
        // to just {1}.
        assertArrayEquals(new int[]{1, 3}, StakeFactory.getIdArray(context, "soccer"));
        assertArrayEquals(new int[]{1}, StakeFactory.getIdArray(context, "no-such-sport"));
        assertArrayEquals(new int[]{1}, StakeFactory.getIdArray(null, "soccer"));
        // Stake names for 2 give two outcomes, and -1 gives three.
        assertArrayEquals(new String[]{"W1", "W2"}, StakeFactory.getStakeNames(context, 2));
        assertArrayEquals(new String[]{"W1", "X", "W2"}, StakeFactory.getStakeNames(context, -1));

        // Live group ids are looked up among the store's events, here one basketball match with id
        // 7; id 8 matches nothing, and the result is compared as a set, ignoring order and
        // duplicates.
        DataManager.getInstance().start(context);
        DataStore.getInstance().getEvents().setItems(json("[{'gId':'basketball','championships':[{'tournaments':"
                + "[{'matches':[{'id':7}]}]}]}]", new TypeReference<List<Sport>>() {
        }));
        assertEquals(new HashSet<>(Arrays.asList(80, 217797, 2)),
                new HashSet<>(StakeFactory.getLiveGroupIds(context, Arrays.asList(7, 8))));
    }

    @Test
    public void urlProviderBuildsAddressesFromTheConfig() throws Exception {
        // UrlProvider reads the current general config, so this test first sets one with image,
        // jackpot and live score URLs.
        AppSession.getInstance().setGeneralConfig(JsonConverter.getMapper().readValue(("{'urls':{'imageUrl':'http://i/',"
                + "'jackpotUrl':'ws://j/jp','liveScore':'http://l/%d/%d/%s'}}").replace('\'', '"'), GeneralConfig.class));
        // With the flag on, 647 gets a "_deposit" suffix but 12 does not, so the suffix also
        // depends on the id.
        assertEquals("http://i/payment/fund_p_647_deposit.png", UrlProvider.getPaymentImageUrl(647, true));
        assertEquals("http://i/payment/fund_p_12.png", UrlProvider.getPaymentImageUrl(12, true));
        PaymentItem item = JsonConverter.getMapper().readValue("{\"alias\":\"visa\",\"paymentSystemId\":5}", PaymentItem.class);
        // Item images join the image URL, "payment/", the payment system id, and "fund_p_" plus
        // the alias.
        assertEquals("http://i/payment/5/fund_p_visa.png", UrlProvider.getPaymentItemImageUrl(item));
        // Without a user the query carries userId=0 and isDifCurrency=false; user 1001 with empty
        // settings gives userId=1001 and isDifCurrency=true.
        assertEquals("ws://j/jp?partnerId=342&userId=0&isDifCurrency=false", UrlProvider.getJackpotUrl());
        AppSession.getInstance().setUser(JsonConverter.getMapper().readValue("{\"id\":1001,\"userSettings\":{}}", UserData.class));
        assertEquals("ws://j/jp?partnerId=342&userId=1001&isDifCurrency=true", UrlProvider.getJackpotUrl());
        // The user is cleared again so later tests start without one; the live score template's
        // %d, %d and %s take 1, 5 and the language, "en" here.
        AppSession.getInstance().setUser(null);
        assertEquals("http://l/1/5/en", UrlProvider.getLiveScoreUrl(1, 5));
        LotteryUnseenResponse toto = JsonConverter.getMapper().readValue("{\"winTypeID\":3}", LotteryUnseenResponse.class);
        // The image name ends in the winTypeID, 3 here.
        assertEquals("http://i/super_toto/super_toto_3.png", UrlProvider.getSuperTotoImageUrl(toto));
        // A trailing slash is skipped, so the last segment is "y"; text that isn't a URL gives an
        // empty string.
        assertEquals("y", UrlProvider.getLastPathSegment("http://h/x/y/"));
        assertEquals("", UrlProvider.getLastPathSegment("not a url"));
    }

    private static Match match(int order, long start, String home) throws Exception {
        return json("{'order':" + order + ",'startDate':" + start + ",'homeCompetitorName':'" + home + "'}",
                new TypeReference<Match>() {
                });
    }

    @Test
    public void comparatorsPutNullsFirstThenOrderThenTieBreakers() throws Exception {
        List<BaseData> items = json("[{'order':2,'name':'b'},{'order':1,'name':'z'},{'order':2,'name':'a'}]",
                new TypeReference<List<BaseData>>() {
                });
        // The null item sorts first; the rest go by ascending order with ties broken by name, so
        // order 1 "z" precedes order 2 "a" and "b".
        items.add(null);
        SortComparators.sortBaseDataByOrderAndName(items);
        assertNull(items.get(0));
        assertEquals(Arrays.asList("z", "a", "b"), items.subList(1, 4).stream().map(BaseData::getName).collect(Collectors.toList()));

        List<Match> matches = new ArrayList<>(Arrays.asList(match(1, 9, "b"), match(1, 9, "a"), match(1, 5, "c"), match(0, 9, "d")));
        // Matches sort by order, then start date, then home name: "d" (order 0), "c" (start 5),
        // then "a" and "b" tied on start 9, giving "dcab".
        SortComparators.sortMatches(matches);
        assertEquals("dcab", matches.stream().map(Match::getHomeCompetitorName).collect(Collectors.joining()));

        Championship late = new Championship();
        late.setOrderingPair(new Pair<>(9L, "a"));
        Championship early = new Championship();
        early.setOrderingPair(new Pair<>(5L, "b"));
        // Championships sort by the first value of their ordering pair, 5 before 9, and the sorted
        // list is returned.
        assertEquals(Arrays.asList(early, late), SortComparators.sortChampionships(new ArrayList<>(Arrays.asList(late, early))));
    }

    @Test
    public void cutoffWindowRunsFromEightToNineteenHoursLater() {
        // The expected cutoff is today's 08:00 local time, or yesterday's if it is not yet 08:00;
        // at 07:30 it is the previous day's 08:00.
        Calendar eight = Calendar.getInstance();
        eight.set(Calendar.HOUR_OF_DAY, 8);
        eight.set(Calendar.MINUTE, 0);
        eight.set(Calendar.SECOND, 0);
        eight.set(Calendar.MILLISECOND, 0);
        if (eight.getTimeInMillis() > System.currentTimeMillis()) {
            eight.add(Calendar.DAY_OF_MONTH, -1);
        }
        long cutoff = TimeUtils.getCutoffTimestamp();
        assertEquals(eight.getTimeInMillis() / 1000, cutoff);
        // 68400 s is 19 hours, so the window runs from 08:00 to 03:00 the next day.
        assertEquals(cutoff + 68400, TimeUtils.addOffsetSeconds(cutoff));
        // isWithinCutoffWindow takes local time in 100 ns ticks: seconds times 1000, plus the zone
        // offset in ms, all times 10000. Both ends count as inside, but one second before the
        // start does not.
        long offset = eight.getTimeZone().getOffset(System.currentTimeMillis());
        assertTrue(TimeUtils.isWithinCutoffWindow((cutoff * 1000 + offset) * 10000));
        assertTrue(TimeUtils.isWithinCutoffWindow(((cutoff + 68400) * 1000 + offset) * 10000));
        assertTrue(!TimeUtils.isWithinCutoffWindow(((cutoff - 1) * 1000 + offset) * 10000));
    }

    @Test
    public void smallHelpersKeepTheirContracts() {
        // The daily hash is 32 lowercase hex characters.
        assertTrue(SignatureHelper.getDailyHash().matches("[0-9a-f]{32}"));

        SparseArrayCompat<String> array = new SparseArrayCompat<>();
        array.put(5, "b");
        array.put(1, "a");
        // toList follows key order, not insertion order: key 1 "a" comes before key 5 "b".
        assertEquals(Arrays.asList("a", "b"), CollectionUtils.toList(array));
        Map<String, String> map = CollectionUtils.parseStringMap("{\"k\":\"v\"}");
        assertEquals("v", map.get("k"));
        // Invalid JSON and null both give null, not an empty map.
        assertNull(CollectionUtils.parseStringMap("not json"));
        assertNull(CollectionUtils.parseStringMap(null));

        // A result built with status 3 carries the message "Error".
        assertEquals("Error", ApiResult.builder().setStatus(3).build().getErrorMessage());
    }
}

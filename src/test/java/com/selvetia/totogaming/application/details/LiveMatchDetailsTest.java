/*
 * Checks the match details screen reached from the home list: its score line, the periods list of
 * markets with pin buttons and factors, market pins kept in FavoriteStore, and live pushes from
 * the StandInServer that add or remove stakes, change profits and post chat lines. Each test
 * launches MainActivity itself, opens a match by tapping its row text and asserts on the flattened
 * visible texts under R.id.periods.
 */
package com.selvetia.totogaming.application.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvetia.totogaming.application.main.MainActivity;
import com.loboki.sport.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.util.FavoriteStore;
import util.ProfitStore;
import testsupport.Harness;

@RunWith(RobolectricTestRunner.class)
public class LiveMatchDetailsTest {

    private MainActivity activity;

    @After
    public void stop() throws Exception {
        Harness.stop();
    }

    /**
     * Searches the whole container, so it matches texts on whichever screen fills it at the time,
     * the home list or the details screen.
     */
    private TextView find(String prefix) {
        return Harness.find(activity.findViewById(R.id.container), prefix);
    }

    /** Opens the match from the home screen and waits for its periods. */
    private void open(String match) {
        Harness.waitFor(() -> find(match) != null);
        find(match).performClick();
        // Waiting for both the periods view and a "Match" header means the details screen is
        // attached and its first period has arrived; the periods view alone may still be empty.
        Harness.waitFor(() -> activity.findViewById(R.id.periods) != null && find("Match") != null);
    }

    private List<String> periods() {
        // Texts indented by two spaces are market names, each followed by its "Pin" or "Unpin"
        // button text and then its stake texts.
        return Harness.visibleTexts(activity.findViewById(R.id.periods));
    }

    @Test
    public void openingAMatchShowsItsScorePeriodsAndMarkets() {
        activity = Harness.launch();
        open("Arsenal - Chelsea");
        assertEquals("1:0 (1:0) 35'", ((TextView) activity.findViewById(R.id.score)).getText().toString());
        assertEquals(List.of("Match", "  Match result", "Pin", "W1 1.70", "X 3.60", "W2 4.80", "  Total", "Pin",
                "Over 2.5 1.90", "Under 2.5 1.90", "1st half", "  Match result", "Pin", "W1 2.60", "X 1.90", "W2 4.10"), periods());

        // a super tip opens with the tip's stake types only
        activity.getSupportFragmentManager().popBackStackImmediate();
        // After popping back the home list shows again, and open waits until the tip row is there
        // before tapping it.
        open("Tip: Getafe - Sevilla");
        assertEquals(List.of("Match", "  Match result", "Pin", "W1 3.20", "X 2.20", "W2 3.00"), periods());
    }

    @Test
    public void firstSixMarketsExpandAndAPinStaysFirstPerSport() throws Exception {
        activity = Harness.launch();
        Harness.waitFor(() -> find("Basketball") != null);
        ((View) find("Basketball").getParent().getParent()).performClick();
        open("Miami - Utah");
        assertEquals("30:28 (18:14) (12:14) 18'", ((TextView) activity.findViewById(R.id.score)).getText().toString());
        List<String> shown = periods();
        // Only the last six texts are checked: Home total is expanded with its A and B factors,
        // while the last market, Away total, shows only its name and pin button.
        assertEquals(List.of("  Home total", "Pin", "A 2.00", "B 2.00", "  Away total", "Pin"), shown.subList(shown.size() - 6, shown.size()));
        ((ViewGroup) find("  Away total").getParent()).getChildAt(1).performClick();
        Harness.idle();
        assertEquals(List.of("Match", "  Away total", "Unpin", "  Winner"), periods().subList(0, 4));
        // The pin is held in FavoriteStore rather than by the screen, which is why it is still in
        // place when the match is reopened below.
        assertTrue(FavoriteStore.isPinned(8, 3));
        assertFalse(FavoriteStore.isPinned(8, 1));

        activity.getSupportFragmentManager().popBackStackImmediate();
        open("Miami - Utah");
        // On reopening, the pinned market is still first and now also shows its factors A 2.10 and
        // B 1.90.
        assertEquals(List.of("Match", "  Away total", "Unpin", "A 2.10", "B 1.90", "  Winner"), periods().subList(0, 6));
    }

    @Test
    public void pushedStakesChangeTheMarketsAndTheChatFollowsItsRoom() {
        activity = Harness.launch();
        // a stake chosen on the home screen stays chosen when its match is opened
        Harness.waitFor(() -> find("W2 4.80") != null);
        find("W2 4.80").performClick();
        open("Arsenal - Chelsea");
        // A trailing check mark on a stake text marks it as selected, carried over from the home
        // screen.
        assertTrue(find("W2 4.80 ✓") != null);
        Harness.waitFor(() -> find("Chat: Kick-off!") != null);
        // Adding a stake of a new type to match 1001 makes a new market "Next goal" appear, and
        // removing that stake removes the market again.
        Harness.server().live().addStake(1001, "{\"id\":100109,\"stakeTypeId\":9,\"stakeTypeName\":\"Next goal\","
                + "\"name\":\"Home\",\"factor\":2.2,\"stakeOrderingId\":1}");
        Harness.waitFor(() -> find("  Next goal") != null);
        Harness.server().live().removeStake(100109);
        Harness.waitFor(() -> find("  Next goal") == null);
        // a stake of a match that this screen does not show holds up none of the rest of its batch
        String batch = "[{\"id\":900001,\"matchId\":4242,\"stakeTypeId\":9,\"factor\":2.0},{\"id\":100109,"
                + "\"matchId\":1001,\"stakeTypeId\":9,\"stakeTypeName\":\"Next goal\",\"name\":\"Home\",\"factor\":2.2}]";
        // The same batch pushed with 1009 brings Next goal back and with 1004 removes it; in both
        // cases the stake for match 4242 is passed over without holding up the stake for 1001.
        Harness.server().live().push(1009, 1001, batch);
        Harness.waitFor(() -> find("  Next goal") != null);
        Harness.server().live().push(1004, 1001, batch);
        Harness.waitFor(() -> find("  Next goal") == null);
        // Tapping a selected stake clears its check mark at once, without waiting for the looper.
        find("W2 4.80 ✓").performClick();
        assertTrue(find("W2 4.80 ✓") == null);
        find("W1 1.70").performClick();
        assertTrue(find("W1 1.70 ✓") != null);
        find("W1 1.70").performClick();
        Harness.server().live().say(1001, "Goal!");
        Harness.waitFor(() -> find("Chat: Goal!") != null);

        // a profit that arrives while another screen covers this one shows when it is back
        Harness.click(activity.getWindow().getDecorView(), R.id.open_partner_deposit);
        Harness.server().live().setProfit(100101, 1.75, true);
        // The wait proves the profit push reached ProfitStore while the partner deposit screen
        // covered this one; only after popping back does W1 show the new factor 1.75.
        Harness.waitFor(() -> ProfitStore.getInstance().getValue() != null && ProfitStore.getInstance().getValue().getStakeId() == 100101);
        activity.getSupportFragmentManager().popBackStackImmediate();
        Harness.waitFor(() -> find("W1 1.75") != null);
    }
}

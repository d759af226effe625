/*
 * Tests the live home list of championships: its order and the sport switch, the merging of pushed
 * factor, score, stake, profit and removal updates into the matches the LiveChampionshipsViewModel
 * holds, stake selection shared with BetSlipStore and the details screen, and favourite stars kept
 * across a restart. Assertions read either the flattened visible texts under R.id.championships or
 * the Match and Stake objects found by walking championships, tournaments and matches in the view
 * model's state.
 */
package com.selvetia.totogaming.application.live.championship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.selvetia.totogaming.application.main.MainActivity;
import com.selvetia.totogaming.model.websocket.data.response.Championship;
import com.selvetia.totogaming.model.websocket.data.response.Match;
import com.selvetia.totogaming.model.websocket.data.response.Stake;
import com.selvetia.totogaming.model.websocket.data.response.Tournament;
import com.loboki.sport.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import app.util.FavoriteStore;
import betslip.BetSlipStore;
import stubs.LiveRoutes;
import testsupport.Harness;

@RunWith(RobolectricTestRunner.class)
public class LiveChampionshipsTest {

    private MainActivity activity;

    @After
    public void stop() throws Exception {
        Harness.stop();
    }

    private void launch() {
        activity = Harness.launch();
        // Waiting for a known match means the list has loaded before any test asserts on it.
        Harness.waitFor(() -> find("Arsenal - Chelsea") != null);
    }

    private List<String> texts() {
        return Harness.visibleTexts(activity.findViewById(R.id.championships));
    }

    /** The first shown text view below the championships whose text starts with prefix. */
    private TextView find(String prefix) {
        return Harness.find(activity.findViewById(R.id.championships), prefix);
    }

    /**
     * The provider is scoped to the fragment currently in the container, so it yields the home
     * list's view model only while the home list fills the container.
     */
    private LiveChampionshipsViewModel viewModel() {
        return new ViewModelProvider(
                activity.getSupportFragmentManager().findFragmentById(R.id.container)).get(LiveChampionshipsViewModel.class);
    }

    private Match held(int matchId) {
        return held(viewModel(), matchId);
    }

    /**
     * Linear search through every championship, tournament and match; it returns null when the id
     * is absent, which the match removal check relies on.
     */
    private Match held(LiveChampionshipsViewModel viewModel, int matchId) {
        for (Championship championship : viewModel.getChampionshipsState().getValue().getData()) {
            for (Tournament tournament : championship.getTournaments()) {
                for (Match match : tournament.getMatches()) {
                    if (match.getId() == matchId) {
                        return match;
                    }
                }
            }
        }
        return null;
    }

    private Stake stake(int matchId, long stakeId) {
        // Returns null when the match holds no stake with that id; the match itself must still be
        // held.
        return held(matchId).getStakes().stream().filter(s -> s.getId() == stakeId).findFirst().orElse(null);
    }

    @Test
    public void choosingASportListsItsChampionshipsSortedWithTheirMatches() {
        launch();
        List<String> shown = texts();
        // Spain comes before England, and inside the Premier League Arsenal - Chelsea comes before
        // Everton - Fulham.
        assertEquals("Spain - Match result", shown.get(0));
        assertEquals(List.of("  La Liga", "☆", "Getafe - Sevilla 2:2 70'", "W1 3.20", "X 2.20", "W2 3.00",
                "England - Match result", "  Premier League"), shown.subList(1, 9));
        assertTrue(shown.indexOf("Arsenal - Chelsea 1:0 35'") < shown.indexOf("Everton - Fulham 0:0 12'"));

        RecyclerView sports = activity.findViewById(R.id.sports);
        // The second sport chip switches the list to Basketball, whose matches show A and B or W1
        // and W2 stakes under a Winner header.
        sports.getChildAt(1).performClick();
        Harness.waitFor(() -> find("Boston - Denver") != null);
        assertEquals(List.of("USA - Winner", "  NBA", "☆", "Boston - Denver 54:50 24'", "W1 1.60", "W2 2.30",
                "☆", "Miami - Utah 30:28 18'", "A 1.50", "B 2.50"), texts());
        assertEquals("Basketball", ((TextView) sports.getChildAt(1).findViewById(R.id.sport_name)).getText());
    }

    @Test
    public void pushesMergeIntoTheHeldMatches() {
        launch();
        LiveRoutes standIn = Harness.server().live();
        standIn.setFactor(100101, 2.05);
        Harness.waitFor(() -> find("W1 2.05") != null);
        standIn.setScore(1001, 2, 0, 40);
        Harness.waitFor(() -> find("Arsenal - Chelsea 2:0 40'") != null);
        // The added stake lands in the held match, raising its stake count to 6.
        standIn.addStake(1001, "{\"id\":100106,\"stakeTypeId\":1,\"name\":\"1X\",\"factor\":1.2,\"stakeOrderingId\":4}");
        Harness.waitFor(() -> find("1X 1.20") != null);
        assertEquals(6, held(1001).getStakeCount());
        standIn.removeStake(100102);
        // A removed stake stays in the held match with factor 0 and marked inactive, rather than
        // being dropped.
        Harness.waitFor(() -> stake(1001, 100102).getFactor() == 0);
        assertFalse(stake(1001, 100102).isActive());
        // A profit pushed with true replaces the stake's factor; with false it only sets the
        // calculated factor.
        standIn.setProfit(100103, 5.5, true);
        Harness.waitFor(() -> stake(1001, 100103).getFactor() == 5.5);
        standIn.setProfit(100101, 2.5, false);
        Harness.waitFor(() -> stake(1001, 100101).getCalculatedFactor() == 2.5);
        // Removing a match drops it both from the screen and from the view model's state.
        standIn.removeMatch(1002);
        Harness.waitFor(() -> find("Everton") == null);
        assertNull(held(1002));
    }

    @Test
    public void aTappedStakeShowsSelectedAndAStarredMatchStaysStarred() throws Exception {
        launch();
        find("W1 1.70").performClick();
        assertTrue(find("W1 1.70 ✓").isSelected());
        assertTrue(BetSlipStore.getInstance().isSelected(stake(1001, 100101)));
        find("W1 1.70").performClick();
        assertEquals("W1 1.70", find("W1 1.70").getText().toString());

        // a stake chosen here and taken off on its match's details screen is no longer selected here
        LiveChampionshipsViewModel home = viewModel();
        find("W2 4.80").performClick();
        find("Arsenal - Chelsea").performClick();
        Harness.waitFor(() -> Harness.find(activity.findViewById(R.id.container), "W2 4.80 ✓") != null);
        Harness.find(activity.findViewById(R.id.container), "W2 4.80 ✓").performClick();
        // Deselecting on the details screen changes the Stake held by the home view model, checked
        // while the details screen is still open.
        assertFalse(held(home, 1001).getStakes().stream().filter(s -> s.getId() == 100103).findFirst().get().isSelected());
        activity.getSupportFragmentManager().popBackStackImmediate();
        Harness.waitFor(() -> find("Arsenal - Chelsea") != null);

        // Child 0 of a match row is its star.
        TextView star = (TextView) ((ViewGroup) find("Arsenal").getParent()).getChildAt(0);
        star.performClick();
        Harness.idle();
        assertTrue(FavoriteStore.isFavorite(1001));
        assertEquals("★", ((TextView) ((ViewGroup) find("Arsenal").getParent()).getChildAt(0)).getText());
        // Stopping and relaunching builds a new activity and server; the star stays filled because
        // it is kept in FavoriteStore.
        Harness.stop();
        launch();
        assertEquals("★", ((TextView) ((ViewGroup) find("Arsenal").getParent()).getChildAt(0)).getText());
    }
}

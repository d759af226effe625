/*
 * The chosen sport drives everything: choosing it, or taking the first sport when the list
 * arrives, asks the view model to load that sport, and its championships state is then drawn as a
 * full rebuild of rows. Redraws also come from event reloads, match and favourite changes, stake
 * taps and update events, which first go to the matching view model handler. The chosen sport and
 * its position are fields of the fragment, so they outlive the view. Tips are shown only for
 * events that DataManager knows.
 */
package com.selvetia.totogaming.application.live.championship;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvetia.totogaming.application.details.LiveMatchDetailsFragment;
import com.selvetia.totogaming.application.main.MainActivity;
import com.selvetia.totogaming.model.UpdateEvent;
import com.selvetia.totogaming.model.rest.data.response.supertip.SuperTipMatch;
import com.selvetia.totogaming.model.websocket.data.response.BaseData;
import com.selvetia.totogaming.model.websocket.data.response.Championship;
import com.selvetia.totogaming.model.websocket.data.response.ChampionshipChild;
import com.selvetia.totogaming.model.websocket.data.response.Match;
import com.selvetia.totogaming.model.websocket.data.response.Sport;
import com.selvetia.totogaming.model.websocket.data.response.Stake;
import com.selvetia.totogaming.model.websocket.data.response.Tournament;
import com.loboki.sport.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.core.DataManager;
import app.core.DataStore;
import resource.Resource;
import ui.BaseBindingFragment;
import util.ProfitStore;
import z5.AppState;

/**
 * The home screen: the sport picker over the chosen sport's live championships, each with its
 * tournaments and their matches (stakes and favourite star), and the super tips; a match or a tip
 * opens its details.
 */
public final class LiveChampionshipsFragment extends BaseBindingFragment<View> implements SportSelectionListener {

    private LiveChampionshipsViewModel viewModel;
    private SportsAdapter adapter;
    /**
     * Chosen sport; null until the first sports list arrives or a sport is tapped.
     */
    private Sport sport;
    /**
     * Position of the chosen sport in the picker; 0 before any choice.
     */
    private int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = inflater.inflate(R.layout.fragment_live_championships, container, false);
        return binding;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(LiveChampionshipsViewModel.class);
        observeViewModels(viewModel);
        RecyclerView sports = view.findViewById(R.id.sports);
        sports.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Starts empty; showSports fills it when the sports arrive.
        adapter = new SportsAdapter(new ArrayList<>(), this);
        // the chosen sport stays highlighted when the view is made again after Back
        adapter.setSelectedPosition(position);
        sports.setAdapter(adapter);
        DataStore.getInstance().getSports().observe(getViewLifecycleOwner(), this::showSports);
        // the chosen sport is loaded again (and the tips named) whenever the events arrive or are reloaded
        DataStore.getInstance().getEvents().observe(getViewLifecycleOwner(), events -> {
            loadSport();
            showSuperTips(DataStore.getInstance().getSuperTips().getValue());
        });
        viewModel.getLiveEvents().observe(getViewLifecycleOwner(), live ->
                view.findViewById(R.id.empty).setVisibility(live ? View.GONE : View.VISIBLE));
        viewModel.getChampionshipsState().observe(getViewLifecycleOwner(), this::showChampionships);
        // the stores hear of a changed match or favourite before the change is applied: draw after it
        ProfitStore.getInstance().getUpdatedMatch().observe(getViewLifecycleOwner(), match -> view.post(() -> showChampionships(null)));
        AppState.getInstance().getFavoriteChange().observe(getViewLifecycleOwner(), change -> view.post(() -> showChampionships(null)));
        // an event that came before this view was made has been applied already
        UpdateEvent applied = DataManager.getInstance().getUpdateEvent().getValue();
        DataManager.getInstance().getUpdateEvent().observe(getViewLifecycleOwner(), event -> {
            // LiveData hands its current value to a new observer at once; comparing by reference
            // drops just that value and lets every later event through.
            if (event != applied) {
                onUpdate(event);
            }
        });
        DataStore.getInstance().getSuperTips().observe(getViewLifecycleOwner(), this::showSuperTips);
    }

    private void open(int matchId, boolean superTip) {
        ((MainActivity) requireActivity()).show(LiveMatchDetailsFragment.newInstance(matchId, superTip));
    }

    /**
     * Null tips draw nothing, and a tip whose event DataManager does not know is skipped.
     */
    private void showSuperTips(List<SuperTipMatch> tips) {
        LinearLayout list = binding.findViewById(R.id.super_tips);
        list.removeAllViews();
        for (SuperTipMatch tip : tips == null ? Collections.<SuperTipMatch>emptyList() : tips) {
            BaseData match = DataManager.getInstance().getEventById(tip.getId());
            if (match != null) {
                TextView view = text(getString(R.string.label_super_tip, match.getName()));
                // Tips open the details with the super-tip flag set.
                view.setOnClickListener(v -> open(tip.getId(), true));
                list.addView(view);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel.removeObservers(getViewLifecycleOwner());
    }

    @Override
    protected void setLoading(boolean loading) {
        binding.findViewById(R.id.loading).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void showSports(List<Sport> sports) {
        if (sports == null) {
            return;
        }
        adapter.updateSports(sports);
        // Only the first list selects a sport by itself: with no sport chosen yet, sports [A, B]
        // selects A at position 0, and later lists keep the current choice.
        if (sport == null && !sports.isEmpty()) {
            onSportSelected(sports.get(0), 0);
        }
    }

    @Override
    public void onSportSelected(Sport sport, int position) {
        this.sport = sport;
        this.position = position;
        // The whole picker is notified, so both the old and the new highlighted items redraw.
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        loadSport();
    }

    /**
     * Does nothing before a sport is chosen, so early events load nothing.
     */
    private void loadSport() {
        if (sport != null) {
            viewModel.loadSport(sport.getGId(), false);
        }
    }

    private void onUpdate(UpdateEvent event) {
        // Any type other than the four named ones is handled as a removed match.
        switch (event.getType()) {
            case UpdateEvent.CHAMPIONSHIP_UPDATED:
                viewModel.onChampionshipUpdate(event);
                break;
            case UpdateEvent.TOURNAMENT_UPDATED:
                viewModel.onTournamentUpdate(event);
                break;
            case UpdateEvent.CHAMPIONSHIP_REMOVED:
                viewModel.onChampionshipRemoved(event);
                break;
            case UpdateEvent.TOURNAMENT_REMOVED:
                viewModel.onTournamentRemoved(event);
                break;
            default:
                viewModel.onMatchRemoved(event);
        }
        // Redraws from the published state once the handler has run.
        showChampionships(null);
    }

    /**
     * Draws the published championships again (the argument only tells that they changed).
     */
    private void showChampionships(Resource<List<Championship>> changed) {
        LinearLayout list = binding.findViewById(R.id.championships);
        list.removeAllViews();
        // Drawn from the view model's current value, so a call with null still draws the latest
        // state; before any load the list stays empty.
        Resource<List<Championship>> state = viewModel.getChampionshipsState().getValue();
        if (state == null) {
            return;
        }
        for (Championship championship : state.getData()) {
            // The market title is added only when both the market and its title exist, e.g. "Cup -
            // Winner".
            list.addView(text(championship.getName() + (championship.getMarket() == null
                    || championship.getMarket().getTitle() == null ? "" : " - " + championship.getMarket().getTitle())));
            if (championship.getChildList() == null) {
                continue;
            }
            for (ChampionshipChild child : championship.getChildList()) {
                // Children are either tournaments, drawn as an indented name, or matches; any
                // other child type would fail the cast.
                list.addView(child instanceof Tournament ? text("  " + ((Tournament) child).getName()) : matchRow((Match) child));
            }
        }
    }

    private View matchRow(Match match) {
        LinearLayout row = new LinearLayout(getContext());
        TextView star = text(match.isFavorite() ? "★" : "☆");
        star.setSelected(match.isFavorite());
        // The tapped view goes along with the match id; this row is not redrawn here, only when a
        // redraw trigger arrives.
        star.setOnClickListener(v -> viewModel.onFavoriteClick(v, match.getId()));
        row.addView(star);
        // The row text reads name, score and minute, e.g. "A - B 1:0 35'".
        TextView name = text(String.format(Locale.US, "%s %d:%d %d'", match.getName(),
                match.getHomeTeamScore(), match.getAwayTeamScore(), match.getMatchTime()));
        name.setOnClickListener(v -> open(match.getId(), false));
        row.addView(name);
        for (Stake stake : match.getStakes()) {
            Button button = new Button(getContext());
            button.setText(String.format(Locale.US, "%s %.2f%s", stake.getName(), stake.getFactor(),
                    stake.isSelected() ? " ✓" : ""));
            // Inactive stakes stay visible but cannot be tapped.
            button.setEnabled(stake.isActive());
            button.setSelected(stake.isSelected());
            button.setOnClickListener(v -> {
                // the slip keeps a stake that is selected and drops one that is not
                stake.setSelected(!stake.isSelected());
                viewModel.toggleStake(stake);
                // Redraws at once so the tick follows the new flag.
                showChampionships(null);
            });
            row.addView(button);
        }
        return row;
    }

    private TextView text(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        return view;
    }
}

/*
 * Live match screen. The view model pushes details, tabs, periods and the last chat message. The
 * fragment keeps the latest details and the second tab's periods in fields, so any later trigger
 * (a match change, a period update, a tap) can redraw from them. The periods list is rebuilt in
 * full on each redraw, with expansion and selection read from the model objects. Favourite taps go
 * through FavoritesManager, and the star is read back from FavoriteStore.
 */
package com.selvetia.totogaming.application.details;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.selvetia.totogaming.application.favorites.FavoritesManager;
import com.selvetia.totogaming.model.websocket.data.response.LiveDetailsData;
import com.selvetia.totogaming.model.websocket.data.response.Match;
import com.selvetia.totogaming.model.websocket.data.response.MatchDetailData;
import com.selvetia.totogaming.model.websocket.data.response.MatchDetailMarket;
import com.selvetia.totogaming.model.websocket.data.response.PeriodData;
import com.selvetia.totogaming.model.websocket.data.response.Score;
import com.selvetia.totogaming.model.websocket.data.response.Stake;
import com.loboki.sport.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.core.DataManager;
import app.util.FavoriteStore;
import ui.BaseBindingFragment;
import util.ProfitStore;

/**
 * A live match: its score and minute, the last chat message, and the periods of the details tab
 * with their markets (pin toggle, and the stakes of the expanded ones; a market's name expands or
 * collapses it).
 */
public final class LiveMatchDetailsFragment extends BaseBindingFragment<View> {

    private LiveMatchDetailsViewModel viewModel;
    /**
     * Latest details; null until the first ones arrive, and showDetails draws nothing before then.
     */
    private LiveDetailsData details;
    /**
     * Periods of the second tab, set by showTabs and drawn by showPeriods.
     */
    private List<PeriodData> periods;

    /**
     * onViewCreated reads the two arguments back under these keys.
     */
    public static LiveMatchDetailsFragment newInstance(int matchId, boolean superTip) {
        Bundle args = new Bundle();
        args.putInt("match_id", matchId);
        args.putBoolean("super_tip", superTip);
        LiveMatchDetailsFragment fragment = new LiveMatchDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = inflater.inflate(R.layout.fragment_live_match_details, container, false);
        return binding;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(LiveMatchDetailsViewModel.class);
        observeViewModels(viewModel);
        int matchId = requireArguments().getInt("match_id");
        viewModel.getDetailsLiveData().observe(getViewLifecycleOwner(), details -> {
            this.details = details;
            showDetails();
        });
        // A changed match only redraws the stored details; the match value itself is not read.
        viewModel.getMatchLiveData().observe(getViewLifecycleOwner(), match -> showDetails());
        viewModel.getTabsLiveData().observe(getViewLifecycleOwner(), this::showTabs);
        // The pushed value is ignored: showPeriods draws the periods held from the last tabs.
        viewModel.getPeriodsLiveData().observe(getViewLifecycleOwner(), periods -> showPeriods());
        // the store hears of a changed match before the change is applied: draw after it
        ProfitStore.getInstance().getUpdatedMatch().observe(getViewLifecycleOwner(), match -> view.post(this::showPeriods));
        // A null message clears the text rather than showing the label with nothing in it.
        viewModel.getChatLastMessageLiveData().observe(getViewLifecycleOwner(), last ->
                ((TextView) view.findViewById(R.id.chat_message)).setText(last.getMessage() == null ? ""
                        : getString(R.string.label_chat, last.getMessage())));
        TextView favorite = view.findViewById(R.id.favorite);
        favorite.setText(FavoriteStore.isFavorite(matchId) ? "★" : "☆");
        // Publishes the opposite of the stored state, e.g. (42, true) for a match 42 that is not
        // yet a favourite, then shows whatever FavoriteStore says afterwards.
        favorite.setOnClickListener(v -> {
            FavoritesManager.getInstance().setValue(new Pair<>(matchId, !FavoriteStore.isFavorite(matchId)));
            favorite.setText(FavoriteStore.isFavorite(matchId) ? "★" : "☆");
        });
        // The event for this id must exist and be a Match; its name is shown, and it is handed to
        // the view model to load.
        Match match = (Match) DataManager.getInstance().getEventById(matchId);
        ((TextView) view.findViewById(R.id.match_name)).setText(match.getName());
        viewModel.load(match, false, requireArguments().getBoolean("super_tip"));
        viewModel.loadChatRoom(matchId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the view model's refresh timer together with the view.
        viewModel.stopRefreshTimer();
        viewModel.removeObservers(getViewLifecycleOwner());
    }

    @Override
    protected void setLoading(boolean loading) {
        binding.findViewById(R.id.loading).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * The total score, then each period's, the minute and the comments.
     */
    private void showDetails() {
        if (details == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Score score : details.getScoreList()) {
            // Scores are joined in list order, the total bare and each other score in brackets, so
            // the total must come first: 2:1, then 1:0 and 1:1, at minute 67 gives "2:1 (1:0)
            // (1:1) 67'".
            text.append(String.format(Locale.US, score.isTotal() ? "%d:%d" : " (%d:%d)", score.getHome(), score.getAway()));
        }
        text.append(String.format(Locale.US, " %d'", details.getCurrentMinute()));
        if (details.getComments() != null) {
            text.append(' ').append(details.getComments());
        }
        ((TextView) binding.findViewById(R.id.score)).setText(text);
    }

    private void showTabs(List<MatchDetailData> tabs) {
        // Needs at least two tabs; only the second tab's periods are drawn.
        periods = tabs.get(1).getPeriods();
        showPeriods();
    }

    private void showPeriods() {
        LinearLayout list = binding.findViewById(R.id.periods);
        // Everything is rebuilt on each call, so state must live on the markets and stakes, not in
        // the views.
        list.removeAllViews();
        if (periods == null) {
            return;
        }
        for (PeriodData period : periods) {
            list.addView(text(period.getPeriodName()));
            for (MatchDetailMarket market : period.getMatchDetailDataList()) {
                LinearLayout row = new LinearLayout(getContext());
                TextView name = text("  " + market.getName());
                name.setOnClickListener(v -> {
                    // The flag is kept on the market, so the expansion survives every later
                    // redraw.
                    market.setExpanded(!market.isExpanded());
                    showPeriods();
                });
                row.addView(name);
                Button pin = new Button(getContext());
                pin.setText(market.isPin() ? R.string.label_unpin : R.string.label_pin);
                // Only asks the view model for the opposite pin state; the label changes when the
                // periods are drawn again.
                pin.setOnClickListener(v -> viewModel.setPinned(!market.isPin(), market.getId()));
                row.addView(pin);
                // Collapsed markets show just the name and the pin button.
                for (Stake stake : market.isExpanded() ? market.getStakeArray() : Collections.<Stake>emptyList()) {
                    Button button = new Button(getContext());
                    button.setText(String.format(Locale.US, "%s %.2f%s", stake.getName(), stake.getFactor(),
                            stake.isSelected() ? " ✓" : ""));
                    button.setOnClickListener(v -> {
                        // The flag is flipped before the view model gets the stake, so it receives
                        // the new state.
                        stake.setSelected(!stake.isSelected());
                        viewModel.toggleStake(stake);
                        showPeriods();
                    });
                    row.addView(button);
                }
                list.addView(row);
            }
        }
    }

    private TextView text(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        return view;
    }
}

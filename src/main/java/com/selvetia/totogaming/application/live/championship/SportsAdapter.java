/*
 * Shows sports as cards with an icon and a name, and highlights the card at the selected position.
 * A tap records the tapped position and hands the sport and that position to the listener. The
 * highlight is repainted only when rows are bound again, for example through updateSports.
 */
package com.selvetia.totogaming.application.live.championship;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selvetia.totogaming.model.websocket.data.response.Sport;
import com.loboki.sport.R;

import app.util.SportIconMapper;

import java.util.List;

import ua.ChampionshipSportsItemBinding;

class SportsAdapter extends RecyclerView.Adapter<SportsAdapter.SportViewHolder> {

    private List<Sport> sports;
    private SportSelectionListener listener;
    /**
     * Index of the highlighted row; 0 highlights the first sport until it is changed.
     */
    private int selectedPosition = 0;

    public SportsAdapter(List<Sport> sports, SportSelectionListener listener) {
        this.sports = sports;
        this.listener = listener;
    }

    @Override
    public SportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, since RecyclerView attaches rows itself.
        ChampionshipSportsItemBinding binding = ChampionshipSportsItemBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.item_championship_sports,
                parent,
                false
        );
        return new SportViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(SportViewHolder holder, int position) {
        holder.bind(sports.get(position));
    }

    @Override
    public int getItemCount() {
        return sports.size();
    }

    public void setSelectedPosition(int position) {
        // Only stores the index; rows show it on their next bind.
        this.selectedPosition = position;
    }

    public void updateSports(List<Sport> newSports) {
        // Keeps the given list reference and rebinds every row, which also repaints the highlight.
        this.sports = newSports;
        notifyDataSetChanged();
    }

    public class SportViewHolder extends RecyclerView.ViewHolder {

        public ChampionshipSportsItemBinding binding;

        public SportViewHolder(ChampionshipSportsItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(Sport sport) {
            binding.setSport(sport);

            binding.sportCard.setOnClickListener(v -> onItemClick(sport, v));
            binding.sportIcon.setImageResource(SportIconMapper.getIcon(sport.getId()));

            // Compares against the adapter position at bind time: the selected row gets the
            // odd-text color as background, every other row the default card color.
            if (selectedPosition == getBindingAdapterPosition()) {
                binding.sportCard.setCardBackgroundColor(
                        ContextCompat.getColor(
                                binding.getRoot().getContext(),
                                R.color.odd_text_color
                        )
                );
            } else {
                binding.sportCard.setCardBackgroundColor(
                        ContextCompat.getColor(
                                binding.getRoot().getContext(),
                                R.color.sport_card_bg_color
                        )
                );
            }

            binding.sportName.setText(sport.getName());
            // Applies binding changes now so a recycled row does not briefly show the previous
            // sport.
            binding.executePendingBindings();
        }

        private void onItemClick(Sport sport, View view) {
            // With no listener a tap changes nothing, not even the stored selection.
            if (listener != null) {
                selectedPosition = getBindingAdapterPosition();
                listener.onSportSelected(sport, selectedPosition);
            }
        }
    }
}

/*
 * Binds a sport item layout. inflate looks up the card, icon and name views once, and setSport
 * stores the sport. executePendingBindings copies the sport's name into the name view, so the text
 * changes only when that second call runs.
 */
package ua;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.selvetia.totogaming.model.websocket.data.response.Sport;
import com.loboki.sport.R;

/**
 * Stands in for the generated data binding of item_championship_sports: its views and its sport
 * variable.
 */
public final class ChampionshipSportsItemBinding {

    public final CardView sportCard;
    public final ImageView sportIcon;
    public final TextView sportName;
    private Sport sport;

    private ChampionshipSportsItemBinding(View root) {
        // The inflated root is cast to CardView, so the layout that layoutId names must have a
        // CardView root. When attachToParent is true, the inflater returns the parent, and the
        // parent is what gets cast.
        sportCard = (CardView) root;
        sportIcon = root.findViewById(R.id.sport_icon);
        sportName = root.findViewById(R.id.sport_name);
    }

    public static ChampionshipSportsItemBinding inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        return new ChampionshipSportsItemBinding(inflater.inflate(layoutId, parent, attachToParent));
    }

    public View getRoot() {
        return sportCard;
    }

    public void setSport(Sport sport) {
        this.sport = sport;
    }

    /**
     * Writes the sport variable into the views bound to it.
     */
    public void executePendingBindings() {
        sportName.setText(sport == null ? null : sport.getName());
    }
}

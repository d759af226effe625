/*
 * A fluent builder: each setter stores one fixed key in a single Bundle and returns the builder,
 * so setting a key twice keeps only the last value.
 */
package xa;

import android.os.Bundle;

/**
 * Builds the parameters of one analytics event.
 */
public final class EventBuilder {

    private final Bundle params = new Bundle();

    public static EventBuilder builder() {
        return new EventBuilder();
    }

    public EventBuilder setAmount(double amount) {
        params.putDouble("amount", amount);
        return this;
    }

    public EventBuilder setName(String name) {
        params.putString("name", name);
        return this;
    }

    public EventBuilder setEventId(int eventId) {
        params.putInt("event_id", eventId);
        return this;
    }

    public EventBuilder setExtra(String extra) {
        params.putString("extra", extra);
        return this;
    }

    public EventBuilder setFavorite(boolean favorite) {
        params.putBoolean("favorite", favorite);
        return this;
    }

    /**
     * Returns the builder's own Bundle rather than a copy, so setters called afterwards still
     * change it.
     */
    public Bundle build() {
        return params;
    }
}

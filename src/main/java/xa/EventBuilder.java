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

    public Bundle build() {
        return params;
    }
}

package z5;

import com.selvetia.totogaming.model.rest.data.response.bet.DepositOptions;

/**
 * App-wide state that screens share: the deposit options of the insufficient funds screen.
 */
public final class AppState {

    private static final AppState instance = new AppState();

    private DepositOptions depositOptions;

    public static AppState getInstance() {
        return instance;
    }

    public DepositOptions getDepositOptions() {
        return depositOptions;
    }

    public void setDepositOptions(DepositOptions depositOptions) {
        this.depositOptions = depositOptions;
    }
}

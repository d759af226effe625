package app.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.selvetia.totogaming.model.rest.data.response.account.balance.UserBalanceDetails;

import api.DepositApi;

import app.util.NoOpLogger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * The app's data layer: here, the user's balances as the platform last reported them.
 */
public final class DataManager {

    private static final DataManager instance = new DataManager();

    private final MutableLiveData<UserBalanceDetails> balance = new MutableLiveData<>();

    public static DataManager getInstance() {
        return instance;
    }

    /**
     * Asks the platform for the balances and publishes them on the main thread.
     */
    public void refreshBalance() {
        DepositApi.getInstance().getBalance()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> balance.setValue(response.getData()), NoOpLogger::logObject);
    }

    public LiveData<UserBalanceDetails> getBalance() {
        return balance;
    }
}

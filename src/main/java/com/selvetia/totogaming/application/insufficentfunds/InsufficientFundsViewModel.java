/*
 * Drives the top-up screen shown when the balance is too low. It seeds its LiveData from the
 * deposit options held in AppState, and keeps an amount-valid flag and a min/max error in step
 * with the amount, the transfer mode and the casino choice. On submit it either runs a transfer
 * request or charges the attached card. The constructor must apply the options before wiring
 * validation, because the validators read the transfer mode and amount those steps set. Both
 * requests switch the loading flag on and their callbacks switch it off, and success is reported
 * through the base error state plus a new message event.
 */
package com.selvetia.totogaming.application.insufficentfunds;

import android.app.Application;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import b6.PaymentCard;

import app.core.DataManager;

import com.selvetia.totogaming.base.viewmodel.BaseViewModel;
import com.selvetia.totogaming.model.rest.data.request.account.payment.PayDepositByCardRequest;
import com.selvetia.totogaming.model.rest.data.request.payment.SportCasinoPayload;
import com.selvetia.totogaming.model.rest.data.response.ResponseData;
import com.selvetia.totogaming.model.rest.data.response.bet.DepositOptions;
import com.loboki.sport.R;

import app.util.AmountFormatter;
import app.util.ApiResult;

import api.CardDepositApi;
import api.DepositApi;

import resource.Resource;

import xa.AnalyticsTracker;
import xa.EventBuilder;

import z5.AppState;

public class InsufficientFundsViewModel extends BaseViewModel {

    /**
     * Amount carried by the deposit options, kept raw for getFormattedAmount; it stays 0.0 when no
     * options were available.
     */
    private double amount;

    private final MutableLiveData<String> amountInput = new MutableLiveData<>();
    private final MutableLiveData<PaymentCard> attachedCard = new MutableLiveData<>();
    private final MutableLiveData<Boolean> transferMode = new MutableLiveData<>();
    private final MutableLiveData<Boolean> transferWithCard = new MutableLiveData<>();
    private final MutableLiveData<Boolean> casinoEnough = new MutableLiveData<>();
    private final MutableLiveData<Boolean> pokerEnough = new MutableLiveData<>();
    private final MutableLiveData<Boolean> useCasino = new MutableLiveData<>();
    private final MutableLiveData<String> casinoTransferBalance = new MutableLiveData<>();
    private final MutableLiveData<String> pokerTransferBalance = new MutableLiveData<>();
    /**
     * Pair built by options.createErrorMinMax while the amount is out of range, reset to null once
     * it is back in range.
     */
    private final MutableLiveData<Pair<Integer, Integer>> minMaxError = new MutableLiveData<>();
    /**
     * True when the parsed amount lies within the current min and max. As a MediatorLiveData it
     * listens to its three sources only while something observes it, and on becoming active it
     * re-validates from each source's current value.
     */
    private final MediatorLiveData<Boolean> amountValid = new MediatorLiveData<>();
    private final MutableLiveData<Resource<String>> messageEvent = new MutableLiveData<>();

    public InsufficientFundsViewModel(Application application) {
        super(application);
        DepositOptions options = AppState.getInstance().getDepositOptions();
        applyDepositOptions(options);
        observeValidation(options);
    }

    /**
     * Transfer type is 1 when the casino balance is chosen and 3 otherwise. The amount is parsed
     * once and captured by the success callback, so the analytics event logs the submitted value
     * even if the input changes while the request runs.
     */
    private void submitTransfer() {
        int transferType = useCasino.getValue() ? 1 : 3;
        setLoading(true);
        int amountValue = parseAmount(amountInput.getValue());
        executeRequestWithErrorHandler(DepositApi.getInstance().transferSportCasino(new SportCasinoPayload(amountValue, transferType)), data -> onTransferSuccess(amountValue, data), this::onTransferError);
    }

    private void submitCardDeposit() {
        // The amount is parsed from the input text and the card id comes from the selected card,
        // which applyDepositOptions presets to the first attached card and setAttachedCard can
        // replace.
        PayDepositByCardRequest request = new PayDepositByCardRequest(parseAmount(amountInput.getValue()), 1197, attachedCard.getValue().getCardId());
        setLoading(true);
        executeRequest(CardDepositApi.getInstance().depositByCard(request), this::onCardDepositResult);
    }

    private void applyDepositOptions(DepositOptions options) {
        // Null options leave every LiveData unset and amount at 0.0.
        if (options == null) {
            return;
        }
        amount = options.getAmount();
        if (options.hasUserAttachedCard()) {
            attachedCard.setValue(options.getUserAttachedCards().get(0));
        }
        // Transfer mode is on only when transfers are offered and no card is attached; with a card
        // the screen starts in card-deposit mode and transferWithCard reports that both are
        // possible. This must run before the next line, which picks the minimum through
        // isTransfer().
        setTransferMode(options.hasTransfer() && !options.hasUserAttachedCard());
        // The prefilled amount is raised to at least the mode's minimum: with an amount of 30 and
        // a minimum of 50, the field starts at the formatted value of 50.
        amountInput.setValue(AmountFormatter.format(Math.max(options.getAmount(), minAmount(isTransfer(), options)), true));
        transferWithCard.setValue(options.hasTransfer() && options.hasUserAttachedCard());
        casinoEnough.setValue(options.hasEnoughCasinoBalance());
        pokerEnough.setValue(options.hasEnoughPokerBalance());
        // Casino is preselected exactly when the casino balance is enough.
        useCasino.setValue(options.hasEnoughCasinoBalance());
        casinoTransferBalance.setValue(AmountFormatter.format(options.getBalances().getCasinoTransferBalance(), false));
        pokerTransferBalance.setValue(AmountFormatter.format(options.getBalances().getPokerTransferBalance(), false));
    }

    /**
     * Transfers have a maximum that depends on whether the casino balance is used; card deposits
     * have one fixed maximum and ignore withCasino.
     */
    private double getMaxAmount(boolean transfer, DepositOptions options, boolean withCasino) {
        if (transfer) {
            return options.getTransferMax(withCasino);
        }
        return options.getDepositMax();
    }

    private double minAmount(boolean transfer, DepositOptions options) {
        if (transfer) {
            return options.getTransferMin();
        }
        return options.getDepositMin();
    }

    /**
     * Null-safe read: an unset choice counts as false.
     */
    private boolean usesCasino() {
        return useCasino.getValue() != null && useCasino.getValue();
    }

    /**
     * Null-safe read: an unset mode counts as card deposit.
     */
    private boolean isTransfer() {
        return transferMode.getValue() != null && transferMode.getValue();
    }

    /**
     * Receives the amount captured in submitTransfer, logs a transfer analytics event and reports
     * success with the transfer message.
     */
    private void onTransferSuccess(double amountValue, ResponseData data) {
        setLoading(false);
        AnalyticsTracker.logTransferEvent(EventBuilder.builder()
                .setAmount(amountValue).build());
        showResult(false);
    }

    private void onTransferError(Throwable e) {
        setLoading(false);
        showError(e.getMessage());
        e.printStackTrace();
    }

    private void onCardDepositResult(ResponseData data) {
        if (data.isSuccess()) {
            showResult(true);
        } else {
            showDepositError();
        }
        // The loading flag is cleared only after the success or failure message has been posted.
        setLoading(false);
    }

    /**
     * Runs when the amount text changes, using the current mode and casino choice. Both ends are
     * inclusive: with a min of 50 and a max of 1000, 50 and 1000 pass while 49 fails and sets the
     * error pair.
     */
    private void validateAmount(DepositOptions options, String value) {
        double parsedValue = parseAmount(value);
        boolean inRange = !(parsedValue < minAmount(isTransfer(), options)) && !(parsedValue > getMaxAmount(isTransfer(), options, usesCasino()));
        if (inRange) {
            amountValid.setValue(true);
            minMaxError.setValue(null);
        } else {
            amountValid.setValue(false);
            minMaxError.setValue(options.createErrorMinMax(isTransfer(), usesCasino()));
        }
    }

    /**
     * Runs when the transfer mode changes and checks the current amount text against the bounds of
     * the emitted mode rather than reading isTransfer().
     */
    private void validateForMode(DepositOptions options, Boolean transfer) {
        double value = parseAmount(amountInput.getValue());
        boolean inRange = !(value < minAmount(transfer, options)) && !(value > getMaxAmount(transfer, options, usesCasino()));
        if (inRange) {
            amountValid.setValue(true);
            minMaxError.setValue(null);
        } else {
            amountValid.setValue(false);
            minMaxError.setValue(options.createErrorMinMax(transfer, usesCasino()));
        }
    }

    /**
     * Runs when the casino choice changes; only the transfer maximum and the error pair depend on
     * it, so in deposit mode the outcome matches validateAmount.
     */
    private void validateForCasino(DepositOptions options, Boolean with) {
        double value = parseAmount(amountInput.getValue());
        boolean inRange = !(value < minAmount(isTransfer(), options)) && !(value > getMaxAmount(isTransfer(), options, with));
        if (inRange) {
            amountValid.setValue(true);
            minMaxError.setValue(null);
        } else {
            amountValid.setValue(false);
            minMaxError.setValue(options.createErrorMinMax(isTransfer(), with));
        }
    }

    /**
     * Each source re-runs the range check with its own new value, so amountValid and minMaxError
     * reflect the latest change to any of the three inputs.
     */
    private void observeValidation(DepositOptions options) {
        amountValid.addSource(amountInput, value -> validateAmount(options, value));
        amountValid.addSource(transferMode, mode -> validateForMode(options, mode));
        amountValid.addSource(useCasino, with -> validateForCasino(options, with));
    }

    /**
     * Any parse failure, including null or text with decimals or grouping, yields -1, which fails
     * the minimum check whenever the minimum is zero or more.
     */
    private int parseAmount(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return -1;
        }
    }

    private void showResult(boolean isCardDeposit) {
        // Success is posted through the base error state as an ApiResult with status 4. The shared
        // balance is then refreshed and messageEvent receives a new Resource, so observers see a
        // fresh event.
        int message = isCardDeposit ? R.string.deposit_account_success : R.string.text_transfer_completed;
        ApiResult result = ApiResult.builder().setMessage(message).setStatus(4).build();
        getErrorState().postValue(new Resource<>(result));
        DataManager.getInstance().refreshBalance();
        messageEvent.setValue(new Resource<>(""));
    }

    public void submit() {
        // Routes by the current mode: transfer when transferMode is true, otherwise card deposit,
        // which relies on an attached card being set.
        if (transferMode.getValue() != null && transferMode.getValue()) {
            submitTransfer();
        } else {
            submitCardDeposit();
        }
    }

    public LiveData<String> getAmountInput() {
        // Each call wraps amountInput in a new distinctUntilChanged LiveData, so identical
        // consecutive values reach that observer only once.
        return Transformations.distinctUntilChanged(amountInput);
    }

    public LiveData<String> getCasinoTransferBalance() {
        return casinoTransferBalance;
    }

    public LiveData<Boolean> getUseCasino() {
        return useCasino;
    }

    public LiveData<Boolean> getCasinoEnough() {
        return casinoEnough;
    }

    public LiveData<PaymentCard> getAttachedCard() {
        return attachedCard;
    }

    public LiveData<Resource<String>> getMessageEvent() {
        return messageEvent;
    }

    public LiveData<Pair<Integer, Integer>> getMinMaxError() {
        return minMaxError;
    }

    public LiveData<String> getPokerTransferBalance() {
        return pokerTransferBalance;
    }

    public LiveData<Boolean> getPokerEnough() {
        return pokerEnough;
    }

    public String getFormattedAmount() {
        return AmountFormatter.formatAmount(amount);
    }

    public LiveData<Boolean> getTransferWithCard() {
        return transferWithCard;
    }

    public LiveData<Boolean> getTransferMode() {
        return transferMode;
    }

    public LiveData<Boolean> getAmountValid() {
        return amountValid;
    }

    protected void showDepositError() {
        // Failure message with status 8 through the base error state; protected so subclasses can
        // reuse or replace it.
        getErrorState().postValue(new Resource<>(ApiResult.builder().setMessage(R.string.error_text_deposit).setStatus(8).build()));
    }

    public void setUseCasino(boolean use) {
        // Triggers validateForCasino through the mediator, since the transfer maximum depends on
        // this choice.
        useCasino.setValue(use);
    }

    public void setAttachedCard(PaymentCard item) {
        attachedCard.setValue(item);
    }

    public void setTransferMode(boolean value) {
        // Triggers validateForMode through the mediator; submit also reads this value to pick the
        // request.
        transferMode.setValue(value);
    }

    public void setAmountInput(String amount) {
        // Triggers validateAmount through the mediator.
        amountInput.setValue(amount);
    }
}

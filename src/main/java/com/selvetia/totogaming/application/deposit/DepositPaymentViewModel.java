/*
 * Sends direct deposit requests through DepositApi and turns each reply into a deposit id or an
 * error. makeDeposit and onTellCellDeposit both expect the reply's string form to be numeric. A
 * number is posted as the deposit id, or, for payment type 11 on makeDeposit, wrapped into an
 * IdramDeposit with the receiver name taken from resources. Any other reply is parsed for error
 * codes, and the first one becomes a verify error whose button opens the profile. The class also
 * holds the screen's selection state, where a MediatorLiveData follows the selected DepositItem to
 * expose its payment name.
 */
package com.selvetia.totogaming.application.deposit;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.selvetia.totogaming.base.viewmodel.BaseViewModel;
import com.selvetia.totogaming.model.rest.data.request.api.MakeDepositRequest;
import com.selvetia.totogaming.model.rest.data.request.api.MakeTellCellPaymentRequest;
import com.selvetia.totogaming.model.rest.data.response.account.payment.deposit.DepositItem;
import com.selvetia.totogaming.model.rest.data.response.account.payment.deposit.IdramDeposit;
import com.loboki.sport.R;

import app.util.AmountFormatter;
import app.util.ApiResult;
import app.util.CollectionUtils;
import app.util.ErrorParser;

import java.util.List;

import api.DepositApi;

import io.reactivex.rxjava3.core.Single;

import resource.Resource;

public final class DepositPaymentViewModel extends BaseViewModel {

    private final MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> amountLiveData = new MutableLiveData<>();
    private final MutableLiveData<DepositItem> depositItemLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> successLiveData = new MutableLiveData<>();
    private final MediatorLiveData<String> depositNameSource = new MediatorLiveData<>();

    private MutableLiveData<Integer> depositIdLiveData;
    private MutableLiveData<IdramDeposit> idramDepositLiveData;

    MutableLiveData<Boolean> confirmLiveData = new MutableLiveData<>();

    private int paymentType;

    public DepositPaymentViewModel(Application application) {
        super(application);
        // Registered once in the constructor so the name follows every later selection. A
        // MediatorLiveData only forwards values while it has an active observer.
        depositNameSource.addSource(this.getSelectedDepositItem(), this::onDepositItemSelected);
    }

    @Override
    public void removeObservers(LifecycleOwner lifecycleOwner) {
        super.removeObservers(lifecycleOwner);
        getDepositIdLiveData().removeObservers(lifecycleOwner);
        getIdramDepositLiveData().removeObservers(lifecycleOwner);
    }

    /**
     * The lambda captures the request because the callback needs its payment type.
     */
    void makeDeposit(MakeDepositRequest request) {
        setLoading(true);
        Single<Object> makeDeposit = DepositApi.getInstance().makeDeposit(request);
        executeRequest(makeDeposit, response -> onDepositResponse(request, response));
    }

    void onTellCellDeposit(MakeTellCellPaymentRequest request) {
        setLoading(true);
        Single<Object> makeDeposit = DepositApi.getInstance().makeTellCellDeposit(request);
        executeRequest(makeDeposit, response -> onTellCellDepositResponse(response));
    }

    /**
     * Shows only the first parsed error code. With no codes, it posts a generic deposit error that
     * has a title but no message.
     */
    private void handleErrorResponse(Object response) {
        List<Integer> errorList = ErrorParser.parseErrorCodes(response);
        if (!CollectionUtils.isListEmpty(errorList)) {
            showVerifyError(ErrorParser.toErrorResId(errorList.get(0)));
        } else {
            getErrorState().postValue(new Resource<>(ApiResult.builder()
                    .setTitle(R.string.error_text_deposit)
                    .setStatus(8)
                    .build()));
        }
    }

    /**
     * Example: a reply whose toString is "8421" is numeric. With payment type 11 it posts an
     * IdramDeposit with id 8421, the receiver name and the fixed receiver string. With any other
     * type it posts 8421 as the deposit id. A non-numeric reply goes to handleErrorResponse.
     */
    private void onDepositResponse(MakeDepositRequest depositRequest, Object response) {
        setLoading(false);
        String receiverName = getApplication().getString(R.string.toto_idram_receiver_name);
        String id = response.toString();
        if (AmountFormatter.isNumeric(id)) {
            if (depositRequest.getPaymentType() == 11) {
                IdramDeposit deposit = new IdramDeposit(Integer.parseInt(id), receiverName, "YOUR_IDRAM_RECEIVER_ID");
                getIdramDepositLiveData().postValue(deposit);
            } else {
                getDepositIdLiveData().postValue(Integer.parseInt(id));
            }
        } else {
            handleErrorResponse(response);
        }
    }

    /**
     * Same numeric check as onDepositResponse, but without the Idram case.
     */
    private void onTellCellDepositResponse(Object response) {
        setLoading(false);
        String id = response.toString();
        if (AmountFormatter.isNumeric(id)) {
            getDepositIdLiveData().postValue(Integer.parseInt(id));
        } else {
            handleErrorResponse(response);
        }
    }

    public void setPaymentType(int type) {
        paymentType = type;
    }

    private void onDepositItemSelected(DepositItem item) {
        depositNameSource.setValue(item.getPaymentName());
    }

    private void openProfile() {
        getNavigationLiveData().postValue(R.id.profile);
    }

    /**
     * The error's title is the resource id mapped from the error code. Its button runs
     * openProfile, which posts the profile destination to the navigation LiveData.
     */
    private void showVerifyError(int messageText) {
        getErrorState().postValue(new Resource<>(ApiResult.builder()
                .setStatus(8)
                .setTitle(messageText)
                .setButton(R.string.text_verify)
                .setAction(this::openProfile)
                .build()));
    }

    public MediatorLiveData<String> getDepositNameLiveData() {
        return depositNameSource;
    }

    public MutableLiveData<DepositItem> getSelectedDepositItem() {
        return depositItemLiveData;
    }

    public MutableLiveData<Integer> getStatusLiveData() {
        return statusLiveData;
    }

    public MutableLiveData<Integer> getAmountLiveData() {
        return amountLiveData;
    }

    /**
     * Created on the first call and reused afterwards, as getIdramDepositLiveData also does.
     */
    MutableLiveData<Integer> getDepositIdLiveData() {
        if (depositIdLiveData == null) {
            this.depositIdLiveData = new MutableLiveData<>();
        }
        return depositIdLiveData;
    }

    MutableLiveData<IdramDeposit> getIdramDepositLiveData() {
        if (idramDepositLiveData == null) {
            this.idramDepositLiveData = new MutableLiveData<>();
        }
        return idramDepositLiveData;
    }

    public int getPaymentType() {
        return paymentType;
    }
}

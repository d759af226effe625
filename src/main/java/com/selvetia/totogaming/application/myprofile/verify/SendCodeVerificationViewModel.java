/*
 * Drives two verification requests chosen by an integer type: 2 calls the send-code endpoint and 3
 * the verify endpoint. Both replies go to the same sendCodeResult LiveData when the response
 * reports isSuccessPlatform, so an observer tells them apart only by which action it started. A
 * non-success reply and a thrown error both pass through showError, which posts a code-8 result
 * titled with the verification-error string.
 */
package com.selvetia.totogaming.application.myprofile.verify;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import api.ApiClient;

import com.selvetia.totogaming.application.authentication.registration.BaseUserViewModel;
import com.selvetia.totogaming.model.rest.data.response.ResponseData;
import com.loboki.sport.R;

import app.core.AppSession;

import repository.AccountRepository;
import repository.SessionRepository;
import repository.SettingsRepository;

import app.util.ApiResult;
import app.util.ErrorCodes;

import resource.Resource;

public final class SendCodeVerificationViewModel extends BaseUserViewModel {

    private MutableLiveData<ResponseData> sendCodeResult;

    public SendCodeVerificationViewModel(Application application,
                                         AccountRepository accountRepository,
                                         SessionRepository sessionRepository,
                                         SettingsRepository settingsRepository) {
        super(application, accountRepository, sessionRepository, settingsRepository);
    }

    private void requestSendCode() {
        setLoading(true);
        executeRequestWithErrorHandler(ApiClient.getService().sendCode(), this::onSendCodeResponse,
                this::onSendCodeError);
    }

    /**
     * A null reply only clears loading and posts nothing, neither a result nor an error.
     */
    private void onSendCodeResponse(ResponseData responseData) {
        setLoading(false);
        if (responseData != null) {
            if (responseData.isSuccessPlatform()) {
                getSendCodeResult().postValue(responseData);
            } else {
                // Maps the response's result code to a message key through ErrorCodes and
                // translates it through the session before showing it.
                showError(AppSession.getInstance().translate(ErrorCodes.getMessageKey(responseData.getResult())));
            }
        }
    }

    /**
     * The throwable is discarded; the user sees the fixed verification-error string.
     */
    private void onSendCodeError(Throwable throwable) {
        setLoading(false);
        showError(getApplication().getString(R.string.text_verfication_error));
    }

    private void requestVerify() {
        setLoading(true);
        executeRequestWithErrorHandler(ApiClient.getService().verify(), this::onVerifyResponse,
                this::onVerifyError);
    }

    private void onVerifyResponse(ResponseData responseData) {
        setLoading(false);
        if (responseData != null) {
            if (responseData.isSuccessPlatform()) {
                getSendCodeResult().postValue(responseData);
            } else {
                showError(AppSession.getInstance().translate(ErrorCodes.getMessageKey(responseData.getResult())));
            }
        }
    }

    private void onVerifyError(Throwable t) {
        setLoading(false);
        showError(getApplication().getString(R.string.text_verfication_error));
    }

    @Override
    protected void showError(String errorMessage) {
        // The message travels in the data slot of the ApiResult rather than as a message resource,
        // since it is already a ready-made string.
        getErrorState().postValue(new Resource<>(ApiResult.builder()
                .setCode(8)
                .setTitle(R.string.text_verfication_error)
                .setData(errorMessage)
                .build()));
    }

    public MutableLiveData<ResponseData> getSendCodeResult() {
        if (sendCodeResult == null) {
            sendCodeResult = new MutableLiveData<>();
        }
        return sendCodeResult;
    }

    /**
     * Loading is set here and again inside the chosen request method; any type other than 2 or 3
     * starts no request.
     */
    public void performAction(int type) {
        setLoading(true);
        if (type == 2) {
            requestSendCode();
        } else if (type == 3) {
            requestVerify();
        }
    }

    @Override
    public void removeObservers(LifecycleOwner viewLifecycleOwner) {
        super.removeObservers(viewLifecycleOwner);
        getSendCodeResult().removeObservers(viewLifecycleOwner);
    }
}

/*
 * Extends the send-code and verify pair with an email-or-phone flow and keeps the two flows on
 * separate LiveData. performAction with type 2 or 3 calls the plain send-code or verify endpoint
 * and reports success on codeResult. submit with type 2 or 3 sends a code to an email or phone, or
 * verifies a typed code, through a VerifyEmailPhoneRequest, and reports success on
 * emailPhoneResult. Each request sets loading before it starts, and each handler clears it first.
 * Failures become code-8 results titled with the verification-error string, either through
 * showError or by building the ApiResult and passing it to postError.
 */
package com.selvetia.totogaming.application.myprofile.verify;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import api.ApiClient;

import com.selvetia.totogaming.application.authentication.registration.BaseUserViewModel;
import com.selvetia.totogaming.model.rest.data.request.account.verification.VerifyEmailPhoneRequest;
import com.selvetia.totogaming.model.rest.data.response.ResponseData;
import com.loboki.sport.R;

import app.core.AppSession;

import repository.AccountRepository;
import repository.SessionRepository;
import repository.SettingsRepository;

import app.util.ApiResult;
import app.util.ErrorCodes;
import app.util.NoOpLogger;

import resource.Resource;

public final class VerifyViewModel extends BaseUserViewModel {

    /**
     * Success payloads of the send-code and verify requests started by performAction.
     */
    private MutableLiveData<ResponseData> codeResult;
    /**
     * Success payloads of the email or phone requests started by submit; both of their success
     * branches post here.
     */
    private MutableLiveData<ResponseData> emailPhoneResult;

    public VerifyViewModel(Application application,
                           AccountRepository accountRepository,
                           SessionRepository sessionRepository,
                           SettingsRepository settingsRepository) {
        super(application, accountRepository, sessionRepository, settingsRepository);
    }

    /**
     * The same request type carries the code here and the email or phone in sendEmailPhoneCode.
     */
    private void verifyEmailPhone(String code) {
        setLoading(true);

        executeRequestWithErrorHandler(ApiClient.getService().verifyEmailPhone(new VerifyEmailPhoneRequest(code)),
                this::onVerifyEmailPhoneResponse,
                this::onVerifyEmailPhoneError);
    }

    private void sendEmailPhoneCode(String emailPhone) {
        setLoading(true);

        executeRequestWithErrorHandler(ApiClient.getService().sendEmailPhoneCode(new VerifyEmailPhoneRequest(emailPhone)),
                this::onSendEmailPhoneCodeResponse,
                this::onSendEmailPhoneCodeError);
    }

    private void onVerifyEmailPhoneResponse(ResponseData responseData) {
        setLoading(false);
        if (responseData != null) {
            if (responseData.isSuccessPlatform()) {
                getEmailPhoneResult().postValue(responseData);
            } else {
                // Builds the same code-8 result that showError builds, with the translated text in
                // the data slot, but hands it straight to postError.
                postError(ApiResult.builder()
                        .setCode(8)
                        .setTitle(R.string.text_verfication_error)
                        .setData(AppSession.getInstance().translate(ErrorCodes.getMessageKey(responseData.getResult())))
                        .build());
            }
        }
    }

    private void onVerifyEmailPhoneError(Throwable t) {
        setLoading(false);
        // Shows the throwable's own message, unlike the other error handlers, which show a fixed
        // string; one with no message shows that fixed string too.
        showError(t.getMessage() != null ? t.getMessage() : getApplication().getString(R.string.text_verfication_error));
    }

    /**
     * Logs the localized message as a warning, then shows the fixed error string rather than the
     * throwable's message.
     */
    private void onSendEmailPhoneCodeError(Throwable t) {
        setLoading(false);
        NoOpLogger.logWarning(t.getLocalizedMessage());
        showError(getApplication().getString(R.string.text_verfication_error));
    }

    private void onSendEmailPhoneCodeResponse(ResponseData responseData) {
        setLoading(false);
        if (responseData != null) {
            if (responseData.isSuccessPlatform()) {
                getEmailPhoneResult().postValue(responseData);
            } else {
                postError(ApiResult.builder()
                        .setCode(8)
                        .setTitle(R.string.text_verfication_error)
                        .setData(AppSession.getInstance().translate(ErrorCodes.getMessageKey(responseData.getResult())))
                        .build());
            }
        }
    }

    private void requestSendCode() {
        setLoading(true);
        executeRequestWithErrorHandler(ApiClient.getService().sendCode(), this::onSendCodeResponse,
                this::onSendCodeError);
    }

    /**
     * Posts to codeResult, not emailPhoneResult, so only performAction's observers see it.
     */
    private void onSendCodeResponse(ResponseData responseData) {
        setLoading(false);
        if (responseData != null) {
            if (responseData.isSuccessPlatform()) {
                getCodeResult().postValue(responseData);
            } else {
                showError(AppSession.getInstance().translate(ErrorCodes.getMessageKey(responseData.getResult())));
            }
        }
    }

    private void onSendCodeError(Throwable throwable) {
        setLoading(false);
        NoOpLogger.logWarning(throwable.getLocalizedMessage());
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
                getCodeResult().postValue(responseData);
            } else {
                // Unlike the other non-success branches, this one translates the response's own
                // message rather than a key looked up from its result code.
                showError(AppSession.getInstance().translate(responseData.getMessage()));
            }
        }
    }

    private void onVerifyError(Throwable t) {
        setLoading(false);
        NoOpLogger.logWarning(t.getLocalizedMessage());
        showError(getApplication().getString(R.string.text_verfication_error));
    }

    @Override
    protected void showError(String errorMessage) {
        getErrorState().postValue(new Resource<>(ApiResult.builder()
                .setCode(8)
                .setTitle(R.string.text_verfication_error)
                .setData(errorMessage)
                .build()));
    }

    public MutableLiveData<ResponseData> getCodeResult() {
        if (codeResult == null) {
            codeResult = new MutableLiveData<>();
        }
        return codeResult;
    }

    /**
     * Type 2 sends a code and type 3 verifies; any other value starts no request.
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
        // Besides the base observers, this detaches only those on codeResult.
        super.removeObservers(viewLifecycleOwner);
        getCodeResult().removeObservers(viewLifecycleOwner);
    }

    public MutableLiveData<ResponseData> getEmailPhoneResult() {
        if (emailPhoneResult == null) {
            emailPhoneResult = new MutableLiveData<>();
        }
        return emailPhoneResult;
    }

    /**
     * The string is passed as the emailPhone argument for type 2 and as the verification code for
     * type 3; any other type starts no request.
     */
    public void submit(int type, String code) {
        setLoading(true);
        if (type == 2) {
            sendEmailPhoneCode(code);
        } else if (type == 3) {
            verifyEmailPhone(code);
        }
    }
}

/*
 * Sends the old and new passwords to the change-password endpoint and turns the reply into UI
 * state. On success it posts a code-4 result with the success message to the error-state LiveData,
 * updates the stored password of the first device account of the app's type, and emits true on
 * passwordChanged. On failure it posts a code-8 result with the wrong-password message, and
 * passwordChanged does not fire.
 */
package com.selvetia.totogaming.application.myprofile.change.password;

import android.accounts.AccountManager;
import android.app.Application;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import api.ApiClient;

import com.selvetia.totogaming.base.viewmodel.BaseViewModel;
import com.selvetia.totogaming.model.rest.data.request.account.ChangePasswordRequest;
import com.selvetia.totogaming.model.rest.data.response.ResponseData;
import com.loboki.sport.R;

import resource.Resource;

import app.util.ApiResult;

public final class ChangePasswordViewModel extends BaseViewModel {

    private MutableLiveData<Boolean> passwordChanged;

    public ChangePasswordViewModel(Application application) {
        super(application);
    }

    /**
     * Both values are converted with toString() for the request, while the new password's
     * CharSequence is kept for the account update in the callback.
     */
    void changePassword(CharSequence oldPassword, CharSequence newPassword) {
        setLoading(true);
        executeRequest(ApiClient.getService().changePassword(new ChangePasswordRequest(oldPassword.toString(), newPassword.toString())),
                changeResult -> handleChangeResult(newPassword, changeResult));
    }

    private void handleChangeResult(CharSequence newPassword, ResponseData changeResult) {
        setLoading(false);
        if (changeResult.isSuccess() || changeResult.isSuccessPlatform()) {
            getErrorState().postValue(new Resource<>(ApiResult.builder()
                    .setTitle(R.string.label_change_password)
                    .setMessage(R.string.success_message)
                    .setCode(4)
                    .build()));

            // Keeps the password stored for the device account in sync
            AccountManager accountManager = AccountManager.get(getApplication());
            // Only the first matching account is updated; with no such account the change still
            // counts and passwordChanged still fires.
            if (accountManager.getAccountsByType("com.loboki.sport").length > 0) {
                accountManager.setPassword(accountManager.getAccountsByType("com.loboki.sport")[0], newPassword.toString());
            }
            getPasswordChanged().postValue(true);
        } else {
            getErrorState().postValue(new Resource<>(ApiResult.builder()
                    .setTitle(R.string.label_change_password)
                    .setMessage(R.string.error_message_wrong_password)
                    .setCode(8)
                    .build()));
        }

    }

    /**
     * Created lazily, so the fragment's observer and the result callback share one instance
     * whichever touches it first.
     */
    MutableLiveData<Boolean> getPasswordChanged() {
        if (passwordChanged == null) {
            passwordChanged = new MutableLiveData<>();
        }
        return passwordChanged;
    }

    @Override
    public void removeObservers(LifecycleOwner owner) {
        super.removeObservers(owner);
        getPasswordChanged().removeObservers(owner);
    }
}

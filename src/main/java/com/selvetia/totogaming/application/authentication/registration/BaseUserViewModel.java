/*
 * Common parent for the account view models; the factory builds subclasses reflectively, so each
 * one must keep this four-argument constructor.
 */
package com.selvetia.totogaming.application.authentication.registration;

import android.app.Application;

import com.selvetia.totogaming.base.viewmodel.BaseViewModel;

import repository.AccountRepository;
import repository.SessionRepository;
import repository.SettingsRepository;

/**
 * Base of the view models of the user's account, created through UserViewModelFactory with the
 * program's repositories.
 */
public class BaseUserViewModel extends BaseViewModel {

    /**
     * The parameter order must match the one UserViewModelFactory looks up: application, account,
     * session, settings.
     */
    public BaseUserViewModel(Application application,
                             AccountRepository accountRepository,
                             SessionRepository sessionRepository,
                             SettingsRepository settingsRepository) {
        super(application);
    }
}

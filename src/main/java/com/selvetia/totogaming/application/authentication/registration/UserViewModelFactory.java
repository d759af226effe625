/*
 * Reflective view model factory. create reads the application from the creation extras and calls
 * the model class's public constructor that takes it plus the three repositories held here. Every
 * view model it makes therefore shares the same repository instances.
 */
package com.selvetia.totogaming.application.authentication.registration;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import repository.AccountRepository;
import repository.SessionRepository;
import repository.SettingsRepository;

/**
 * Creates the view models whose constructors take the application and the three repositories;
 * holds the program's one instance of each repository. The application comes from the screen's
 * creation extras.
 */
public final class UserViewModelFactory implements ViewModelProvider.Factory {

    private static UserViewModelFactory instance;

    private final AccountRepository accountRepository = new AccountRepository();
    private final SessionRepository sessionRepository = new SessionRepository();
    private final SettingsRepository settingsRepository = new SettingsRepository();

    /**
     * Made lazily on the first call; the repositories are created with it, once for the program.
     */
    public static UserViewModelFactory getInstance() {
        if (instance == null) {
            instance = new UserViewModelFactory();
        }
        return instance;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass, @NonNull CreationExtras extras) {
        Application application = extras.get(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY);
        try {
            // Only a public constructor with exactly these parameter types is found; a class
            // without one, or a constructor that throws, ends in an IllegalArgumentException
            // carrying the class name.
            return modelClass.getConstructor(Application.class, AccountRepository.class, SessionRepository.class, SettingsRepository.class)
                    .newInstance(application, accountRepository, sessionRepository, settingsRepository);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(modelClass.getName(), e);
        }
    }
}

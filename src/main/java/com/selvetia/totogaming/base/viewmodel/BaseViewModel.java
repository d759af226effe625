/*
 * Base for the app's view models: it lazily creates LiveData holders for loading, error, snackbar,
 * badge, no-data and navigation states that a host screen observes, and turns failures into
 * ApiResult resources on the error holder. Rx requests started through executeRequest deliver
 * their results on the Android main thread and are kept in one CompositeDisposable, which
 * onCleared disposes. The default error path only ends loading and logs.
 */
package com.selvetia.totogaming.base.viewmodel;

import android.app.Application;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.core.AppSession;

import app.util.ApiResult;
import app.util.NoOpLogger;

import java.net.UnknownHostException;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.functions.Consumer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import resource.Resource;

public class BaseViewModel extends AndroidViewModel {

    /**
     * Each holder is created on first access by its getter, so code must go through the getters
     * rather than the fields.
     */
    private MutableLiveData<Resource<ApiResult>> errorState;
    private MutableLiveData<Boolean> loadingState;
    private MutableLiveData<Pair<Boolean, ViewGroup>> snackbarState;
    private MutableLiveData<Integer> badgeCountState;
    private MutableLiveData<Boolean> noDataState;
    private MutableLiveData<Integer> navigationState;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public BaseViewModel(Application application) {
        super(application);
    }

    /**
     * Default error consumer for executeRequest; it posts nothing to the error state.
     */
    private void handleApiError(final Throwable t) {
        setLoading(false);
        NoOpLogger.logWarning("Api Error: " + t.getMessage());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing cancels requests still running, so their consumers do not run after the view
        // model is cleared.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * @return Host activity live data for "snackbar"
     */
    public MutableLiveData<Pair<Boolean, ViewGroup>> getSnackbarState() {
        if (snackbarState == null) {
            snackbarState = new MutableLiveData<>();
        }
        return snackbarState;

    }

    /**
     * @return Host activity live data for "loading"
     */
    public MutableLiveData<Boolean> getLoadingState() {
        if (loadingState == null) {
            loadingState = new MutableLiveData<>();
        }
        return loadingState;
    }

    /**
     * @return Host activity live data for "badge"
     */
    public MutableLiveData<Integer> getBadgeCountState() {
        if (badgeCountState == null) {
            badgeCountState = new MutableLiveData<>();
        }
        return badgeCountState;
    }

    /**
     * @return Host activity live data for "error"
     */
    public MutableLiveData<Resource<ApiResult>> getErrorState() {
        if (errorState == null) {
            errorState = new MutableLiveData<>();
        }
        return errorState;
    }

    /**
     * @return Host activity live data for data is empty
     */
    public MutableLiveData<Boolean> getNoDataState() {
        if (noDataState == null) {
            noDataState = new MutableLiveData<>();
        }
        return noDataState;
    }

    /**
     * @return Host activity live data for the id of the screen to open
     */
    public MutableLiveData<Integer> getNavigationLiveData() {
        if (navigationState == null) {
            navigationState = new MutableLiveData<>();
        }
        return navigationState;
    }

    protected void showError(String message) {
        // The original message is translated through AppSession, then posted with code 8, logged
        // and printed as a stack trace holding both texts.
        final String translate = AppSession.getInstance().translate(message);

        postError(ApiResult.builder()
                .setCode(8)
                .setMessage(translate)
                .build());

        NoOpLogger.logWarning("Error:" + translate);
        new Exception(String.format("%s (%s)", message, translate)).printStackTrace();
    }

    protected void postError(ApiResult apiResult) {
        // LiveData.setValue must run on the main thread, so postError and setLoading are meant for
        // main-thread callers such as the consumers of executeRequest.
        getErrorState().setValue(new Resource<>(apiResult));
    }

    /**
     * Posts a no-connection error, or shows the error message
     *
     * @param throwable exception
     * @param retry     retry value passed with the no-connection error
     * @param callback  data passed with the no-connection error
     */
    protected void handleError(Throwable throwable, String retry, Object callback) {
        // Only UnknownHostException is treated as no connection and posted with code 6 plus retry
        // and callback; any other throwable goes through showError with its message.
        if (throwable instanceof UnknownHostException) {
            postError(ApiResult.builder()
                    .setCode(6)
                    .setRetry(retry)
                    .setData(callback)
                    .build());
        } else {
            showError(throwable.getMessage());
        }
    }

    /**
     * Runs the call with the default error handler
     *
     * @param apiCall  call to run
     * @param onNonErr success consumer
     * @param <T>      result type
     */
    protected <T> void executeRequest(Single<T> apiCall, Consumer<? super T> onNonErr) {
        executeRequestWithErrorHandler(apiCall, onNonErr, this::handleApiError);
    }

    protected <T> void executeRequestWithErrorHandler(Single<T> apiCall, Consumer<? super T> onNonErr, Consumer<? super Throwable> onErr) {
        // RxJavaPlugins holds one global handler, so every call replaces it, and undeliverable
        // errors anywhere in the app then go to NoOpLogger.logObject.
        RxJavaPlugins.setErrorHandler(NoOpLogger::logObject);
        // observeOn moves both consumers onto the main thread, where the LiveData setters they may
        // call must run.
        addDisposable(apiCall.observeOn(AndroidSchedulers.mainThread()).subscribe(onNonErr, onErr));
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void removeObservers(LifecycleOwner owner) {
        // Removes the owner from the loading, error, no-data and badge holders, creating any of
        // them that does not exist yet.
        getLoadingState().removeObservers(owner);
        getErrorState().removeObservers(owner);
        getNoDataState().removeObservers(owner);
        getBadgeCountState().removeObservers(owner);
    }

    protected void setLoading(boolean loading) {
        getLoadingState().setValue(loading);
    }
}

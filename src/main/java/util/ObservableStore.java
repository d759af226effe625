/*
 * Adds only addObserver, another name for LiveData.observeForever; setValue, postValue and
 * removeObserver are inherited unchanged.
 */
package util;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * A value that observers added here hear about each time it is set, without a lifecycle; they
 * must be removed with removeObserver. Use on the main thread.
 */
public class ObservableStore<T> extends MutableLiveData<T> {

    public void addObserver(Observer<T> observer) {
        observeForever(observer);
    }
}

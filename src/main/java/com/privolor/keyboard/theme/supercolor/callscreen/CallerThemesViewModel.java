/*
 * ViewModel holding a BehaviorSubject and an optional CompositeDisposable, disposing the composite
 * when the ViewModel is cleared.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

public class CallerThemesViewModel extends AndroidViewModel {

    private BehaviorSubject themesSubject = BehaviorSubject.create();
    private CompositeDisposable disposables;


    public CallerThemesViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // disposables stays null unless assigned, so clearing without subscriptions skips
        // disposal.
        if (disposables != null) {
            disposables.dispose();
        }
    }
}

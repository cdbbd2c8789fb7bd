/*
 * ViewModel that doubles as a LifecycleObserver: its ON_CREATE, ON_RESUME and ON_DESTROY callbacks
 * fire only after an instance is added to a Lifecycle, and, like onCleared, they add no behavior.
 */
package com.alsania.mvvm.viewModel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {

    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}

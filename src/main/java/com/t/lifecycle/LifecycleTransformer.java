/*
 * Ends any stream it is composed onto as soon as a given lifecycle observable emits. Instances
 * compare and hash by that observable, so two transformers built over the same observable are
 * equal.
 */
package com.t.lifecycle;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import com.t.lifecycle.util.Preconditions;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class LifecycleTransformer<T> implements ObservableTransformer<T, T> {

    final Observable<?> observable;

    LifecycleTransformer(Observable<?> observable) {
        // A null observable fails here, at construction, instead of later at subscription.
        this.observable = Preconditions.checkNotNull(observable, "observable == null");
    }



    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // Any item from observable disposes upstream and completes downstream; an error from
        // observable reaches downstream as an error.
        return upstream.takeUntil(observable);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LifecycleTransformer that = (LifecycleTransformer) o;

        return observable.equals(that.observable);

    }

    @Override
    public int hashCode() {
        return observable.hashCode();
    }

    @Override
    public String toString() {
        return "LifecycleTransformer{" +
                "observable=" + observable +
                '}';
    }
}

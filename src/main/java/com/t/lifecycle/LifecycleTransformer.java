package com.t.lifecycle;

import g.a.f_2;
import g.a.i_2;
import g.a.j_2;

import com.t.lifecycle.util.Preconditions;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Wraps one non-null f_2 and applies it to every upstream stream, so equality depends only on that
 * observable.
 */
@ParametersAreNonnullByDefault
public final class LifecycleTransformer<T> implements j_2 {

    final f_2<?> observable;

    LifecycleTransformer(f_2<?> observable) {
        // A null observable fails here with NullPointerException "observable == null", not later
        // in a.
        this.observable = Preconditions.checkNotNull(observable, "observable == null");
    }



    @Override
    public i_2 a(f_2 upstream) {
        return upstream.A(observable);
    }

    /**
     * Two transformers over equal observables compare equal, which keeps equals consistent with
     * hashCode below.
     */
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

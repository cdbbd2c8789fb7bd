/*
 * Callbacks for RxLifecycle's corresponding-event path: outsideLifecycleError turns
 * OutsideLifecycleException into true and rethrows anything else, and truthy then passes only
 * true, so that exception ends the bound stream.
 */
package com.t.lifecycle;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

final class LifecycleFunctions {

    static final Function<Throwable, Boolean> outsideLifecycleError = new Function<Throwable, Boolean>() {
        @Override
        public Boolean apply(Throwable throwable) throws Exception {
            if (throwable instanceof OutsideLifecycleException) {
                return true;
            } else {
                Exceptions.propagate(throwable);
                // Unreachable, because propagate always throws; it lets the method compile without
                // a return value.
                throw null;
            }
        }
    };

    static final Predicate<Boolean> truthy = new Predicate<Boolean>() {
        @Override
        public boolean test(Boolean shouldComplete) throws Exception {
            return shouldComplete;
        }
    };
}

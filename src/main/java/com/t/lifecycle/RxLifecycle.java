/*
 * Builds LifecycleTransformers from a stream of lifecycle events. bindUntilEvent ends the bound
 * stream when one given event arrives. bindUntilCorrespondingEvent maps the first event through
 * correspondingEvents to the event that must end the stream, then waits for it. Both paths end in
 * bind.
 */
package com.t.lifecycle;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import com.t.lifecycle.util.Preconditions;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nonnull;

public class RxLifecycle {

    @CheckReturnValue
    @Nonnull
    public static <T, R> LifecycleTransformer<T> bind(@Nonnull Observable<R> lifecycle) {
        return new LifecycleTransformer<T>(lifecycle);
    }

    @CheckReturnValue
    @Nonnull
    public static <T, R> LifecycleTransformer<T> bindUntilCorrespondingEvent(@Nonnull Observable<R> lifecycle, @Nonnull final Function<R, R> correspondingEvents) {
        Preconditions.checkNotNull(lifecycle, "lifecycle == null");
        Preconditions.checkNotNull(correspondingEvents, "correspondingEvents == null");
        // share gives the take(1) and skip(1) branches in shouldCompleteOn one subscription to
        // lifecycle instead of one each.
        return bind(shouldCompleteOn(lifecycle.share(), correspondingEvents));
    }

    @CheckReturnValue
    @Nonnull
    public static <T, R> LifecycleTransformer<T> bindUntilEvent(@Nonnull Observable<R> lifecycle, @Nonnull final R event) {
        Preconditions.checkNotNull(lifecycle, "lifecycle == null");
        Preconditions.checkNotNull(event, "event == null");
        // No share here, since takeUntilEvent subscribes to lifecycle only once.
        return bind(takeUntilEvent(lifecycle, event));
    }

    private static <R> Observable<Boolean> shouldCompleteOn(Observable<R> sharedLifecycle, Function<R, R> correspondingEvents) {
        // If correspondingEvents maps CREATE to DESTROY, a first event CREATE becomes DESTROY;
        // later START and STOP compare false and are filtered out, and DESTROY yields true, which
        // ends the bound stream.
        return Observable.combineLatest(
                // Emit when the first event happens
                sharedLifecycle.take(1L).map(correspondingEvents),

                sharedLifecycle.skip(1L),

                // Only emit if both events happen
                new BiFunction<R, R, Boolean>() {
                    @Override
                    public Boolean apply(R r, R r2) throws Exception {
                        // r is the mapped target and r2 each later event, so the event type needs
                        // value equality.
                        return r2.equals(r);
                    }
                }
        )
                .onErrorReturn(LifecycleFunctions.outsideLifecycleError)
                .filter(LifecycleFunctions.truthy);
    }

    private static <R> Observable<R> takeUntilEvent(Observable<R> sharedLifecycle, final R event) {
        return sharedLifecycle.filter(new Predicate<R>() {
            @Override
            public boolean test(R r) throws Exception {
                // Passes each occurrence of event; the first one is enough for takeUntil to end
                // the stream.
                return r.equals(event);
            }
        });
    }
}

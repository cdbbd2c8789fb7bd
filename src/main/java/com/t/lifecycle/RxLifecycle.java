package com.t.lifecycle;

import g.a.f_2;
import g.a.q.b_2;
import g.a.q.d_2;
import g.a.q.e_2;

import com.t.lifecycle.util.Preconditions;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nonnull;

public class RxLifecycle {

    @CheckReturnValue
    @Nonnull
    public static <T, R> LifecycleTransformer<T> bind(@Nonnull f_2<R> lifecycle) {
        return new LifecycleTransformer<T>(lifecycle);
    }

    @CheckReturnValue
    @Nonnull
    public static <T, R> LifecycleTransformer<T> bindUntilCorrespondingEvent(@Nonnull f_2<R> lifecycle, @Nonnull final d_2<R, R> correspondingEvents) {
        Preconditions.checkNotNull(lifecycle, "lifecycle == null");
        Preconditions.checkNotNull(correspondingEvents, "correspondingEvents == null");
        return bind(shouldCompleteOn(lifecycle.t(), correspondingEvents));
    }

    @CheckReturnValue
    @Nonnull
    public static <T, R> LifecycleTransformer<T> bindUntilEvent(@Nonnull f_2<R> lifecycle, @Nonnull final R event) {
        // Both arguments are checked before any stream is built, so a null fails at call time with
        // NullPointerException.
        Preconditions.checkNotNull(lifecycle, "lifecycle == null");
        Preconditions.checkNotNull(event, "event == null");
        return bind(takeUntilEvent(lifecycle, event));
    }

    /**
     * Errors pass through outsideLifecycleError and results through truthy, so only true values
     * mark completion. Any error other than OutsideLifecycleException still propagates.
     */
    private static <R> f_2<Boolean> shouldCompleteOn(f_2<R> sharedLifecycle, d_2<R, R> correspondingEvents) {
        return f_2.f(
                // Emit when the first event happens
                sharedLifecycle.z(1L).o(correspondingEvents),

                sharedLifecycle.w(1L),

                // Only emit if both events happen
                new b_2<R, R, Boolean>() {
                    @Override
                    public Boolean a(R r, R r2) throws Exception {
                        // True only when both values are equal; a null r2 throws
                        // NullPointerException here.
                        return r2.equals(r);
                    }
                }
        )
                .r(LifecycleFunctions.outsideLifecycleError)
                .l(LifecycleFunctions.truthy);
    }

    /**
     * Matches values against event with equals; event was checked for null in bindUntilEvent.
     */
    private static <R> f_2<R> takeUntilEvent(f_2<R> sharedLifecycle, final R event) {
        return sharedLifecycle.l(new e_2<R>() {
            @Override
            public boolean a(R r) throws Exception {
                // A null lifecycle value r throws NullPointerException here.
                return r.equals(event);
            }
        });
    }
}

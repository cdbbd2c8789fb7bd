/*
 * Kotlin one-argument function kept as one shared instance. It casts its argument to Boolean,
 * passes it to JinshanPushFragment.onBooleanResult and returns it unchanged.
 */
package com.alsania.show.fragment;

public final class BooleanCallback implements kotlin.jvm.functions.Function1<Object, Object> {
    public static final BooleanCallback INSTANCE = new BooleanCallback();

    private BooleanCallback() {
    }

    @Override
    public final Object invoke(Object o) {
        Boolean res = (Boolean) o;
        JinshanPushFragment.onBooleanResult(res);
        return res;
    }
}

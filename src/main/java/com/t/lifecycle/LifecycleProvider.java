/*
 * Contract for sources that hand out a LifecycleTransformer for their lifecycle.
 */
package com.t.lifecycle;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nonnull;

public interface LifecycleProvider<E> {


    @CheckReturnValue
    @Nonnull
    <T> LifecycleTransformer<T> bindToLifecycle();
}

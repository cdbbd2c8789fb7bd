/*
 * IllegalStateException that LifecycleFunctions.outsideLifecycleError maps to true instead of
 * rethrowing.
 */
package com.t.lifecycle;

import javax.annotation.Nullable;

public class OutsideLifecycleException extends IllegalStateException {

    public OutsideLifecycleException(@Nullable String detailMessage) {
        super(detailMessage);
    }
}

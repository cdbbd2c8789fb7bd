package com.t.lifecycle;

import g.a.q.d_2;
import g.a.q.e_2;

final class LifecycleFunctions {

    /**
     * An OutsideLifecycleException becomes true, so the stream is treated as complete, not failed.
     * Any other error goes to g.a.p.b_2.a, and if that returns, throw null raises
     * NullPointerException.
     */
    static final d_2<Throwable, Boolean> outsideLifecycleError = new d_2<Throwable, Boolean>() {
        @Override
        public Boolean apply(Throwable throwable) throws Exception {
            if (throwable instanceof OutsideLifecycleException) {
                return true;
            } else {
                g.a.p.b_2.a(throwable);
                throw null;
            }
        }
    };

    /**
     * Passes only true values on; a null Boolean would throw NullPointerException on unboxing.
     */
    static final e_2<Boolean> truthy = new e_2<Boolean>() {
        @Override
        public boolean a(Boolean shouldComplete) throws Exception {
            return shouldComplete;
        }
    };
}

/*
 * Holds two values of independent types as a mutable, serializable pair.
 */
package com.galvavik.core.domain;

import java.io.Serializable;

public class Pair<T, D> implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized pairs readable after recompiling, as
     * long as the fields stay compatible.
     */
    private static final long serialVersionUID = -4867065045144176286L;

    private T val1;

    private D val2;

    public Pair(T val1, D val2) {
        this.val1 = val1;
        this.val2 = val2;
    }

    /**
     * Lets the compiler infer T and D from the arguments, e.g. Pair.of(1L, "a") yields Pair<Long,
     * String>.
     */
    public static <T, D> Pair<T, D> of(T val1, D val2) {
        return new Pair<T, D>(val1, val2);
    }

    public T getVal1() {
        return val1;
    }

    public D getVal2() {
        return val2;
    }

    public void setVal1(T val1) {
        this.val1 = val1;
    }

    public void setVal2(D val2) {
        this.val2 = val2;
    }
}

/*
 * Returns arg, or throws NullPointerException carrying message when arg is null.
 */
package com.t.lifecycle.util;

import java.util.Objects;

public final class Preconditions {


    public static <T> T checkNotNull(T arg, String message) {
        return Objects.requireNonNull(arg, message);
    }

}

/*
 * Stand-in for an internal interface of the one-key phone login SDK, kept under the SDK's own
 * obfuscated name (com.mobile.auth.ae.c_2), which no registry serves: an operation on a batch of
 * token records.
 */
package com.mobile.auth.ae;

import java.util.List;

public interface c_2<T> {
    boolean a(List<T> dataList);
}

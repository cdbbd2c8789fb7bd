package com.example.adapter.list;

import java.util.List;

/**
 * Both methods are final and throw on every call.
 */
public abstract class ListIndexer<T> {
    // Always throws a NullPointerException.
    public final int getItemAt(int position) {
        throw null;
    }

    // Always throws a NullPointerException.
    public final int findPosition(List<T> arrays, final int categoryIndex) {
        throw null;
    }
}

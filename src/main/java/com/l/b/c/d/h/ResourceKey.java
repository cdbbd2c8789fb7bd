/*
 * Immutable name-and-flag pair with no equals or hashCode, so maps and lists that hold keys match
 * them by object identity.
 */
package com.l.b.c.d.h;

/**
 * Names one parameter of the effects module tree. A stateful key changes which modules the tree
 * holds, so setting it makes the tree rebuild its children. Keys are compared by identity; use
 * the one KeyFactory returns for a name.
 */
public class ResourceKey {
    private final String name;
    private final boolean stateful;

    /**
     * Package-private, so keys are made inside this package, as KeyFactory does.
     */
    ResourceKey(String name, boolean stateful) {
        this.name = name;
        this.stateful = stateful;
    }

    public String getName() {
        return name;
    }

    public boolean isStateful() {
        return stateful;
    }

    @Override
    public String toString() {
        // Prints, e.g., ResourceKey{blur, stateful}.
        return "ResourceKey{" + name + (stateful ? ", stateful" : "") + "}";
    }
}

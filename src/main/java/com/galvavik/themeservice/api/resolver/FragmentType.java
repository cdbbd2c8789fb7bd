/*
 * Kinds of message fragment; of matches names case-insensitively and falls back to Text for
 * unknown or null input.
 */
package com.galvavik.themeservice.api.resolver;

public enum FragmentType {

    Text, Url, Image, RandomImage, Animation, Param;

    public static FragmentType of(String type) {
        for (final FragmentType t : FragmentType.values()) {
            if (t.name().equalsIgnoreCase(type)) {
                return t;
            }
        }
        return Text;
    }
}

/*
 * Turns a resolved message into a formatted string; HTMLMessageFormat renders it as HTML.
 */
package com.galvavik.themeservice.api.resolver;

public interface MessageFormat {
    public String format(final ResolvedMessage resolvedMessage);
}

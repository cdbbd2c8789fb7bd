/*
 * Supplies resources: lists for part values and styles, single objects for templates.
 */
package com.galvavik.themeservice.api.resolver;

import java.util.List;

public interface ResourceProvider {
    List<Object> getResource(String resource, Object parameters);

    Object getResource(String resource);
}

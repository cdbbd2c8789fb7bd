/*
 * Resolves message templates into flat lists of fragments ready for a MessageFormat. A template is
 * looked up by key through the ResourceProvider, and each of its parts is expanded against the
 * caller's parameters. Nested parts recurse with sub-maps taken from those parameters, and styles
 * are looked up per theme, falling back to the default theme. The fragments are then renumbered in
 * order and wrapped in a ResolvedMessage with the template's region. The resource provider must be
 * set before any resolve call.
 */
package com.galvavik.themeservice.api.resolver;

import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.domain.MessagePart;
import com.galvavik.themeservice.domain.MessageTemplateDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageResolver {

    /**
     * Serves as the default theme name, both when callers give no theme and for the fallback style
     * lookup.
     */
    private static final String DEFAULT_STYLE = "default";
    private static final String TEMPLATE_PROPERTY_NAME = "templates";
    private ResourceProvider resourceProvider;

    @SuppressWarnings("unchecked")
    private List<ResolvedMessage.Fragment> resolveMessagePart(final MessagePart messagePart, final Map<String, Object> parameters, final String theme) {
        final List<ResolvedMessage.Fragment> result = new ArrayList();

        // try to see if it is a nested message
        if ("NestedParts".equalsIgnoreCase(messagePart.getType()) && messagePart.getNestedParts() != null
                && messagePart.getValue().startsWith("$")) {
            // A nested part names a parameter after the $. A list value applies every nested part
            // to each element map in turn, and a map value applies them once. Example: $items
            // holding two maps, with parts p1 and p2, yields p1 and p2 for the first map, then p1
            // and p2 for the second. Any other value yields nothing.
            Object val = null;
            // Any exception, such as a list element that is not a map, is swallowed; fragments
            // added before it stay in the result.
            try {
                val = parameters.get(messagePart.getValue().substring(1));
                if (val instanceof List) {
                    final List<Map<String, Object>> paramList = (List<Map<String, Object>>) parameters.get(messagePart.getValue().substring(1));
                    for (final Map<String, Object> param : paramList) {
                        for (final MessagePart part : messagePart.getNestedParts()) {
                            result.addAll(resolveMessagePart(part, param, theme));
                        }
                    }
                } else if (val instanceof Map) {
                    final Map<String, Object> param = (Map<String, Object>) val;
                    for (final MessagePart part : messagePart.getNestedParts()) {
                        result.addAll(resolveMessagePart(part, param, theme));
                    }
                }
            } catch (Exception e) {
                //ignore this fragment
            }
        } else {
            // Each entry returned for the value becomes one fragment, so the provider must return
            // a list here; only the first url entry is used.
            final List<Object> fragmentValues = resourceProvider.getResource(messagePart.getValue(), parameters);
            final List<Object> fragmentUrls = resourceProvider.getResource(messagePart.getUrl(), parameters);

            Map<String, List<Object>> extraProperty = null;
            if (!messagePart.keySet().isEmpty()) {
                extraProperty = new HashMap<String, List<Object>>();
                for (final String key : messagePart.keySet()) {
                    // Keys outside the standard part fields are resolved like values, and the
                    // first result is copied onto every fragment. Wrapping the key in pipes stops
                    // partial matches, so a key named ty is not mistaken for type.
                    if ("|seq|type|style|url|images|nestedParts|value|".contains("|" + key + "|")) {
                        continue;
                    }
                    extraProperty.put(key, resourceProvider.getResource(messagePart.get(key).toString(), parameters));
                }
            }

            final Object url = fragmentUrls == null ? null : fragmentUrls.get(0);
            // Example: style title with theme dark gives the query
            // {"res":"styles","cons":{"name":"title", "theme":"dark"}}.
            List<Object> style = resourceProvider.getResource("{\"res\":\"styles\",\"cons\":{\"name\":\"" + messagePart.getStyle() + "\", \"theme\":\"" + theme + "\"}}", parameters);
            // fall back to the default theme when the requested theme has no such style
            if (style == null || (((style instanceof List) && style.size() > 0) && (style.get(0) == null))) {
                style = resourceProvider.getResource("{\"res\":\"styles\",\"cons\":{\"name\":\"" + messagePart.getStyle() + "\", \"theme\":\"" + DEFAULT_STYLE + "\"}}", parameters);
            }

            // Only the first style found is kept; an empty list gives no style.
            final Object s = style == null ? null : ((style instanceof List) ? style.size() > 0 ? style.get(0) : null : style);

            for (final Object value : fragmentValues) {
                final ResolvedMessage.Fragment fragment = new ResolvedMessage.Fragment();
                fragment.setSeq(messagePart.getSeq());
                fragment.setStyle(s);
                fragment.setType(FragmentType.of(messagePart.getType()));
                fragment.setUrl(url);
                fragment.setImages(messagePart.getImages());
                fragment.setValue(value);

                if (extraProperty != null) {
                    for (final String key : extraProperty.keySet()) {
                        fragment.put(key, extraProperty.get(key).get(0));
                    }
                }

                result.add(fragment);
            }
        }

        return result;
    }

    /**
     * Get the resourceProvider
     */
    public ResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    public List<ResolvedMessage> resolve(final Map<String, Object> parameters) {
        return resolve(parameters, DEFAULT_STYLE);
    }

    /**
     * Set the resourceProvider
     */
    public void setResourceProvider(ResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    public List<ResolvedMessage> resolve(final Map<String, Object> parameters, final String theme) {
        final List<ResolvedMessage> result = new ArrayList();
        final Object templates = parameters.get(TEMPLATE_PROPERTY_NAME);
        if (templates != null && templates instanceof List) {
            // Each key in the templates list is resolved in order, and a key with no template adds
            // a null entry; a missing or non-list templates value gives an empty list.
            for (final String messageKey : (List<String>) templates) {
                result.add(resolve(messageKey, parameters, theme));
            }
        }
        return result;
    }

    public ResolvedMessage resolve(final String messageKey, final Map<String, Object> parameters) {
        return resolve(messageKey, parameters, DEFAULT_STYLE);
    }

    public ResolvedMessage resolve(final String messageKey, final Map<String, Object> parameters, final String theme) {
        final Object o = resourceProvider.getResource("{\"res\":\"messageTemplates\",\"cons\":{\"messageKey\":\"" + messageKey + "\"}}");
        if (o == null) return null;
        // The JSON round trip converts the provider's raw object into a MessageTemplateDef.
        final MessageTemplateDef messageTemplate = JsonUtil.fromJson(JsonUtil.toJson(o), MessageTemplateDef.class);
        return resolve(messageTemplate, parameters, theme);
    }

    public ResolvedMessage resolve(final MessageTemplateDef messageTemplateDef, final Map<String, Object> parameters) {
        return resolve(messageTemplateDef, parameters, DEFAULT_STYLE);
    }

    public ResolvedMessage resolve(final MessageTemplateDef messageTemplateDef, final Map<String, Object> parameters, final String theme) {
        final List<ResolvedMessage.Fragment> result = new ArrayList();

        for (final MessagePart part : messageTemplateDef.getMessageParts()) {
            result.addAll(resolveMessagePart(part, parameters, theme));
        }

        // Sequence numbers are reassigned from 0 in output order, replacing each part's seq; three
        // fragments get 0, 1 and 2.
        int i = 0;
        for (final ResolvedMessage.Fragment fragment : result) {
            fragment.setSeq(i++);
        }

        final ResolvedMessage resolvedMessage = new ResolvedMessage();
        resolvedMessage.setFragments(result);
        resolvedMessage.setRegion(messageTemplateDef.getRegion());
        return resolvedMessage;
    }
}

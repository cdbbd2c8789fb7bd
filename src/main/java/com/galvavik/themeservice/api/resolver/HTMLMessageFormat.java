/*
 * Renders a resolved message as an HTML string, one element per fragment in list order. Each
 * fragment's style object is round-tripped through JSON into a StyleDef, whose values become
 * attributes or inline CSS. Text, URLs and image sources are HTML-escaped before they are
 * appended.
 */
package com.galvavik.themeservice.api.resolver;

import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.domain.StyleDef;

public class HTMLMessageFormat implements MessageFormat {

    /**
     * Escapes the five HTML-significant characters and leaves all others as they are;
     * String.valueOf turns null into the text null. Example: a<b & 'c' becomes a&lt;b &amp;
     * &#39;c&#39;. Escaping the apostrophe matters because every attribute written here is
     * single-quoted.
     */
    private static String escapeHtml(final Object val) {
        final String s = String.valueOf(val);
        final StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * A null value writes nothing, so the attribute or CSS property is left out entirely.
     */
    private void appendStyle(final StringBuilder sb, final String format, final Object val) {
        if (val != null) {
            sb.append(String.format(format, escapeHtml(val)));
        }
    }

    @Override
    public String format(ResolvedMessage resolvedMessage) {
        final StringBuilder builder = new StringBuilder();

        for (final ResolvedMessage.Fragment fragment : resolvedMessage.getFragments()) {

            // The JSON round trip turns whatever object the resolver stored as the style into a
            // StyleDef; a missing style gives null, so an empty object is parsed instead.
            final StyleDef parsedStyleDef = JsonUtil.fromJson(JsonUtil.toJson(fragment.getStyle()), StyleDef.class);
            final StyleDef styleDef = parsedStyleDef != null ? parsedStyleDef : JsonUtil.fromJson("{}", StyleDef.class);

            // Param fragments have no case here and add nothing to the output.
            switch (fragment.getType()) {
                // Animation values are appended without escaping.
                case Animation:
                    builder.append(fragment.getValue());
                    break;
                case Image:
                    builder.append("<img ");
                    appendStyle(builder, "width='%s' ", styleDef.getWidth());
                    appendStyle(builder, "height='%s' ", styleDef.getHeight());
                    appendStyle(builder, "style='%s' ", styleDef.getImageStyle());
                    builder.append("src='").append(escapeHtml(fragment.getValue())).append("'/>");
                    break;
                case RandomImage:
                    builder.append("<img ");
                    appendStyle(builder, "width='%s' ", styleDef.getWidth());
                    appendStyle(builder, "height='%s' ", styleDef.getHeight());
                    // The value must be a Number that indexes the images list, so value 2 with
                    // three images picks the third; a missing list or an out-of-range index
                    // throws.
                    builder.append("src='").append(escapeHtml(fragment.getImages().get(((Number) fragment.getValue()).intValue()))).append("'/>");
                    break;
                case Text:
                    builder.append("<span style='");
                    appendStyle(builder, "font-size:%s; ", styleDef.getFontSize());
                    appendStyle(builder, "font-family:%s; ", styleDef.getFontFamily());
                    appendStyle(builder, "color:%s; ", styleDef.getFontColor());
                    appendStyle(builder, "font-weight:%s; ", styleDef.getFontWeight());
                    appendStyle(builder, "font-style:%s; ", styleDef.getFontStyle());
                    builder.append("'>");
                    builder.append(escapeHtml(fragment.getValue()));
                    builder.append("</span>");
                    break;
                case Url:
                    builder.append("<span style='");
                    appendStyle(builder, "font-size:%s; ", styleDef.getFontSize());
                    appendStyle(builder, "font-family:%s; ", styleDef.getFontFamily());
                    appendStyle(builder, "color:%s; ", styleDef.getFontColor());
                    appendStyle(builder, "font-weight:%s; ", styleDef.getFontWeight());
                    appendStyle(builder, "font-style:%s; ", styleDef.getFontStyle());
                    // The href comes from the fragment's url; a null url is escaped to the text
                    // null.
                    builder.append("'><a href='");
                    builder.append(escapeHtml(fragment.getUrl()));
                    builder.append("'>");
                    builder.append(escapeHtml(fragment.getValue()));
                    builder.append("</a></span>");
                    break;
            }
        }

        return builder.toString();
    }
}

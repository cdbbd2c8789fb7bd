/*
 * Holds the outcome of resolving a template: the ordered fragments and the template's region. Each
 * Fragment is a HashMap, so besides the typed accessors it carries any extra keys the resolver
 * copies from the message part.
 */
package com.galvavik.themeservice.api.resolver;

import com.galvavik.themeservice.domain.RegionType;

import java.util.HashMap;
import java.util.List;

public class ResolvedMessage {

    private List<Fragment> fragments;
    private RegionType region;

    public List<Fragment> getFragments() {
        return fragments;
    }

    public RegionType getRegion() {
        return region;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public void setRegion(RegionType region) {
        this.region = region;
    }

    public static class Fragment extends HashMap<String, Object> {

        /**
         * Returns null instead of throwing when the stored value has another type.
         */
        private <T> T get(final String key, final Class<T> clazz) {
            try {
                return clazz.cast(this.get(key));
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Null values are skipped, so setting null leaves any earlier value in place.
         */
        private <T> void set(final String key, final T value) {
            if (value != null) {
                this.put(key, value);
            }
        }

        public List<String> getImages() {
            // The raw List cast does not check that the elements are strings.
            return get("images", List.class);
        }

        public Integer getSeq() {
            return get("seq", Integer.class);
        }

        public Object getStyle() {
            return get("style");
        }

        public FragmentType getType() {
            // A type stored as a plain string rather than as the enum reads back as null.
            return get("type", FragmentType.class);
        }

        public Object getUrl() {
            return get("url");
        }

        public Object getValue() {
            return get("value");
        }

        public void setImages(List<String> images) {
            set("images", images);
        }

        public void setSeq(Integer seq) {
            // Unlike the other setters it puts the value directly, so a null seq is stored.
            this.put("seq", seq);
        }

        public void setStyle(Object style) {
            set("style", style);
        }

        public void setType(FragmentType type) {
            set("type", type);
        }

        public void setUrl(Object url) {
            set("url", url);
        }

        public void setValue(Object value) {
            set("value", value);
        }

        private static final long serialVersionUID = 4072491795845639898L;

    }
}

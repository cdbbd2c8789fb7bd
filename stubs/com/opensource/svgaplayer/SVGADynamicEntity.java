// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves.
// Replacement images for named layers of an animation; kept by key, never drawn.
package com.opensource.svgaplayer;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {
    private final Map<String, String> dynamicImages = new HashMap<>();

    public void setDynamicImage(String url, String forKey) {
        dynamicImages.put(forKey, url);
    }
}

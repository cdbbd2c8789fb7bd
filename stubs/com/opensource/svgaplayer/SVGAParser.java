// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves.
// The parser of SVGA animation files. This stand-in holds no decoder: every parse ends at once
// with ParseCompletion.onError(), so the callers fall back to their no-animation path.
// n(name, callback) decodes an asset by name and r(url, callback) a file at a URL: the short
// names are the ones the app's code calls.
package com.opensource.svgaplayer;

import android.content.Context;

import java.net.URL;

public class SVGAParser {
    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    /** Decodes the asset of this name. */
    public void n(String assetName, ParseCompletion callback) {
        callback.onError();
    }

    /** Decodes the animation at this URL. */
    public void r(URL url, ParseCompletion callback) {
        callback.onError();
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}

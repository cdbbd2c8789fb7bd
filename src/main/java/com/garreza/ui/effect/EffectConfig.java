/*
 * Immutable holder of one prop's setup, read through getters.
 */
package com.garreza.ui.effect;

/**
 * A face prop to put on the live picture: where it was downloaded from, the local prop files, how many
 * faces it applies to, and the prop's id (0 for none).
 */
public class EffectConfig {
    private final String downloadUrl;
    private final String[] propUrls;
    private final int count;
    private final int propId;

    public EffectConfig(String downloadUrl, String[] propUrls, int count, int propId) {
        this.downloadUrl = downloadUrl;
        this.propUrls = propUrls;
        this.count = count;
        this.propId = propId;
    }

    /**
     * Returns the held array itself, so a change made by the caller shows in this config.
     */
    public String[] getPropUrls() {
        return propUrls;
    }

    public String[] getDownloadUrls() {
        // Wraps the single download url in a new one-element array on each call.
        return new String[] {downloadUrl};
    }

    public int getCount() {
        return count;
    }

    public int getPropId() {
        return propId;
    }
}

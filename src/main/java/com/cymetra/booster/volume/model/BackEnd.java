package com.cymetra.booster.volume.model;

/**
 * Config carried by the remote page as JSON, read by Gson: whether ads show, and the package of a
 * newer version (empty when there is none).
 */
public class BackEnd {
    /**
     * Gson fills these by field name, so renaming either field stops the page's JSON from reaching
     * it.
     */
    private boolean adsEnabled;
    private String packageName;

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public String getPackageName() {
        return packageName;
    }
}

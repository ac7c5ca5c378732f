package com.welretia.sdk;

/**
 * What a game is told about its reward video.
 */
public interface IAdsListener {

    /**
     * An ad is loaded and about to be shown.
     */
    void onAdsLoaded();

    /**
     * The ad was watched and verified: grant the reward.
     */
    void onAdsComplete();
}

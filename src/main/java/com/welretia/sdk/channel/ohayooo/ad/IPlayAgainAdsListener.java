package com.welretia.sdk.channel.ohayooo.ad;

/**
 * What a game is told when it offers "watch again" through OhayooADManager.rewardedVideoAdAgain.
 */
public interface IPlayAgainAdsListener {

    /**
     * The first video was watched and verified: grant its reward.
     */
    void onAdsComplete();

    /**
     * The second video, started from the popup, was watched and verified: grant its reward.
     */
    void onAdsCompleteAgain();
}

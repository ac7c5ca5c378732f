// Stand-in for the ad network's SDK (an ad service that can't be had here), with only what AdSDK
// calls. It compiles and runs with the project's code and stays out of the library's jar.
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;

/**
 * A loaded reward video: ready until shown once. Showing plays it through at once and verifies
 * the reward that the request named.
 */
public class LGMediationAdRewardVideoAd {

    public interface InteractionCallback {
        void onRewardedAdShow();

        void onRewardedAdShowFail(int code, String message);

        void onRewardVerify(boolean verified, float amount, String name);

        void onSkippedVideo();

        void onVideoComplete();

        void onVideoError();

        void onRewardClick();

        void onRewardedAdClosed();
    }

    private final String rewardName;
    private final int rewardAmount;
    private boolean ready = true;
    private InteractionCallback callback;

    public LGMediationAdRewardVideoAd(String rewardName, int rewardAmount) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public boolean isReady() {
        return ready;
    }

    public void setInteractionCallback(InteractionCallback callback) {
        this.callback = callback;
    }

    public void showRewardVideoAd(Activity activity) {
        if (!ready) {
            callback.onRewardedAdShowFail(-1, "ad is not ready");
            return;
        }
        ready = false;
        callback.onRewardedAdShow();
        callback.onVideoComplete();
        callback.onRewardVerify(true, rewardAmount, rewardName);
        callback.onRewardedAdClosed();
    }
}

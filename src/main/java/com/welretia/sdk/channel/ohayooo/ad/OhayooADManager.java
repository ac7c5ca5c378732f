/*
 * Lazily creates one shared manager and forwards a play-again rewarded-video request, with its
 * listener, to the AdSDK singleton, passing the Activity that the SDK's getContext returns.
 */
package com.welretia.sdk.channel.ohayooo.ad;

import android.util.Log;

import com.welretia.sdk.WelretiaSDK;

public class OhayooADManager {

    private static OhayooADManager instance = null;

    private OhayooADManager(){
        Log.d("WelretiaSDK","OhayooADManager getInstance");
    }

    public static OhayooADManager getInstance(){
        if (instance == null){
            instance = new OhayooADManager();
        }
        return instance;
    }

    public void rewardedVideoAdAgain(IPlayAgainAdsListener listener){
        Log.d("WelretiaSDK","rewardedVideoAdAgain play");
        AdSDK.getInstance().loadAgainVideo(WelretiaSDK.getInstance().getContext(), listener);
    }
}

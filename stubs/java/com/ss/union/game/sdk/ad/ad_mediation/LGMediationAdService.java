// Stand-in for the ad network's SDK (an ad service that can't be had here), with only what AdSDK
// calls. It compiles and runs with the project's code and stays out of the library's jar.
package com.ss.union.game.sdk.ad.ad_mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;

/**
 * Loads a reward video from the request: the result comes later on the main thread, as a network
 * load's would. A request without a code ID fails.
 */
public class LGMediationAdService {

    public interface MediationRewardVideoAdListener {
        void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad);

        void onRewardVideoCached(LGMediationAdRewardVideoAd ad);

        void onError(int code, String message);
    }

    public void loadRewardVideoAd(Activity activity, final LGMediationAdRewardVideoAdDTO request,
                                  final MediationRewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (request.codeID == null || request.codeID.isEmpty()) {
                    listener.onError(-1, "codeID is empty");
                    return;
                }
                LGMediationAdRewardVideoAd ad = new LGMediationAdRewardVideoAd(request.rewardName, request.rewardAmount);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
            }
        });
    }
}

// Stand-in for the ad network's SDK (an ad service that can't be had here), with only what AdSDK
// calls. It compiles and runs with the project's code and stays out of the library's jar.
package com.ss.union.game.sdk.ad.ad_mediation.dto;

import android.content.Context;

/**
 * A reward video request.
 */
public class LGMediationAdRewardVideoAdDTO {
    public Context context;
    public String codeID;
    public String userID;
    public String rewardName;
    public int rewardAmount;
    public int videoPlayOrientation;
}

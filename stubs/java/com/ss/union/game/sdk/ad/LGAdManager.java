// Stand-in for the ad network's SDK (an ad service that can't be had here), with only what AdSDK
// calls. It compiles and runs with the project's code and stays out of the library's jar.
package com.ss.union.game.sdk.ad;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;

public class LGAdManager {

    private static final LGMediationAdService SERVICE = new LGMediationAdService();

    public static LGMediationAdService getMediationAdService() {
        return SERVICE;
    }
}

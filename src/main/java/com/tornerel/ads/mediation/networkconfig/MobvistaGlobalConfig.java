package com.tornerel.ads.mediation.networkconfig;

import com.mintegral.msdk.MIntegralUser;

/**
 * Global Mintegral settings: the user that MobvistaHelper reports to the SDK on init.
 */
public class MobvistaGlobalConfig {
    private MIntegralUser mUser;

    /**
     * MobvistaBannerTest checks that this same user object reaches the SDK.
     */
    public MobvistaGlobalConfig(MIntegralUser user) {
        this.mUser = user;
    }

    public MIntegralUser getUser() {
        return mUser;
    }
}

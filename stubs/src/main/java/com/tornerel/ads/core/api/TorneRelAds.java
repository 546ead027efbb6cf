// Stand-in for the mediation core's entry point: keeps the GDPR consent that the app sets.
package com.tornerel.ads.core.api;

public class TorneRelAds {
    private static final TorneRelAds sDefault = new TorneRelAds();
    private boolean mGdprConsent;

    public static TorneRelAds getDefault() {
        return sDefault;
    }

    public boolean isGdprConsent() {
        return mGdprConsent;
    }

    public void setGdprConsent(boolean gdprConsent) {
        mGdprConsent = gdprConsent;
    }
}

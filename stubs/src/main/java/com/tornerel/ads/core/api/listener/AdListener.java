// Stand-in for the mediation core's banner ad listener, which the app hands to the core.
package com.tornerel.ads.core.api.listener;

public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdError adError);

    void onAdShown();

    void onAdClicked();
}

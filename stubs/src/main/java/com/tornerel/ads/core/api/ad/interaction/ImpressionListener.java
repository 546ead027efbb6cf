// Stand-in for the mediation core's impression callbacks of InteractionChecker.
package com.tornerel.ads.core.api.ad.interaction;

public interface ImpressionListener {
    void onImpression();

    void onVisible();

    void onHiden();
}

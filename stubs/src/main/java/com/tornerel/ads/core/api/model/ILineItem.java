// Stand-in for the mediation core's line item: what the server configured for one ad.
package com.tornerel.ads.core.api.model;

import java.util.Map;

public interface ILineItem {
    Map<String, String> getServerExtras();

    BannerAdSize getBannerAdSize();

    /** The core's own refresh interval in milliseconds; 0 when the core does not refresh. */
    long getBannerRefreshInterval();
}

// Stand-in for the mediation core's line item as it builds one from the server's answer.
package com.tornerel.ads.core.api.model;

import java.util.Map;

public class LineItem implements ILineItem {
    private final Map<String, String> mServerExtras;
    private final BannerAdSize mBannerAdSize;
    private final long mBannerRefreshInterval;

    public LineItem(Map<String, String> serverExtras, BannerAdSize bannerAdSize, long bannerRefreshInterval) {
        mServerExtras = serverExtras;
        mBannerAdSize = bannerAdSize;
        mBannerRefreshInterval = bannerRefreshInterval;
    }

    @Override
    public Map<String, String> getServerExtras() {
        return mServerExtras;
    }

    @Override
    public BannerAdSize getBannerAdSize() {
        return mBannerAdSize;
    }

    @Override
    public long getBannerRefreshInterval() {
        return mBannerRefreshInterval;
    }
}

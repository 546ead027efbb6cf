// Stand-in for the mediation core's banner sizes, in dp.
package com.tornerel.ads.core.api.model;

public enum BannerAdSize {
    BANNER_320_50(320, 50),
    BANNER_320_100(320, 100),
    BANNER_300_250(300, 250),
    BANNER_468_60(468, 60),
    BANNER_728_90(728, 90);

    final int mWidth;
    final int mHeight;

    BannerAdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}

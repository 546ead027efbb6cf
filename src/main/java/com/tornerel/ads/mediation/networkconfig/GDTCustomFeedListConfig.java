package com.tornerel.ads.mediation.networkconfig;

/**
 * GDT feed list settings: the listener that hears of the ads' app downloads.
 */
public class GDTCustomFeedListConfig {
    private GDTAppDownloadListener mAppDownloadListener;

    /**
     * Stored as given; GDTHelper.reportAppDownload skips a null listener.
     */
    public GDTCustomFeedListConfig(GDTAppDownloadListener appDownloadListener) {
        this.mAppDownloadListener = appDownloadListener;
    }

    public GDTAppDownloadListener getAppDownloadListener() {
        return mAppDownloadListener;
    }
}

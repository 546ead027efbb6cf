package com.tornerel.ads.mediation.networkconfig;

import com.tmsdk.module.ad.StyleAdEntity;

/**
 * The app's callbacks for the download, install and opening of a TMS app ad.
 */
public interface TMSAppDownloadListener {
    void onDownloadStart(StyleAdEntity ad);

    /**
     * Unlike the GDT listener, success also passes the downloaded package's path.
     */
    void onDownloadSuccess(StyleAdEntity ad, String apkPath);

    void onAppInstalled(StyleAdEntity ad);

    void onAppOpened(StyleAdEntity ad);
}

package com.tornerel.ads.mediation.networkconfig;

import com.qq.e.ads.nativ.NativeMediaADData;

/**
 * The app's callbacks for the app states of a GDT ad, each called once per change.
 */
public interface GDTAppDownloadListener {
    /**
     * GDTHelper.reportAppDownload calls these on a status change, never twice for one status in a
     * row.
     */
    void onDownloadStart(NativeMediaADData adData);

    void onDownloadSuccess(NativeMediaADData adData);

    void onAppInstalled(NativeMediaADData adData);
}

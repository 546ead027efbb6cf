/*
 * Static helpers for the GDT adapters: they read the app and position ids from a line item's
 * server extras, turn an SDK error into the core's internal error, and pick a feed type from the
 * ad's pattern type and the call-to-action text from its app status. They also tell a
 * GDTAppDownloadListener when an app's status changes. The texts are TMSAppHelper's, so GDT and
 * TMS app ads show the same wording. The only state is the last reported status per ad, kept in a
 * static weak map that only the synchronized reportAppDownload touches.
 */
package com.tornerel.ads.mediation.helper;

import com.qq.e.ads.nativ.NativeMediaADData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.mediation.networkconfig.GDTAppDownloadListener;

import java.util.Map;
import java.util.WeakHashMap;

public class GDTHelper {
    private static final String TAG = "GDTHelper";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_POS_ID = "pos_id";

    // GDT ad pattern types
    private static final int NATIVE_2IMAGE_2TEXT = 1;
    private static final int NATIVE_VIDEO = 2;
    private static final int NATIVE_3IMAGE = 3;
    private static final int NATIVE_1IMAGE_2TEXT = 4;

    // The app status last reported for each ad
    private static final Map<NativeMediaADData, Integer> mReportedStatusMap = new WeakHashMap<>();

    public static String getAppId(Map<String, String> serverExtras) {
        String appId = serverExtras.get(KEY_APP_ID);
        LogUtil.d(TAG, "app_id: " + appId);
        return appId;
    }

    public static String getPosId(Map<String, String> serverExtras) {
        String posId = serverExtras.get(KEY_POS_ID);
        LogUtil.d(TAG, "pos_id: " + posId);
        return posId;
    }

    /**
     * Keeps the SDK's code and message, so code 5004 with message m becomes INTERNAL_ERROR with
     * "5004, m" appended.
     */
    public static AdError getAdError(com.qq.e.comm.util.AdError error) {
        return AdError.INTERNAL_ERROR().appendError(error.getErrorCode() + ", " + error.getErrorMsg());
    }

    /**
     * An ad that is not an app always gets the view-now text; for apps, any status other than the
     * three below, such as 0, gets the start-download text.
     */
    public static String getCallToAction(NativeMediaADData adData) {
        if (!adData.isAPP()) {
            return TMSAppHelper.TEXT_VIEW_NOW;
        }
        switch (adData.getAPPStatus()) {
            case NativeMediaADData.APP_STATUS_INSTALLED:
                return TMSAppHelper.TEXT_INSTALL_SUCCESS;
            case NativeMediaADData.APP_STATUS_DOWNLOADED:
                return TMSAppHelper.TEXT_DOWNLOAD_SUCCESS;
            case NativeMediaADData.APP_STATUS_DOWNLOADING:
                return TMSAppHelper.TEXT_DOWNLOADING;
            default:
                return TMSAppHelper.TEXT_START_DOWNLOAD;
        }
    }

    public static synchronized void reportAppDownload(NativeMediaADData adData, GDTAppDownloadListener listener) {
        if (listener == null || !adData.isAPP()) {
            return;
        }
        int status = adData.getAPPStatus();
        // put records the new status and returns the previous one, which is null the first time
        // this ad is seen; the weak keys let an ad leave the map once nothing else holds it.
        Integer reportedStatus = mReportedStatusMap.put(adData, status);
        // An unchanged status returns early, so statuses 0, DOWNLOADING, DOWNLOADED, DOWNLOADED,
        // INSTALLED give one start, one success and one installed call.
        if (reportedStatus != null && reportedStatus == status) {
            return;
        }
        switch (status) {
            case NativeMediaADData.APP_STATUS_DOWNLOADING:
                listener.onDownloadStart(adData);
                break;
            case NativeMediaADData.APP_STATUS_DOWNLOADED:
                listener.onDownloadSuccess(adData);
                break;
            case NativeMediaADData.APP_STATUS_INSTALLED:
                listener.onAppInstalled(adData);
                break;
            // Other statuses are still stored above, so a later move back to DOWNLOADING reports
            // start again.
            default:
                break;
        }
    }

    public static FeedType getFeedType(int adPatternType) {
        switch (adPatternType) {
            case NATIVE_2IMAGE_2TEXT:
                return FeedType.LARGE_IMAGE;
            case NATIVE_VIDEO:
                return FeedType.VIDEO;
            case NATIVE_3IMAGE:
                return FeedType.GROUP_IMAGE;
            case NATIVE_1IMAGE_2TEXT:
                return FeedType.SMALL_IMAGE;
            default:
                return FeedType.UNKNOWN;
        }
    }
}

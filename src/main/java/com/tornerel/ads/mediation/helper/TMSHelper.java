/*
 * Sets up the com.tmsdk library through d.init with a callback that picks a test or production
 * server. It also exposes values read from the registered TMSGlobalConfig, plus helpers that map a
 * StyleAdEntity to a content type and an image URL. The global getters return null when no
 * TMSGlobalConfig is registered. createCoinRequestInfo copies the account id and login key into
 * the request object that TMSAppHelper.submitTask sends.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.mediation.networkconfig.TMSAppDownloadListener;
import com.tornerel.ads.mediation.networkconfig.TMSGlobalConfig;
import com.tmsdk.a;
import com.tmsdk.d;
import com.tmsdk.module.ad.StyleAdEntity;

import java.util.Map;

public class TMSHelper {
    private static final String TAG = "TMSHelper";
    private static final String TCP_SERVER = "mazu.3g.qq.com";
    private static final String TCP_SERVER_TEST = "mazutest.3g.qq.com";
    private static final String KEY_FEEDLIST_TASK_TYPE_ID = "feedlist_task_type_id";
    /**
     * Holds the boolean returned by d.init, so a false return lets the next init call try again.
     */
    private static boolean mHasInit = false;

    public static void init(Context context) {
        if (mHasInit)
            return;
        mHasInit = d.init(context.getApplicationContext(), new a() {
            @Override
            public String getServerAddress() {
                // The config is read each time the callback runs rather than at init, so the
                // test-mode setting at that moment decides the host.
                TMSGlobalConfig globalConfig = NetworkConfigs.getGlobalNetworkConfig(TMSGlobalConfig.class);
                if (globalConfig != null && globalConfig.isTestMode()) {
                    LogUtil.d(TAG, "TCP_SERVER_TEST");
                    return TCP_SERVER_TEST;
                } else {
                    LogUtil.d(TAG, "TCP_SERVER");
                    return TCP_SERVER;
                }
            }
        });

        // Runs on every init call that passes the guard, whatever d.init returned.
        d.setAutoConnectionSwitch(context.getApplicationContext(), true);
    }

    public static boolean HasInit() {
        return mHasInit;
    }

    public static int getFeedListTaskTypeId(Map<String, String> serverExtras) {
        String value = serverExtras.get(KEY_FEEDLIST_TASK_TYPE_ID);
        // An absent or empty value gives 0. The value is not trimmed, so padding such as " 5", or
        // any non-numeric text, makes parseInt throw NumberFormatException.
        int feedListTaskTypeId = TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
        LogUtil.d(TAG, KEY_FEEDLIST_TASK_TYPE_ID + ": " + value);
        return feedListTaskTypeId;
    }

    public static TMSAppDownloadListener getGlobalAppDownloadListener() {
        TMSGlobalConfig globalConfig = NetworkConfigs.getGlobalNetworkConfig(TMSGlobalConfig.class);
        if (globalConfig != null) {
            return globalConfig.getAppDownloadListener();
        } else {
            return null;
        }
    }

    public static String getGlobalChannle() {
        TMSGlobalConfig globalConfig = NetworkConfigs.getGlobalNetworkConfig(TMSGlobalConfig.class);
        if (globalConfig != null) {
            return globalConfig.getChannel();
        } else {
            return null;
        }
    }

    public static String getGlobalAccountId() {
        TMSGlobalConfig globalConfig = NetworkConfigs.getGlobalNetworkConfig(TMSGlobalConfig.class);
        if (globalConfig != null) {
            return globalConfig.getAccountId();
        } else {
            return null;
        }
    }

    public static String getGlobalLoginKey() {
        TMSGlobalConfig globalConfig = NetworkConfigs.getGlobalNetworkConfig(TMSGlobalConfig.class);
        if (globalConfig != null) {
            return globalConfig.getLoginKey();
        } else {
            return null;
        }
    }


    public static com.tmsdk.module.a.d createCoinRequestInfo() {
        com.tmsdk.module.a.d coinRequestInfo = new com.tmsdk.module.a.d();
        // Either field is null when no TMSGlobalConfig is registered.
        coinRequestInfo.accountId = getGlobalAccountId();
        coinRequestInfo.loginKey = getGlobalLoginKey();
        return coinRequestInfo;
    }

    public static AdContentInfo.ContentType getContentType(StyleAdEntity styleAdEntity) {
        switch (styleAdEntity.mAdStyle) {
            case LARGE_AD:
            case BIG_PIC_AD:
                return AdContentInfo.ContentType.LARGE_IMAGE;

            // TITLE_AD maps to VIDEO only when a video URL is present. Otherwise it falls through
            // to UNKNOWN, as every other unlisted style does.
            case TITLE_AD:
                if (!TextUtils.isEmpty(styleAdEntity.mVideoUrl))
                    return AdContentInfo.ContentType.VIDEO;

            default:
                return AdContentInfo.ContentType.UNKNOWN;
        }
    }

    public static String getImageUrl(StyleAdEntity styleAdEntity) {
        // Returns the first non-empty URL in this order: big picture, three-picture, then
        // full-screen. Returns null when all three are empty.
        if (!TextUtils.isEmpty(styleAdEntity.mBigPicUrl)) {
            return styleAdEntity.mBigPicUrl;
        } else if (!TextUtils.isEmpty(styleAdEntity.mThreePicUrl)) {
            return styleAdEntity.mThreePicUrl;
        } else if (!TextUtils.isEmpty(styleAdEntity.mFullScreenPicUrl)) {
            return styleAdEntity.mFullScreenPicUrl;
        }
        return null;
    }
}

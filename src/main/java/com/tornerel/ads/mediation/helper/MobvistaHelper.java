/*
 * Reads MIntegral SDK settings from a network's server extras map and initialises that SDK only
 * once, guarded by a static flag. The getters pull the app id, app key, ad unit id and two mode
 * numbers from the map, and log each value. init uses the id and key to configure the SDK and
 * passes it the GDPR consent flag. It then reports the user held in the global
 * MobvistaGlobalConfig when both the config and the user are present.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.MIntegralUser;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.mediation.networkconfig.MobvistaGlobalConfig;

import java.util.Map;

public class MobvistaHelper {
    private static final String TAG = "MobvistaHelper";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_APP_KEY = "app_key";
    private static final String KEY_ADUNIT_ID = "adunit_id";

    //广告场景：插屏/全屏视频
    private static final String KEY_INTERSTITIAL_MODE = "interstitial_mode";
    //广告场景：激励视频
    private static final String KEY_REWARDEDVIDEO_MODE = "rewardedvideo_mode";

    /**
     * Set only after init finishes configuring the SDK, so an early return for a missing key
     * leaves it false and a later call can try again.
     */
    private static boolean mHasInit;

    private static String getAppKey(Map<String, String> serverExtras) {
        String appKey = serverExtras.get(KEY_APP_KEY);
        LogUtil.d(TAG, "app_key: " + appKey);
        return appKey;
    }

    private static String getAppId(Map<String, String> serverExtras) {
        String appId = serverExtras.get(KEY_APP_ID);
        LogUtil.d(TAG, "app_id: " + appId);
        return appId;
    }

    public static String getAdUnitId(Map<String, String> serverExtras) {
        String adUnitId = serverExtras.get(KEY_ADUNIT_ID);
        LogUtil.d(TAG, "adunit_id: " + adUnitId);
        return adUnitId;
    }

    public static int getInterstitialMode(Map<String, String> serverExtras) {
        String modeStr = serverExtras.get(KEY_INTERSTITIAL_MODE);

        if (modeStr == null) {
            modeStr = "";
        }
        modeStr = modeStr.trim();
        // A missing or blank value gives 0, the value of MobvistaInterstitialMode.NORMAL. A padded
        // value such as " 1 " is trimmed and gives 1, while non-numeric text makes
        // Integer.parseInt throw NumberFormatException to the caller.
        int result = TextUtils.isEmpty(modeStr) ? 0 : Integer.parseInt(modeStr);
        LogUtil.d(TAG, "interstitial_mode: " + result);
        return result;
    }

    public static int getRewardedVideoMode(Map<String, String> serverExtras) {
        String modeStr = serverExtras.get(KEY_REWARDEDVIDEO_MODE);
        if (modeStr == null) {
            modeStr = "";
        }
        modeStr = modeStr.trim();
        // Parsed the same way as the interstitial mode: absent or blank gives 0, the value of
        // MobvistaRewardedVideoMode.NORMAL.
        int result = TextUtils.isEmpty(modeStr) ? 0 : Integer.parseInt(modeStr);
        LogUtil.d(TAG, "rewardedvideo_mode: " + result);
        return result;
    }

    /**
     * Synchronized together with the static flag so two threads cannot both configure the SDK.
     */
    public static synchronized void init(Context context, Map<String, String> serverExtras) {
        if (mHasInit) {
            return;
        }

        String appKey = getAppKey(serverExtras);
        String appId = getAppId(serverExtras);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appId)) {
            return;
        }

        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        // Consent is passed as 1 when TorneRelAds reports GDPR consent and as 0 otherwise, and it
        // is set before the SDK is initialised below.
        sdk.setUserPrivateInfoType(context, "authority_all_info",
                TorneRelAds.getDefault().isGdprConsent() ? 1 : 0);
        Map<String, String> map = sdk.getMTGConfigurationMap(appId, appKey);
        sdk.init(map, context.getApplicationContext());

        MobvistaGlobalConfig mobvistaGlobalConfig =
                NetworkConfigs.getGlobalNetworkConfig(MobvistaGlobalConfig.class);
        if (mobvistaGlobalConfig != null) {
            MIntegralUser mIntegralUser = mobvistaGlobalConfig.getUser();  //获取 MIntegral User
            if (mIntegralUser != null) {
                LogUtil.d(TAG, "reportUser: " + mIntegralUser.toString());
                MIntegralSDKFactory.getMIntegralSDK().reportUser(mIntegralUser);
            }
        }

        mHasInit = true;
    }

}

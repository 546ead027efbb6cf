// Stand-in for the Mintegral SDK (not served by any registry): keeps what it is given, so that
// MTGBannerView can tell whether it was initialised.
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    public Map<String, String> initConfig;
    public final Map<String, Integer> privateInfo = new HashMap<>();
    public MIntegralUser reportedUser;

    public void setUserPrivateInfoType(Context context, String key, int value) {
        privateInfo.put(key, value);
    }

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context) {
        initConfig = config;
    }

    public void reportUser(MIntegralUser user) {
        reportedUser = user;
    }
}

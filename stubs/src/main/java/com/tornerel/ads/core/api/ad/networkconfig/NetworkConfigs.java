// Stand-in for the mediation core's NetworkConfigs: the app's network configs, by class. The app
// registers the global ones; the core hands an ad its own.
package com.tornerel.ads.core.api.ad.networkconfig;

import java.util.HashMap;
import java.util.Map;

public class NetworkConfigs {
    private static NetworkConfigs sGlobal = new NetworkConfigs();
    private final Map<Class<?>, Object> mConfigs = new HashMap<>();

    public NetworkConfigs add(Object networkConfig) {
        mConfigs.put(networkConfig.getClass(), networkConfig);
        return this;
    }

    public <T> T getNetworkConfig(Class<T> configClass) {
        return configClass.cast(mConfigs.get(configClass));
    }

    public static void setGlobalNetworkConfigs(NetworkConfigs networkConfigs) {
        sGlobal = networkConfigs;
    }

    public static <T> T getGlobalNetworkConfig(Class<T> configClass) {
        return sGlobal.getNetworkConfig(configClass);
    }

    /** The ad's own config when it has one, else the global one. */
    public static <T> T getNetworkConfigOrGlobal(NetworkConfigs own, Class<T> configClass) {
        T config = own != null ? own.getNetworkConfig(configClass) : null;
        return config != null ? config : getGlobalNetworkConfig(configClass);
    }
}

// Stand-in for the mediation core's banner adapter base: the core creates the adapter, sets its
// listener and own network configs, then calls loadAd, getAdView and destroy.
package com.tornerel.ads.core.custom;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;

public abstract class CustomBanner {
    protected final String TAG = getClass().getSimpleName();
    private final float mDensity;
    private final ILineItem mLineItem;
    private AdListener mAdListener;
    private NetworkConfigs mNetworkConfigs;

    public CustomBanner(Context context, ILineItem lineItem) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mLineItem = lineItem;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    protected AdListener getAdListener() {
        return mAdListener;
    }

    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        mNetworkConfigs = networkConfigs;
    }

    protected <T> T getNetworkConfigOrGlobal(Class<T> configClass) {
        return NetworkConfigs.getNetworkConfigOrGlobal(mNetworkConfigs, configClass);
    }

    /** The line item's banner width in pixels. */
    protected int getWidth() {
        return Math.round(mLineItem.getBannerAdSize().getWidth() * mDensity);
    }

    /** The line item's banner height in pixels. */
    protected int getHeight() {
        return Math.round(mLineItem.getBannerAdSize().getHeight() * mDensity);
    }

    protected abstract void loadAd();

    public abstract View getAdView();

    protected abstract void destroy();
}

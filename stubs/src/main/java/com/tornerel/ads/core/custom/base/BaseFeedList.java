// Stand-in for the mediation core's feed list adapter base: the core creates the adapter with its
// listener, sets its own network configs, then calls loadAd, getFeedList, getView and destroy.
package com.tornerel.ads.core.custom.base;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.CustomFeedList;

import java.util.List;

public abstract class BaseFeedList<T> {
    protected final String TAG = getClass().getSimpleName();
    private final FeedAdListener mFeedAdListener;
    private NetworkConfigs mNetworkConfigs;

    public BaseFeedList(Context context, ILineItem lineItem, FeedAdListener feedAdListener) {
        mFeedAdListener = feedAdListener;
    }

    protected FeedAdListener getFeedAdListener() {
        return mFeedAdListener;
    }

    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        mNetworkConfigs = networkConfigs;
    }

    protected <C> C getNetworkConfigOrGlobal(Class<C> configClass) {
        return NetworkConfigs.getNetworkConfigOrGlobal(mNetworkConfigs, configClass);
    }

    public abstract void loadAd(int adCount);

    public abstract List<Feed<T>> getFeedList(CustomFeedList<T> feedList);

    public abstract void destroy();

    public abstract FeedType getFeedType(T feed);

    public abstract View getView(T feed, FeedType feedType, NativeAdLayout layout);
}
